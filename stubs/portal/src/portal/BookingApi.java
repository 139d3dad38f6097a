// Part of the portal replacement (tests and local runs): the booking, record-screen and map endpoints.
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static portal.PortalServer.row;
import static portal.PortalServer.str;

/**
 * Registers this area's routes on the server. Doctors work the weekdays "Days" at the times "Slots" of the
 * seed; a slot is free unless a "Booked" row of "bookings" holds it. Visit records live in
 * "visitRecordScreens" under "HospitalCode/MR/VisitNo". Complaint categories: GetWhich "Cat" gives the
 * categories of a main category, "Sub" the sub-categories of a category.
 */
public final class BookingApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter SLOT = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final Locale AR = Locale.forLanguageTag("ar");

    private BookingApi() {
    }

    static void register(PortalServer s) {
        prepare(s);
        s.route("api/SearchCriteria/CheckHospitalURLStatus", r -> online(s, r.q("HospServiceURL")));
        s.route("api/SearchCriteria/getSpeciality", r -> specialities(s, r.q("branchCode")));
        s.route("api/SearchCriteria/getDoctorBySpeciality", r -> doctors(s, r.q("branchCode"), r.q("specialityCode")));
        s.route("api/BookAppiontmentCriteria/getDoctorProfile", r -> {
            JsonObject d = doctor(s, r.q("branchCode"), r.q("DoctorCode"));
            return d == null ? new JsonArray() : d.get("Profile");
        });
        s.route("api/BookAppiontmentCriteria/GetNextAvailbleDaysPerDoctor", r -> days(s, r));
        s.route("api/BookAppiontmentCriteria/getDoctorAllFreeSlots", r -> slots(s, r));
        s.route("api/Login/GetUserMR", r -> mr(s, r.q("UserID"), r.q("BranchCode"), false));
        s.route("api/BookAppiontmentCriteria/getResourceProcedures", r -> procedures(s, r));
        s.route("api/BookAppiontmentCriteria/BookAppointment", r -> book(s, r));
        s.route("api/OldBooking/Appointments", r -> appointments(s, r));
        s.route("api/OldBooking/getCancelReason", r -> s.data.get("cancelReasons"));
        s.route("api/OldBooking/CancelAppointment", r -> cancel(s, r));
        s.route("api/Prescription/GetPatientPrescription", r -> recs(s, r, "HospCode", "prescriptions"));
        s.route("api/Letters/GetLetterStatus", r -> recs(s, r, "HospitalCode", "letters"));
        s.route("api/Letters/GetAvailableLetters", r -> s.data.get("letterTypes"));
        s.route("api/Letters/SaveNewLetter", r -> saveLetter(s, r));
        s.route("api/Education/GetHandOutDocs", r -> recs(s, r, "HospitalCode", "handouts"));
        s.route("api/Education/GetEducationGraphicImages", r -> recs(s, r, "HospitalCode", "images"));
        s.route("api/Education/GetEducationExtLinks", r -> recs(s, r, "HospitalCode", "links"));
        s.route("api/Complaint/GetMainCategory", r -> mainCategories(s, r.q("VisitType")));
        s.route("api/Complaint/GetCategoriesOrSub", r -> categories(s, r.q("GetWhich"), r.q("ParentId")));
        s.route("api/Complaint/GetInvolvedPerson", r -> s.data.get("involvedPersons"));
        s.route("api/Complaint/SaveComplaint", r -> saveComplaint(s, r));
        s.route("api/Complaint/GetComplaintStatus", r -> recs(s, r, "HospitalCode", "complaints"));
        s.route("api/ApprovalTracking/GetPatientApprovalTracking", r -> recs(s, r, "HospitalCode", "approvals"));
        s.route("api/Map/GetNearestHospitalsData", r -> nearest(s, r));
    }

    // ---- test hooks

    /** The free slots ("hh:mm AM") of a doctor at a branch on a day (dd/MM/yyyy). */
    public static List<String> freeSlots(PortalServer s, String branchCode, String doctorCode, String date) {
        JsonObject d = doctor(s, branchCode, doctorCode);
        return d == null ? new ArrayList<>() : free(s, d, LocalDate.parse(date, DAY));
    }

    /** The stored bookings of a user (UserID), cancelled ones included (Status "Booked" or "Cancelled"). */
    public static List<JsonObject> bookings(PortalServer s, String userId) {
        List<JsonObject> out = new ArrayList<>();
        s.list("bookings").stream().filter(b -> str(b, "UserID").equals(userId)).forEach(out::add);
        return out;
    }

    /** The stored rows of one visit record kind (prescriptions, letters, handouts, images, links, complaints, approvals). */
    public static JsonArray records(PortalServer s, String hospitalCode, String mr, String visitNo, String kind) {
        return rows(s, hospitalCode + "/" + mr + "/" + visitNo, kind, false);
    }

    // ---- booking

    /** Gives offline branches their own service URL, dates the seeded records and bookings. */
    private static void prepare(PortalServer s) {
        JsonObject off = s.data.getAsJsonObject("offlineBranches");
        s.list("hospitals").stream().filter(h -> off.has(str(h, "HospitalCode")))
                .forEach(h -> h.addProperty("HospitalServiceURL", str(off, str(h, "HospitalCode"))));
        Matcher m = Pattern.compile("\\{today-(\\d+)}").matcher(s.data.get("visitRecordScreens").toString());
        s.data.add("visitRecordScreens", JsonParser.parseString(
                m.replaceAll(g -> DAY.format(LocalDate.now().minusDays(Long.parseLong(g.group(1)))))));
        for (JsonObject b : s.list("bookings")) {
            JsonObject d = doctor(s, str(b, "HospitalCode"), str(b, "DrCode"));
            LocalDate day = LocalDate.now().plusDays(b.remove("InDays").getAsLong());
            while (!works(d, day)) {
                day = day.plusDays(1);
            }
            b.addProperty("Date", DAY.format(day));
        }
    }

    /** True when a hospital has this service URL (+"/testBranch") and its branch is not offline. */
    private static boolean online(PortalServer s, String url) {
        String root = url.replaceAll("(?i)/testBranch/?$", "").replaceAll("/+$", "");
        JsonObject off = s.data.getAsJsonObject("offlineBranches");
        return s.list("hospitals").stream().anyMatch(h -> str(h, "HospitalServiceURL").replaceAll("/+$", "")
                .equalsIgnoreCase(root) && !off.has(str(h, "HospitalCode")));
    }

    /** The placeholder row, then the specialities that have a doctor at the branch. */
    private static List<JsonObject> specialities(PortalServer s, String branch) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sp : s.list("specialities")) {
            if (str(sp, "code").isEmpty() || !doctors(s, branch, str(sp, "code")).isEmpty()) {
                out.add(sp);
            }
        }
        return out;
    }

    private static List<JsonObject> doctors(PortalServer s, String branch, String speciality) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : s.list("doctors")) {
            if (str(d, "HospitalCode").equals(branch) && str(d, "SpecialityCode").equals(speciality)) {
                JsonObject sp = find(s.list("specialities"), "code", speciality);
                JsonObject o = row("Code", str(d, "Code"), "NameEn", str(d, "NameEn"), "NameAr", str(d, "NameAr"),
                        "SpecNameEn", str(sp, "nameEn"), "SpecNameAr", str(sp, "nameAr"), "SpecialityCode", speciality);
                o.add("DoctorImage", d.get("DoctorImage"));
                out.add(o);
            }
        }
        return out;
    }

    private static List<JsonObject> days(PortalServer s, PortalServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject d = doctor(s, r.q("branchCode"), r.q("DoctorCode"));
        if (d == null || !r.q("SpecialityCode").isEmpty() && !r.q("SpecialityCode").equals(str(d, "SpecialityCode"))) {
            return out;
        }
        LocalDate to = LocalDate.parse(r.q("DateTo"), DAY);
        for (LocalDate day = LocalDate.parse(r.q("DateFrom"), DAY); !day.isAfter(to); day = day.plusDays(1)) {
            if (!free(s, d, day).isEmpty()) {
                out.add(row("availableDate", DAY.format(day), "day", dayName(day, Locale.US),
                        "dayAccordingToLang", dayName(day, "ar".equals(r.q("Lang")) ? AR : Locale.US)));
            }
        }
        return out;
    }

    private static List<JsonObject> slots(PortalServer s, PortalServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject d = doctor(s, r.q("branchCode"), r.q("doctorCode"));
        if (d != null) {
            LocalDate day = LocalDate.parse(r.q("appDate"), DAY);
            for (String slot : free(s, d, day)) {
                JsonObject o = row("freeTimeSlot", slot, "resourceCode", str(d, "ResourceCode"), "dayOfWeek",
                        dayName(day, Locale.US), "specialityCode", str(d, "SpecialityCode"), "appointmentDate",
                        DAY.format(day), "resourceTimeSlot", LocalTime.parse(slot, SLOT).toString());
                o.addProperty("doctorCode", Integer.parseInt(str(d, "Code")));
                out.add(o);
            }
        }
        return out;
    }

    /** The patient's MR at a branch ("" when none); with create, a new one is given and kept. */
    private static String mr(PortalServer s, String userId, String branch, boolean create) {
        JsonObject all = s.data.getAsJsonObject("branchMRs");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        JsonObject mine = all.getAsJsonObject(userId);
        if (!mine.has(branch) && create) {
            mine.addProperty(branch, String.valueOf(next(s, "mr")));
        }
        return str(mine, branch);
    }

    private static JsonObject procedures(PortalServer s, PortalServer.Req r) {
        String lang = r.q("Lang");
        boolean known = s.list("doctors").stream().anyMatch(d -> str(d, "HospitalCode").equals(r.q("BranchCode"))
                && str(d, "ResourceCode").equals(r.q("ResourceCode")));
        JsonArray list = new JsonArray();
        String currency = str(s.data.getAsJsonObject("currencies"), country(s, r.q("BranchCode")));
        for (JsonObject p : known ? s.list("procedures") : new ArrayList<JsonObject>()) {
            JsonObject o = p.deepCopy();
            o.addProperty("currency", currency);
            list.add(o);
        }
        JsonObject out = row("ErrorMsg", known ? "" : msg(s, "noProcedures", lang),
                "ForbiddenProcedureMsg", msg(s, "forbidden", lang));
        out.add("ResourceProcdureList", list);
        return out;
    }

    private static JsonObject book(PortalServer s, PortalServer.Req r) {
        String branch = r.q("branchCode");
        String lang = r.q("Lang");
        String user = r.q("UserID");
        JsonObject d = doctor(s, branch, r.q("doctorCode"));
        JsonObject p = find(s.list("procedures"), "code", r.q("procedureCode"));
        if (d == null || !str(d, "ResourceCode").equals(r.q("resourceCode"))
                || !str(d, "SpecialityCode").equals(r.q("specialityCode"))) {
            return booking("", "", "10", msg(s, "wrongDoctor", lang));
        }
        if (p == null || "yes".equalsIgnoreCase(str(p, "forbiddenProcedure"))) {
            return booking("", "", "11", msg(s, "forbidden", lang));
        }
        String known = mr(s, user, branch, false);
        if (!r.q("MR").isEmpty() && !r.q("MR").equals(known)) {
            return booking("", "", "12", msg(s, "wrongMR", lang));
        }
        LocalDate day = LocalDate.parse(r.q("appointmentDate"), DAY);
        List<String> all = strings(d.getAsJsonArray("Slots"));
        int first = all.indexOf(r.q("appointmentSlot"));
        int count = Math.max(1, p.get("numberOfSlots").getAsInt());
        if (first < 0 || first + count > all.size() || !free(s, d, day).containsAll(all.subList(first, first + count))) {
            return booking("", "", "01", msg(s, "slotTaken", lang));
        }
        String mr = mr(s, user, branch, true);
        String number = String.valueOf(next(s, "booking"));
        JsonObject b = row("BookingNumber", number, "BookingAccount", mr, "UserID", user, "MR", mr,
                "HospitalCode", branch, "HospitalURL", r.q("HospitalSrvs"), "DrCode", str(d, "Code"),
                "SpecialityCode", str(d, "SpecialityCode"), "Date", DAY.format(day), "ProcedureCode", str(p, "code"),
                "Status", "Booked", "TransactionDate", LocalDateTime.now().withNano(0).toString());
        JsonArray taken = new JsonArray();
        all.subList(first, first + count).forEach(taken::add);
        b.add("Slots", taken);
        s.data.getAsJsonArray("bookings").add(b);
        return booking(mr, number, "00", msg(s, "booked", lang));
    }

    private static JsonObject booking(String mr, String number, String code, String message) {
        return row("MR", mr, "appNumber", number, "errorCode", code, "Msg", message);
    }

    private static List<JsonObject> appointments(PortalServer s, PortalServer.Req r) {
        boolean ar = r.flag("arabicData");
        Locale loc = ar ? AR : Locale.US;
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject b : bookings(s, r.q("UserID"))) {
            if ("Booked".equals(str(b, "Status")) && (r.q("branchCode").isEmpty() || r.q("branchCode").equals(str(b, "HospitalCode")))
                    && r.flag("UpComing") == !when(b).isBefore(LocalDateTime.now())) {
                mine.add(b);
            }
        }
        mine.sort(Comparator.comparing(BookingApi::when));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : mine) {
            String code = str(b, "HospitalCode");
            JsonObject h = find(s.list("hospitals"), "HospitalCode", code);
            JsonObject place = s.data.getAsJsonObject("branchLocations").getAsJsonObject(code);
            JsonObject d = doctor(s, code, str(b, "DrCode"));
            JsonObject sp = find(s.list("specialities"), "code", str(b, "SpecialityCode"));
            JsonObject p = find(s.list("procedures"), "code", str(b, "ProcedureCode"));
            LocalDateTime at = when(b);
            String latLng = str(place, "Latitude") + "," + str(place, "Longitude");
            JsonObject o = row("BookingNumber", str(b, "BookingNumber"), "BookingAccount", str(b, "BookingAccount"),
                    "HospitalCode", code, "HospitalURL", str(b, "HospitalURL"), "HospitalName", name(h, ar),
                    "HospitalAddress", str(place, ar ? "AddressAr" : "AddressEn"), "HospitalLatitude", str(place, "Latitude"),
                    "HospitalLongitude", str(place, "Longitude"),
                    "HospitalMapURL", "https://www.google.com/maps/search/?api=1&query=" + latLng,
                    "DrName", name(d, ar), "DrCode", str(b, "DrCode"), "Speciality", str(sp, ar ? "nameAr" : "nameEn"),
                    "SpecialityCode", str(b, "SpecialityCode"), "MR", str(b, "MR"), "UserCode", str(b, "UserID"),
                    "BookingDate", at.toLocalDate() + "T00:00:00", "BookingTime", b.getAsJsonArray("Slots").get(0).getAsString(),
                    "BookingDateAccordingtoLang", at.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", loc)),
                    "BookingTimeAccordingtoLang", at.format(DateTimeFormatter.ofPattern("hh:mm a", loc)),
                    "BookingStatus", str(b, "Status"), "TransactionDate", str(b, "TransactionDate"),
                    "Price", str(p, "procedurePrice"), "Currency", str(s.data.getAsJsonObject("currencies"), country(s, code)));
            o.add("DrImage", d.get("DoctorImage"));
            out.add(o);
        }
        return out;
    }

    private static boolean cancel(PortalServer s, PortalServer.Req r) {
        if (find(s.list("cancelReasons"), "cancelCode", r.q("CancelCode")) == null) {
            return false;
        }
        for (JsonObject b : bookings(s, r.q("UserID"))) {
            if (str(b, "BookingNumber").equals(r.q("BookingNumber")) && str(b, "BookingAccount").equals(r.q("BookingAccount"))
                    && str(b, "HospitalCode").equals(r.q("branchCode")) && "Booked".equals(str(b, "Status"))) {
                b.addProperty("Status", "Cancelled");
                b.addProperty("CancelCode", r.q("CancelCode"));
                return true;
            }
        }
        return false;
    }

    /** The doctor's free slots on a day: on a working day, not held by a booking, not yet past. */
    private static List<String> free(PortalServer s, JsonObject d, LocalDate day) {
        List<String> out = new ArrayList<>();
        if (!works(d, day) || day.isBefore(LocalDate.now())) {
            return out;
        }
        Set<String> taken = new HashSet<>();
        for (JsonObject b : s.list("bookings")) {
            if ("Booked".equals(str(b, "Status")) && str(b, "HospitalCode").equals(str(d, "HospitalCode"))
                    && str(b, "DrCode").equals(str(d, "Code")) && str(b, "Date").equals(DAY.format(day))) {
                taken.addAll(strings(b.getAsJsonArray("Slots")));
            }
        }
        for (String slot : strings(d.getAsJsonArray("Slots"))) {
            if (!taken.contains(slot) && LocalDateTime.of(day, LocalTime.parse(slot, SLOT)).isAfter(LocalDateTime.now())) {
                out.add(slot);
            }
        }
        return out;
    }

    private static boolean works(JsonObject d, LocalDate day) {
        return d.getAsJsonArray("Days").contains(new JsonPrimitive(day.getDayOfWeek().name()));
    }

    private static LocalDateTime when(JsonObject b) {
        return LocalDateTime.of(LocalDate.parse(str(b, "Date"), DAY),
                LocalTime.parse(b.getAsJsonArray("Slots").get(0).getAsString(), SLOT));
    }

    private static JsonObject doctor(PortalServer s, String branch, String code) {
        for (JsonObject d : s.list("doctors")) {
            if (str(d, "HospitalCode").equals(branch) && str(d, "Code").equals(code)) {
                return d;
            }
        }
        return null;
    }

    // ---- record screens

    private static JsonArray recs(PortalServer s, PortalServer.Req r, String hospitalParam, String kind) {
        return records(s, r.q(hospitalParam), r.q("MR"), r.q("VisitNo"), kind);
    }

    /** A visit's rows of one kind; with create, the (empty) array is added to the data for storing. */
    private static JsonArray rows(PortalServer s, String key, String kind, boolean create) {
        JsonObject all = s.data.getAsJsonObject("visitRecordScreens");
        if (create && !all.has(key)) {
            all.add(key, new JsonObject());
        }
        JsonObject visit = all.getAsJsonObject(key);
        if (create && !visit.has(kind)) {
            visit.add(kind, new JsonArray());
        }
        return visit != null && visit.has(kind) ? visit.getAsJsonArray(kind) : new JsonArray();
    }

    private static JsonObject saveLetter(PortalServer s, PortalServer.Req r) {
        String lang = r.q("Lang");
        JsonObject type = find(s.list("letterTypes"), "LetterCode", r.q("LetterCode"));
        JsonArray letters = rows(s, r.q("HospitalCode") + "/" + r.q("MR") + "/" + r.q("visitNo"), "letters", true);
        JsonObject out = new JsonObject();
        if (type == null) {
            out.addProperty("RequestNo", 0);
            out.addProperty("MsgSaved", msg(s, "letterUnknown", lang));
            return out;
        }
        for (JsonElement e : letters) {
            if (str(e.getAsJsonObject(), "LetterCode").equals(r.q("LetterCode")) && str(e.getAsJsonObject(), "URlWithParam").isEmpty()) {
                out.addProperty("RequestNo", -1);
                out.addProperty("MsgSaved", msg(s, "letterPending", lang));
                return out;
            }
        }
        int no = next(s, "letter");
        String today = DAY.format(LocalDate.now());
        letters.add(row("HOSPCODE", r.q("HospitalCode"), "MR", r.q("MR"), "COMMENTS", r.q("Comment").trim(),
                "LetterCode", r.q("LetterCode"), "LetterNameAR", str(type, "LetterNameArabic"),
                "LetterNameEN", str(type, "LetterNameLatin"), "SerialNumber", String.valueOf(no), "CASENO", r.q("visitNo"),
                "STATUS", "Received", "STATUSCOMMENT", "", "ORDER_DATE", today, "ORDER_DATEAR", today,
                "RequestBy", r.q("UserName"), "URlWithParam", "", "DoctorCode", r.q("DoctorCode"),
                "VisitType", r.q("VisitType"), "VMR", r.q("VMR")));
        out.addProperty("RequestNo", no);
        out.addProperty("MsgSaved", msg(s, "letterSaved", lang));
        return out;
    }

    private static List<JsonObject> mainCategories(PortalServer s, String visitType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.list("complaintMainCategories")) {
            if (!c.has("VisitTypes") || c.getAsJsonArray("VisitTypes").contains(new JsonPrimitive(visitType))) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<JsonObject> categories(PortalServer s, String which, String parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.list("complaintCategories")) {
            if (str(c, "Which").equalsIgnoreCase(which) && str(c, "ParentId").equals(parent)) {
                out.add(c);
            }
        }
        return out;
    }

    private static boolean saveComplaint(PortalServer s, PortalServer.Req r) {
        JsonObject cat = find(s.list("complaintCategories"), "CatId", r.q("CompCategory"));
        JsonObject sub = find(s.list("complaintCategories"), "CatId", r.q("CompSubCategory"));
        if (cat == null || sub == null || !"Cat".equals(str(cat, "Which")) || !str(sub, "ParentId").equals(str(cat, "CatId"))
                || find(s.list("involvedPersons"), "Code", r.q("InvolvedPerson")) == null || r.q("Comment").trim().isEmpty()) {
            return false;
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject c = row("ComplaintCategoryEN", str(cat, "CatName") + " / " + str(sub, "CatName"),
                "ComplaintCategoryAr", str(cat, "CatNameAr") + " / " + str(sub, "CatNameAr"),
                "ComplaintStatusDesc", "Received", "Comment", r.q("Comment").trim(), "ComplaintReply", "",
                "ComplaintDateEN", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.US)),
                "ComplaintDateAr", now.format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", AR)),
                "HospitalCode", r.q("HospitalCode"), "MR", r.q("MR"), "VisitNo", r.q("VisitNo"),
                "InvolvedPerson", r.q("InvolvedPerson"), "InvolvedName", r.q("InvolvedName"), "UserName", r.q("UserName"),
                "CompCategory", r.q("CompCategory"), "CompSubCategory", r.q("CompSubCategory"),
                "VoiceFile", r.q("VoiceFile"), "VMR", r.q("VMR"));
        c.addProperty("ComplaintId", next(s, "complaint"));
        c.addProperty("ComplaintStatus", 1);
        rows(s, r.q("HospitalCode") + "/" + r.q("MR") + "/" + r.q("VisitNo"), "complaints", true).add(c);
        return true;
    }

    // ---- nearest branch

    private static List<JsonObject> nearest(PortalServer s, PortalServer.Req r) {
        double lat = Double.parseDouble(r.q("latitude"));
        double lng = Double.parseDouble(r.q("longitude"));
        boolean ar = !"en".equals(r.q("Lang"));
        JsonObject locs = s.data.getAsJsonObject("branchLocations");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : s.list("hospitals")) {
            JsonObject loc = locs.getAsJsonObject(str(h, "HospitalCode"));
            String country = country(s, str(h, "HospitalCode"));
            if (loc == null || !r.q("CountryCode").isEmpty() && !r.q("CountryCode").equalsIgnoreCase(country)
                    || !r.q("RegionCode").isEmpty() && !r.q("RegionCode").equalsIgnoreCase(str(h, "RegionCode"))) {
                continue;
            }
            double hLat = loc.get("Latitude").getAsDouble();
            double hLng = loc.get("Longitude").getAsDouble();
            double a = Math.pow(Math.sin(Math.toRadians(hLat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(hLat)) * Math.pow(Math.sin(Math.toRadians(hLng - lng) / 2), 2);
            JsonObject m = row("Name", name(h, ar), "Country", country, "Region", str(h, "RegionCode"));
            m.addProperty("Latitute", hLat);
            m.addProperty("Longitude", hLng);
            m.addProperty("Distance", Math.round(2 * 6371.0 * Math.asin(Math.sqrt(a)) * 100) / 100.0);
            out.add(m);
        }
        out.sort(Comparator.comparingDouble(m -> m.get("Distance").getAsDouble()));
        return out;
    }

    // ---- helpers

    /** The country code (Value) of a hospital, through its region. */
    private static String country(PortalServer s, String hospitalCode) {
        JsonObject h = find(s.list("hospitals"), "HospitalCode", hospitalCode);
        JsonObject region = h == null ? null : find(s.list("regions"), "RegionCode", str(h, "RegionCode"));
        return region == null ? "" : str(region, "CountryCode");
    }

    /** The first object whose key has this value (as text), or null. */
    private static JsonObject find(List<JsonObject> list, String key, String value) {
        return list.stream().filter(o -> str(o, key).equals(value)).findFirst().orElse(null);
    }

    private static String name(JsonObject o, boolean arabic) {
        return str(o, arabic ? "NameAr" : "NameEn");
    }

    private static String dayName(LocalDate day, Locale locale) {
        return day.getDayOfWeek().getDisplayName(TextStyle.FULL, locale);
    }

    private static String msg(PortalServer s, String key, String lang) {
        return s.data.getAsJsonObject("bookingMessages").getAsJsonArray(key).get("ar".equals(lang) ? 1 : 0).getAsString();
    }

    /** Hands out the next number of a counter in "bookingCounters". */
    private static int next(PortalServer s, String counter) {
        JsonObject c = s.data.getAsJsonObject("bookingCounters");
        int n = c.get(counter).getAsInt();
        c.addProperty(counter, n + 1);
        return n;
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        a.forEach(e -> out.add(e.getAsString()));
        return out;
    }
}
