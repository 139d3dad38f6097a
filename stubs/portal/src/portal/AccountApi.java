// Part of the portal replacement (tests and local runs): the sign-in, registration, activation, password and SMS endpoints.
package portal;

import static portal.PortalServer.row;
import static portal.PortalServer.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Registers this area's routes on the server. Codes the server "sends" (SMS, activation, reset) and
 * wrong-password counts live in data "accountCodes", keyed kind + ":" + UserID; tests read codes here.
 */
public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int MAX_TRIES = 3;
    private static final long RESET_MILLIS = 10 * 60 * 1000;
    private static final String BLOCKED = "Your account is blocked after too many wrong passwords";
    private static final String UPDATE = "Update with latest version";
    private static final String NOT_REGISTERED = "This user is not registered";
    private static final String[] FLAGS = {"NotRegistered", "Blocked", "NeedUpdate", "NeedActivation", "NeedChangePassword", "MissingData"};
    private static final String[] ERRORS = {"errorMsg", "errorConn", "errorMail", "errorSMS", "errorHacker"};

    static void register(PortalServer s) {
        s.data.getAsJsonArray("users").addAll(s.data.getAsJsonArray("accountUsers"));
        s.data.add("accountCodes", new JsonObject());
        s.route("api/Login/ValidateUser", r -> validateUser(s, r));
        s.route("api/Login/GetUserSMSCode", r -> smsStart(s, r));
        s.route("api/Login/ReSendSMSCodeToCanLogin", r -> {
            JsonObject u = byKey(s, "UserID", str(codes(s), "enc:" + r.q("EncryptData")));
            return u == null ? sms("Your session has expired, please sign in again", "", "", "") : sendSms(s, u, r.q("EncryptData"));
        });
        s.route("api/Login/LoginWithSMS", r -> smsLogin(s, r));
        s.route("api/Login/SendUnBlockEmail", r -> unblock(s, r.q("fromMail").trim()));
        s.route("api/UserProfile/generateActiveCode", r -> {
            JsonObject u = byKey(s, "UserID", r.q("Vmr"));
            if (u == null || "1".equals(str(u, "ActivationStatus"))) {
                return refuse("errorMsg", u == null ? NOT_REGISTERED : "Your account is already activated");
            }
            return reply(r.q("Vmr"), newCode(s, "act:" + r.q("Vmr")), null, null);
        });
        s.route("api/UserProfile/UpdateVeriFicationCode", r -> {
            JsonObject u = byKey(s, "UserID", r.q("Vmr"));
            if (u == null || !take(s, "act:" + r.q("Vmr"), r.q("verficationCode"))) {
                return false;
            }
            u.addProperty("ActivationStatus", "1");
            return true;
        });
        s.route("api/UserProfile/ChangePassword", r -> changePassword(s, r));
        s.route("api/UserProfile/UpdateMissingDataAfterLogin", r -> missingData(s, r));
        s.route("api/UserProfile/ValidateUserNameAndIdNumber", r -> taken(s, r.q("Username"), r.q("NumberId"), r.q("Email")));
        s.route("api/UserProfile/RegisterUser", r -> registerUser(s, r));
        s.route("api/Login/SendEmail", r -> forgetPassword(s, r));
        s.route("api/Login/CheckRestPasswordActivationCode", r -> checkResetCode(s, r));
        s.route("api/UserProfile/ResetPassword", r -> {
            JsonObject u = byKey(s, "UserID", r.q("Vmr"));
            if (u == null || !codes(s).has("resetOk:" + r.q("Vmr"))) {
                return refuse("errorMsg", "Please verify the code sent to you first");
            }
            if (r.q("newPassword").isEmpty() || !r.q("newPassword").equals(r.q("ConfirmNewPassword"))) {
                return refuse("errorMsg", "The new passwords do not match");
            }
            codes(s).remove("resetOk:" + r.q("Vmr"));
            u.addProperty("Password", r.q("newPassword"));
            return reply(r.q("Vmr"), "", null, null);
        });
        s.route("api/UserProfile/CountryCode", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : s.list("accountCallCodes")) {
                out.add(row("CountryName", name(c, r.flag("ArabicData")), "CountryMapCode", str(c, "CountryMapCode"),
                        "CallPhoneCode", str(c, "CallPhoneCode")));
            }
            return out;
        });
        s.route("api/Login/IDTypeRestrictions", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : s.list("accountIdTypes")) {
                if (str(t, "CountryMapCode").equalsIgnoreCase(r.q("CountryMapCode"))) {
                    JsonObject o = row("IDName", name(t, r.flag("ArabicData")), "IDCode", str(t, "IDCode"),
                            "IDLength", str(t, "IDLength"), "StartWith", str(t, "StartWith"));
                    o.add("AcceptLetters", t.get("AcceptLetters"));
                    o.add("AcceptNumber", t.get("AcceptNumber"));
                    out.add(o);
                }
            }
            return out;
        });
        s.route("api/UserProfile/EditNationality", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject n : s.list("accountNationalities")) {
                out.add(row("Nationality", str(n, "Nationality"), "NationalityName", name(n, r.flag("ArabicData"))));
            }
            return out;
        });
    }

    // ---- test hooks

    /** The SMS code last sent to this user (sign-in by SMS, or the missing-data step), or "". */
    public static String smsCode(PortalServer s, String userName) {
        return code(s, "sms:", userName);
    }

    /** The activation code last sent to this user (generateActiveCode or RegisterUser), or "". */
    public static String activationCode(PortalServer s, String userName) {
        return code(s, "act:", userName);
    }

    /** The reset code last sent to this user by Login/SendEmail, or "". */
    public static String resetCode(PortalServer s, String userName) {
        return code(s, "reset:", userName);
    }

    /** Makes this user's reset code count as expired. */
    public static void expireResetCode(PortalServer s, String userName) {
        codes(s).addProperty("resetAt:" + str(s.user(userName), "UserID"), 0L);
    }

    // ---- sign-in

    private static Object validateUser(PortalServer s, PortalServer.Req r) {
        JsonObject u = s.user(r.q("User"));
        if (oldVersion(s, r)) {
            return login(null, UPDATE, "NeedUpdate");
        }
        if (u == null) {
            return login(null, NOT_REGISTERED, "NotRegistered");
        }
        if (blocked(u)) {
            return login(null, BLOCKED, "Blocked");
        }
        String tries = "tries:" + str(u, "UserID");
        if (!str(u, "Password").equals(r.q("Password"))) {
            int n = codes(s).has(tries) ? codes(s).get(tries).getAsInt() + 1 : 1;
            codes(s).addProperty(tries, n);
            if (n < MAX_TRIES) {
                return login(null, "Wrong user name or password", null);
            }
            u.addProperty("BlockReason", BLOCKED);
            return login(null, BLOCKED, "Blocked");
        }
        return signedIn(s, u);
    }

    private static Object smsLogin(PortalServer s, PortalServer.Req r) {
        String enc = "enc:" + r.q("EncryptData");
        JsonObject u = byKey(s, "UserID", str(codes(s), enc));
        if (oldVersion(s, r)) {
            return login(null, UPDATE, "NeedUpdate");
        }
        if (u == null) {
            return login(null, "Your session has expired, please sign in again", null);
        }
        if (blocked(u)) {
            return login(null, BLOCKED, "Blocked");
        }
        if (!take(s, "sms:" + str(u, "UserID"), r.q("SMSCode"))) {
            return login(null, "The SMS code is wrong", null);
        }
        codes(s).remove(enc);
        return signedIn(s, u);
    }

    /** The reply once the password or SMS code was right: the user's record and what must happen next. */
    private static Object signedIn(PortalServer s, JsonObject u) {
        String id = str(u, "UserID");
        codes(s).remove("tries:" + id);
        JsonObject user = u.deepCopy();
        if (!"1".equals(str(u, "ActivationStatus"))) {
            return login(user, "Your account is not activated", "NeedActivation");
        }
        if (flag(u, "NeedChangePassword")) {
            return login(user, "You must change your password", "NeedChangePassword");
        }
        if (flag(u, "MissingData")) {
            user.addProperty("SCode", newCode(s, "sms:" + id));
            return login(user, "Please complete your data", "MissingData");
        }
        return login(user, "", null);
    }

    private static List<JsonObject> login(JsonObject user, String msg, String flag) {
        JsonObject o = new JsonObject();
        o.add("User", user);
        o.addProperty("Msg", msg);
        for (String f : FLAGS) {
            o.addProperty(f, f.equals(flag));
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(o);
        return out;
    }

    private static Object smsStart(PortalServer s, PortalServer.Req r) {
        JsonObject u = s.user(r.q("User"));
        if (u == null || blocked(u)) {
            return sms(u == null ? NOT_REGISTERED : BLOCKED, "", "", "");
        }
        String enc = UUID.randomUUID().toString();
        codes(s).addProperty("enc:" + enc, str(u, "UserID"));
        return sendSms(s, u, enc);
    }

    private static JsonObject sendSms(PortalServer s, JsonObject u, String enc) {
        newCode(s, "sms:" + str(u, "UserID"));
        return sms("A code was sent to your mobile ending in " + last4(u), str(u, "UserID"), last4(u), enc);
    }

    private static JsonObject sms(String msg, String vmr, String last4, String enc) {
        return row("Msg", msg, "VMR", vmr, "LastFourCharMobile", last4, "EncryptData", enc);
    }

    private static String unblock(PortalServer s, String mail) {
        JsonObject u = byKey(s, "Email", mail);
        u = u == null ? s.user(mail) : u;
        if (u == null || !blocked(u)) {
            return u == null ? "This email is not registered" : "Your account is not blocked";
        }
        u.addProperty("BlockReason", "");
        codes(s).remove("tries:" + str(u, "UserID"));
        return "An unblock mail was sent to " + str(u, "Email") + ", your account is unblocked";
    }

    // ---- passwords and data

    private static Object changePassword(PortalServer s, PortalServer.Req r) {
        JsonObject u = byKey(s, "UserID", r.q("Vmr"));
        if (r.user == null) {
            return new PortalServer.Reply(401, row("Message", "Authorization has been denied for this request."));
        }
        if (u == null || !str(u, "UserName").equalsIgnoreCase(r.user)) {
            return refuse("errorMsg", "You cannot change the password of another user");
        }
        if (!str(u, "Password").equals(r.q("OldPassword"))) {
            return refuse("errorMsg", "The old password is wrong");
        }
        if (r.q("newPassword").isEmpty() || !r.q("newPassword").equals(r.q("ConfirmNewPassword"))) {
            return refuse("errorMsg", "The new passwords do not match");
        }
        u.addProperty("Password", r.q("newPassword"));
        u.remove("NeedChangePassword");
        return reply(r.q("Vmr"), "", null, null);
    }

    private static Object missingData(PortalServer s, PortalServer.Req r) {
        JsonObject u = byKey(s, "UserID", r.q("UserID"));
        String mail = r.q("email").trim();
        JsonObject owner = byKey(s, "Email", mail);
        if (r.user == null) {
            return new PortalServer.Reply(401, row("Message", "Authorization has been denied for this request."));
        }
        if (u == null || !str(u, "UserName").equalsIgnoreCase(r.user)) {
            return refuse("errorHacker", "You cannot change the data of another user");
        }
        if (!mail.contains("@") || owner != null && owner != u) {
            return refuse("errorMail", mail.contains("@") ? "This email is already used" : "Please enter a valid email");
        }
        if (!r.q("newPassword").equals(r.q("ConfirmNewPassword"))) {
            return refuse("errorMsg", "The new passwords do not match");
        }
        if (!take(s, "sms:" + r.q("UserID"), r.q("SMSCode"))) {
            return refuse("errorSMS", "The SMS code is wrong");
        }
        u.addProperty("Email", mail);
        if (!r.q("newPassword").isEmpty()) {
            u.addProperty("Password", r.q("newPassword"));
        }
        u.remove("MissingData");
        return reply(r.q("UserID"), "", null, null);
    }

    private static Object forgetPassword(PortalServer s, PortalServer.Req r) {
        JsonObject u = byName(s, r.q("userNameIDNumber").trim());
        if (u == null) {
            return row("EmailAddress", "", "LastFourCharMobile", "", "Msg", NOT_REGISTERED);
        }
        String id = str(u, "UserID");
        newCode(s, "reset:" + id);
        codes(s).addProperty("resetAt:" + id, System.currentTimeMillis());
        return row("EmailAddress", str(u, "Email"), "LastFourCharMobile", last4(u),
                "Msg", "A verification code was sent to your email and mobile");
    }

    private static Object checkResetCode(PortalServer s, PortalServer.Req r) {
        JsonObject u = byName(s, r.q("userNameIDNumber").trim());
        String id = str(u == null ? new JsonObject() : u, "UserID");
        if (oldVersion(s, r) || u != null && blocked(u)) {
            return check(false, false, oldVersion(s, r) ? UPDATE : BLOCKED, "");
        }
        long at = codes(s).has("resetAt:" + id) ? codes(s).get("resetAt:" + id).getAsLong() : 0;
        if (u == null || !take(s, "reset:" + id, r.q("ActivationCode"))) {
            return check(true, false, "The verification code is wrong", "");
        }
        if (System.currentTimeMillis() - at > RESET_MILLIS) {
            return check(false, true, "The verification code has expired", "");
        }
        codes(s).addProperty("resetOk:" + id, true);
        return check(false, false, "The verification code is correct", id);
    }

    private static JsonObject check(boolean wrong, boolean expired, String msg, String vmr) {
        JsonObject o = row("Msg", msg, "VMR", vmr);
        o.addProperty("ErrorVerificationCode", wrong);
        o.addProperty("CodeExpire", expired);
        return o;
    }

    // ---- registration

    /** "" when the given user name, ID number and email are all free, else the reason (email, ID, user name first). */
    private static String taken(PortalServer s, String userName, String idNumber, String mail) {
        if (byKey(s, "Email", mail.trim()) != null) {
            return "This email is already used";
        }
        if (byKey(s, "IdentityNumber", idNumber.trim()) != null) {
            return "This ID number is already used";
        }
        return byKey(s, "UserName", userName.trim()) != null ? "This user name is already used" : "";
    }

    private static Object registerUser(PortalServer s, PortalServer.Req r) {
        for (String k : new String[] {"firstName", "lastName", "username", "email", "phoneNumber", "idType", "idNumber", "password"}) {
            if (r.q(k).trim().isEmpty()) {
                return refuse("errorMsg", "Please fill all the required fields");
            }
        }
        if (!r.q("password").equals(r.q("confirmPassword"))) {
            return refuse("errorMsg", "The passwords do not match");
        }
        String taken = taken(s, r.q("username"), r.q("idNumber"), r.q("email"));
        JsonObject phone = null;
        String code = r.q("countryCode").replace("+", "");
        for (JsonObject c : s.list("accountCallCodes")) {
            if (str(c, "CountryMapCode").equalsIgnoreCase(code) || str(c, "CallPhoneCode").equals("+" + code)) {
                phone = c;
            }
        }
        if (!taken.isEmpty() || phone == null) {
            return refuse("errorMsg", phone == null ? "Please choose a country code" : taken);
        }
        JsonObject type = new JsonObject();
        for (JsonObject t : s.list("accountIdTypes")) {
            if (str(t, "CountryMapCode").equals(str(phone, "CountryMapCode")) && str(t, "IDCode").equals(r.q("idType"))) {
                type = t;
            }
        }
        int max = 0;
        for (JsonObject u : s.list("users")) {
            max = Math.max(max, Integer.parseInt(str(u, "UserID")));
        }
        String id = String.valueOf(max + 1);
        String f = r.q("firstName").trim(), m = r.q("middleName").trim(), l = r.q("lastName").trim(), fm = r.q("familyName").trim();
        String full = String.join(" ", f, m, l, fm).replaceAll(" +", " ").trim();
        s.data.getAsJsonArray("users").add(row("UserID", id, "UserName", r.q("username").trim(), "Password", r.q("password"),
                "FrtEnName", f, "MidEnName", m, "LstEnName", l, "FmlEnName", fm, "FrtArName", f, "MidArName", m, "LstArName", l,
                "FmlArName", fm, "EnglishName", full, "ArabicName", full, "Email", r.q("email").trim(),
                "Mobile1", r.q("phoneNumber").trim(), "Mobile2", "", "PhoneNum", "", "CallPhoneCode", str(phone, "CallPhoneCode"),
                "CountryMapCode", str(phone, "CountryMapCode"), "Gender", "", "BirthDate", "", "Nationality", "",
                "NationalityEngName", "", "NationalityArName", "", "IdentityType", r.q("idType"), "IdentityNameEn", str(type, "NameEn"),
                "IdentityNameAr", str(type, "NameAr"), "IdentityNumber", r.q("idNumber").trim(), "IDBeginDate", "", "IDEndDate", "",
                "Address", "", "BloodGroup", "", "BloodRH", "", "UserPhoto", "",
                "RegistrationnDate", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME),
                "ActivationStatus", "0", "BlockReason", ""));
        return reply(id, newCode(s, "act:" + id), null, null);
    }

    // ---- helpers

    /** The vmrId/activationCode/error* reply of ChangePassword, ResetPassword, RegisterUser and the like. */
    private static JsonObject reply(String vmr, String code, String field, String text) {
        JsonObject o = row("vmrId", vmr, "activationCode", code);
        for (String e : ERRORS) {
            o.add(e, null);
        }
        if (field != null) {
            o.addProperty(field, text);
        }
        return o;
    }

    private static JsonObject refuse(String field, String text) {
        return reply("0", "0", field, text);
    }

    private static JsonObject codes(PortalServer s) {
        return s.data.getAsJsonObject("accountCodes");
    }

    private static String newCode(PortalServer s, String key) {
        String c = String.format("%04d", RANDOM.nextInt(10000));
        codes(s).addProperty(key, c);
        return c;
    }

    /** Whether the code typed matches the one sent; a matching code is used up. */
    private static boolean take(PortalServer s, String key, String typed) {
        String c = str(codes(s), key);
        boolean ok = !c.isEmpty() && c.equals(typed.trim());
        if (ok) {
            codes(s).remove(key);
        }
        return ok;
    }

    private static String code(PortalServer s, String kind, String userName) {
        JsonObject u = s.user(userName);
        return u == null ? "" : str(codes(s), kind + str(u, "UserID"));
    }

    private static JsonObject byKey(PortalServer s, String key, String value) {
        for (JsonObject u : s.list("users")) {
            if (!value.isEmpty() && str(u, key).equalsIgnoreCase(value)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this user name or ID number. */
    private static JsonObject byName(PortalServer s, String nameOrId) {
        JsonObject u = s.user(nameOrId);
        return u != null ? u : byKey(s, "IdentityNumber", nameOrId);
    }

    private static boolean blocked(JsonObject u) {
        return !str(u, "BlockReason").isEmpty();
    }

    private static boolean flag(JsonObject u, String key) {
        return u.has(key) && u.get(key).getAsBoolean();
    }

    private static boolean oldVersion(PortalServer s, PortalServer.Req r) {
        return !s.data.getAsJsonArray("accountVersions").contains(new JsonPrimitive(r.q("Version")));
    }

    private static String last4(JsonObject u) {
        String m = str(u, "Mobile1");
        return m.substring(Math.max(0, m.length() - 4));
    }

    private static String name(JsonObject o, boolean arabic) {
        return str(o, arabic ? "NameAr" : "NameEn");
    }
}
