// Part of the portal replacement (tests and local runs): the home, visits, reminders and visit-record endpoints.
package portal;

import static portal.PortalServer.row;
import static portal.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Registers this area's routes on the server; its public methods are test hooks. */
public final class HomeApi {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    /** The placeholder key and IV the app decrypts RegionHospURL with (not a real key). */
    private static final String KEY = "YOUR_AES_KEY_16B", IV = "encryptionIntVec";
    /** Documents (case summaries, results) are served as PDF under this path, outside the JSON routes. */
    private static final String FILES = "PatientPortalServices/Files/";
    /** The record screens' documents that the seed links to (handouts, letters, prescriptions) are served here. */
    private static final String DOCUMENTS = "PatientPortalServices/Documents/";
    /** The feeds' pictures (ImageENPath, ImageARPath: resources /portal/feeds/*.png) are served here. */
    private static final String PICTURES = "PatientPortalServices/FeedImages/";

    static void register(PortalServer s) {
        LocalDate today = LocalDate.now();
        for (JsonObject v : s.list("visits")) {
            String day = today.minusDays(v.remove("Days").getAsLong()).format(DAY);
            for (String k : new String[] {"StartDate", "StartDateAR", "EndDate", "EndDateAR"}) {
                v.addProperty(k, day);
            }
            JsonObject h = find(s, "hospitals", "HospitalCode", str(v, "HospCode"));
            v.addProperty("HospName", str(h, "NameEn"));
            v.addProperty("HospNameAR", str(h, "NameAr"));
            v.addProperty("TotalInvestigation", all(s, "investigations", "HospitalCode", str(v, "HospCode"),
                    "MR", str(v, "MedicalNo"), "VisitNo", str(v, "VisitNo")).size());
            v.addProperty("RegionHospURL", encrypt(str(v, "RegionHospURL")));
        }
        for (JsonObject m : s.list("reminders")) {
            LocalDate day = today.plusDays(m.remove("Days").getAsLong());
            for (String k : new String[] {"ReminderDateFrom", "ReminderDateTo", "SyncDate", "SyncDateAR"}) {
                m.addProperty(k, day.format(DAY));
            }
            m.addProperty("SyncDateCalendar", day + "T00:00:00");
            m.addProperty("SyncToDB", true);
            m.addProperty("CancelDate", "");
        }
        s.route("api/Home/GetHospitalFeedsInfo", r -> feeds(s, r));
        s.route("api/Home/GetHospitalNeedHelpInfo", r -> s.data.get("needHelp"));
        s.route("api/home/GetLastPatientVisit", r -> {
            List<JsonObject> v = visits(s, r.q("VMR"), "");
            return v.isEmpty() ? JsonNull.INSTANCE : v.get(0);
        });
        s.route("api/home/GetAllPatientVisits", r -> visits(s, r.q("VMR"), r.q("FilterValue")));
        s.route("api/casesummery/GetMRMDischargeSUmmeryLink", r -> {
            JsonObject v = visit(s, r.q("HospCode"), r.q("MR"), r.q("VisitNo"), r.q("VMR"));
            return row("URLWithParamter", v != null && v.get("Report").getAsBoolean() ? link(s, "CaseSummary", v, null) : "");
        });
        s.route("api/home/SetLoginUserDatainAllHospitalVisits", r -> {
            JsonObject u = find(s, "users", "UserID", r.q("VMR"));
            if (u != null) {
                u.addProperty("LastLoginDate", LocalDateTime.now().withNano(0).toString());
            }
            return u != null;
        });
        s.route("api/home/GetActiveReminderCount",
                r -> reminders(s, r.q("VMR")).stream().filter(m -> !m.get("RmdISSeen").getAsBoolean()).count());
        s.route("api/UserProfile/SaveUserPhoto", r -> savePhoto(s, r));
        s.route("api/Investigations/GetPatientPortalInvestigationslLab", r -> results(s, r, "Lab", r.flag("ShowAllResults")));
        s.route("api/Investigations/GetPatientPortalInvestigationsOtherData", r -> {
            JsonObject u = find(s, "users", "UserID", r.q("VMR"));
            if (u == null || !str(u, "Password").equals(r.q("PassPP"))) {
                return new PortalServer.Reply(403, row("Message", "The password does not match."));
            }
            return results(s, r, "Other", true);
        });
        s.route("api/Survey/GetPatientSurvey", r -> survey(s, r));
        s.route("api/Survey/SaveSurveyAnswer", r -> saveSurvey(s, r));
        s.route("api/ServicesRequest/GetAvailableServicesRequest", r -> {
            JsonObject none = row("ServiceSeqID", "0", "ServiceCode", "", "ServiceNameEn", "Choose a service",
                    "ServiceNameAR", "اختر الخدمة", "ServiceUrl", "", "ServiceMoney", "");
            none.addProperty("ActiveFlag", true);
            none.addProperty("ServicelinkedFlag", false);
            List<JsonObject> out = all(s, "requestServices", "ActiveFlag", "true");
            out.add(0, none);
            return out;
        });
        s.route("api/ServicesRequest/GetServicesRequestStatus", r -> {
            List<JsonObject> out = all(s, "serviceRequests", "VMR", r.q("VMR"));
            Collections.reverse(out);
            return out;
        });
        s.route("api/ServicesRequest/SaveNewServiceRequest", r -> saveRequest(s, r));
        s.route("api/Reminder/GetPatientReminder", r -> reminders(s, r.q("VMR")));
        s.route("api/Reminder/UpdatePatientReminder", r -> {
            JsonObject m = find(s, "reminders", "VMR", r.q("VMR"), "SequenceNum", r.q("SeqNum"));
            String key = r.q("WhichUpdate").equalsIgnoreCase("S") ? "RmdISSeen"
                    : r.q("WhichUpdate").equalsIgnoreCase("A") ? "RmdAddToCalendar" : null;
            if (m == null || key == null) {
                return false;
            }
            m.addProperty(key, true);
            return true;
        });
        // The JSON routes write only JSON, so the documents get their own context on the same server.
        s.context("/" + FILES, ex -> file(s, ex));
        // A PDF for a path that ends a link of the seed's record screens, else 404.
        s.context("/" + DOCUMENTS, ex -> send(ex, "application/pdf", s.data.get("visitRecordScreens").toString()
                .contains(ex.getRequestURI().getPath() + "\"") ? pdf(ex.getRequestURI().getPath().replaceAll(".*/", "")) : null));
        s.context("/" + PICTURES, ex -> {
            try (InputStream in = HomeApi.class.getResourceAsStream("/portal/feeds/" + ex.getRequestURI().getPath().replaceAll(".*/", ""))) {
                send(ex, "image/png", in == null ? null : in.readAllBytes());
            }
        });
    }

    // ---- test hooks

    /** Adds an active feed for a country (a country with no active feed is refused with 406). */
    public static void addFeed(PortalServer s, String countryCode, String subject, String body) {
        JsonObject f = row("CountryCode", countryCode, "FeedsSeq", String.valueOf(s.list("feeds").size() + 1),
                "FeedsType", "News", "SubjectEN", subject, "SubjectAR", subject, "BodyEN", body, "BodyAR", body,
                "ImageEN", "", "ImageAR", "", "Active", "1", "EntryUser", "test",
                "CreationDate", LocalDateTime.now().withNano(0).toString(), "ImageENPath", "", "ImageARPath", "");
        s.data.getAsJsonArray("feeds").add(f);
    }

    /** Makes the document links carry this query (e.g. "?lang=en&copy=1"), as a portal's links may; "" drops it. */
    public static void documentQuery(PortalServer s, String query) {
        s.data.addProperty("documentQuery", query);
    }

    /** This run's data under a seed key (e.g. "reminders", "serviceRequests", "surveyAnswers", "users"), as JSON. */
    public static String state(PortalServer s, String key) {
        return s.data.get(key).toString();
    }

    // ---- endpoints

    private static Object feeds(PortalServer s, PortalServer.Req r) {
        List<JsonObject> out = all(s, "feeds", "CountryCode", r.q("CountryCode"), "Active", "1");
        return out.isEmpty() ? new PortalServer.Reply(406, row("Message", "No feeds are configured for this country.")) : out;
    }

    /** The patient's visits on or after today minus FilterValue days ("" = all), newest first. */
    private static List<JsonObject> visits(PortalServer s, String vmr, String filter) {
        LocalDate from = filter.isEmpty() ? LocalDate.MIN : LocalDate.now().minusDays(Long.parseLong(filter));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : all(s, "visits", "Vmr", vmr)) {
            if (!date(v).isBefore(from)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparing(HomeApi::date).reversed());
        return out;
    }

    private static Object savePhoto(PortalServer s, PortalServer.Req r) throws IOException {
        JsonObject body = r.json().getAsJsonObject();
        JsonObject u = find(s, "users", "UserID", str(body, "VMR"));
        String image = str(body, "UserImageBase64");
        image = image.substring(image.indexOf(',') + 1).replaceAll("\\s", "");
        try {
            Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (u == null || image.isEmpty()) {
            return false;
        }
        u.addProperty("UserPhoto", image);
        return true;
    }

    /** Lab ("Lab") or other ("Other") results of the patient's visit; only released ones unless all. */
    private static List<JsonObject> results(PortalServer s, PortalServer.Req r, String kind, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject v = visit(s, r.q("HospitalCode"), r.q("MR"), r.q("VisitNo"), r.q("VMR"));
        if (v == null) {
            return out;
        }
        for (JsonObject i : all(s, "investigations", "HospitalCode", r.q("HospitalCode"), "MR", r.q("MR"),
                "VisitNo", r.q("VisitNo"), "Kind", kind)) {
            boolean released = i.get("Released").getAsBoolean();
            if (all || released) {
                out.add(row("TestName", str(i, "TestName"), "TestNameAR", str(i, "TestNameAR"),
                        "DoctorName", str(i, "DoctorName"), "DoctorNameAR", str(i, "DoctorNameAR"),
                        "OrderType", str(i, "OrderType"), "OrderDate", str(v, "StartDate"), "OrderDateAR", str(v, "StartDateAR"),
                        "StatusName", str(i, "StatusName"), "URlWithParameter", released ? link(s, "Result", v, str(i, "TestCode")) : ""));
            }
        }
        return out;
    }

    private static Object survey(PortalServer s, PortalServer.Req r) {
        JsonObject v = visit(s, r.q("HospitalCode"), r.q("MR"), r.q("VisitNo"), r.q("VMR"));
        JsonObject form = v == null ? null : find(s, "surveys", "HospitalCode", str(v, "HospCode"));
        if (form == null || !v.get("Survey").getAsBoolean()) {
            return new PortalServer.Reply(404, row("Message", "No survey for this visit."));
        }
        JsonObject out = form.deepCopy();
        out.remove("HospitalCode");
        JsonObject done = answers(s, v);
        out.addProperty("RatedBefore", done != null);
        out.addProperty("Comment", done == null ? "" : str(done, "Comment"));
        for (JsonObject q : questions(out)) {
            for (JsonElement a : done == null ? new JsonArray() : done.getAsJsonArray("Answers")) {
                if (a.getAsJsonObject().get("QuestionId").getAsInt() == q.get("QUESTIONID").getAsInt()) {
                    q.add("Result", a.getAsJsonObject().get("Eval"));
                }
            }
        }
        return out;
    }

    /** Stores the answers of a survey not yet rated; replies with them, or [] when not saved. */
    private static Object saveSurvey(PortalServer s, PortalServer.Req r) throws IOException {
        JsonObject b = r.json().getAsJsonObject();
        JsonObject u = r.user == null ? null : s.user(r.user);
        JsonObject v = u == null ? null : visit(s, str(b, "HospitalCode"), str(b, "MR"), str(b, "VisitNo"), str(u, "UserID"));
        JsonObject form = v == null ? null : find(s, "surveys", "HospitalCode", str(v, "HospCode"));
        JsonArray saved = new JsonArray();
        if (form == null || !v.get("Survey").getAsBoolean() || answers(s, v) != null) {
            return saved;
        }
        List<Integer> ids = new ArrayList<>();
        questions(form).forEach(q -> ids.add(q.get("QUESTIONID").getAsInt()));
        for (JsonElement e : b.getAsJsonArray("ParamList")) {
            int id = e.getAsJsonObject().get("QuestionId").getAsInt();
            int eval = e.getAsJsonObject().get("Eval").getAsInt();
            if (!ids.contains(id) || eval < 1 || eval > 5) {
                return new JsonArray();
            }
            JsonObject a = new JsonObject();
            a.addProperty("QuestionId", id);
            a.addProperty("Eval", eval);
            saved.add(a);
        }
        if (saved.size() == 0 || form.get("AnswerQuestionsISMandatory").getAsBoolean() && saved.size() != ids.size()) {
            return new JsonArray();
        }
        JsonObject stored = row("HospitalCode", str(v, "HospCode"), "MR", str(v, "MedicalNo"), "VisitNo", str(v, "VisitNo"),
                "Comment", str(b, "Comment"));
        stored.add("Answers", saved);
        s.data.getAsJsonArray("surveyAnswers").add(stored);
        return saved;
    }

    /** RequestNo > 0 stored (status Received), 0 no such active service or patient, -1 one already open. */
    private static Object saveRequest(PortalServer s, PortalServer.Req r) {
        boolean ar = r.q("Lang").equalsIgnoreCase("ar");
        JsonObject u = find(s, "users", "UserID", r.q("VMR"));
        JsonObject service = find(s, "requestServices", "ServiceCode", r.q("ServiceCode"), "ActiveFlag", "true");
        if (u == null || service == null) {
            return saved(0, ar ? "هذه الخدمة غير متاحة." : "This service is not available.");
        }
        for (JsonObject q : all(s, "serviceRequests", "VMR", r.q("VMR"), "ServiceCode", r.q("ServiceCode"))) {
            if (str(q, "RequestStatusCode").equals("1") || str(q, "RequestStatusCode").equals("2")) {
                return saved(-1, ar ? "لديك طلب مفتوح لهذه الخدمة." : "You already have an open request for this service.");
            }
        }
        int no = s.list("serviceRequests").size() + 1;
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy hh:mm a", Locale.ENGLISH));
        s.data.getAsJsonArray("serviceRequests").add(row("SerialNumber", String.valueOf(no),
                "ServiceCode", str(service, "ServiceCode"), "ServiceNameEn", str(service, "ServiceNameEn"),
                "ServiceNameAr", str(service, "ServiceNameAR"), "VMR", r.q("VMR"), "RequestStatusCode", "1",
                "RequestStatusDesc", "Received", "RequestComment", r.q("Comment"), "ReplyBy", "", "ReplyComment", "",
                "RequestDate", now, "RequestDateAr", now));
        return saved(no, ar ? "تم استلام طلبك رقم " + no + "." : "Your request number " + no + " has been received.");
    }

    /** Serves a document link built by {@link #link} as a one-page PDF, or 404 when there is no such document. */
    private static void file(PortalServer s, HttpExchange ex) throws IOException {
        String[] p = ex.getRequestURI().getPath().replaceAll(".*/", "").replaceAll("\\.pdf$", "").split("_");
        JsonObject v = p.length < 4 ? null : find(s, "visits", "HospCode", p[1], "MedicalNo", p[2], "VisitNo", p[3]);
        boolean ok = v != null && (p[0].equals("CaseSummary") ? p.length == 4 && v.get("Report").getAsBoolean()
                : p.length == 5 && find(s, "investigations", "HospitalCode", p[1], "MR", p[2], "VisitNo", p[3],
                "TestCode", p[4], "Released", "true") != null);
        send(ex, "application/pdf", ok ? pdf(String.join(" ", p)) : null);
    }

    /** Answers 200 with this body of this type, or 404 when the body is null. */
    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    // ---- helpers

    /** The rows of a top-level list whose keys hold these values (compared as text). */
    private static List<JsonObject> all(PortalServer s, String list, String... keyValues) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : s.list(list)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= str(o, keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(PortalServer s, String list, String... keyValues) {
        List<JsonObject> l = all(s, list, keyValues);
        return l.isEmpty() ? null : l.get(0);
    }

    private static JsonObject visit(PortalServer s, String hospital, String mr, String visitNo, String vmr) {
        return find(s, "visits", "HospCode", hospital, "MedicalNo", mr, "VisitNo", visitNo, "Vmr", vmr);
    }

    private static LocalDate date(JsonObject visit) {
        return LocalDate.parse(str(visit, "StartDate"), DAY);
    }

    /** The patient's reminders that are not cancelled. */
    private static List<JsonObject> reminders(PortalServer s, String vmr) {
        return all(s, "reminders", "VMR", vmr, "RmdIsCancel", "false");
    }

    private static JsonObject answers(PortalServer s, JsonObject visit) {
        return find(s, "surveyAnswers", "HospitalCode", str(visit, "HospCode"), "MR", str(visit, "MedicalNo"),
                "VisitNo", str(visit, "VisitNo"));
    }

    private static List<JsonObject> questions(JsonObject survey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : survey.getAsJsonArray("LstQuestionWithAnswer")) {
            c.getAsJsonObject().getAsJsonArray("Questions").forEach(q -> out.add(q.getAsJsonObject()));
        }
        return out;
    }

    private static JsonObject saved(int requestNo, String message) {
        JsonObject o = row("MsgSaved", message);
        o.addProperty("RequestNo", requestNo);
        return o;
    }

    /** A document link on this server, e.g. .../Files/CaseSummary_101_700101_5001.pdf or .../Result_101_700101_5001_CBC.pdf. */
    private static String link(PortalServer s, String kind, JsonObject visit, String code) {
        return s.url() + FILES + kind + "_" + str(visit, "HospCode") + "_" + str(visit, "MedicalNo") + "_"
                + str(visit, "VisitNo") + (code == null ? "" : "_" + code) + ".pdf"
                + (s.data.has("documentQuery") ? s.data.get("documentQuery").getAsString() : "");
    }

    private static String encrypt(String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF showing one line of (ASCII) text. */
    private static byte[] pdf(String text) {
        String content = "BT /F1 18 Tf 50 780 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
