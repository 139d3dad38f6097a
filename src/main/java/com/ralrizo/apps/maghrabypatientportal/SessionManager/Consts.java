/*
 * Holds process-wide static values that screens share: fixed strings for request setup, base URLs,
 * screen tags, country tags and record-category names, plus mutable statics that carry the user's
 * current booking choices (country, region, hospital, speciality, doctor, slot, appointment) and
 * navigation flags between screens. The mutable fields are plain statics with no synchronization,
 * so a reader sees whatever was last assigned anywhere in the process. They start as "", 0 or
 * false, except isThereVisits, which starts true. Being static and unsaved, all of them reset to
 * these defaults when the process restarts.
 */
package com.ralrizo.apps.maghrabypatientportal.SessionManager;

public class Consts {


    //header
    public static String header = "application/x-www-form-urlencoded";
    //grant type
    public static String grant_type = "password";


    /**
     * The trailing space lets a token be appended directly, giving "Bearer <token>" as the value
     * of an HTTP bearer authorization header.
     */
    public static String bearer = "Bearer ";

    /**
     * The booking-selection strings below start as "" until some screen assigns them, so readers
     * must treat "" as nothing chosen yet.
     */
    public static String mainSpeciality = "";

    public static String deepSpeciality = "";

    public static String lastDateValue = "";

    public static String lastTimeValue = "";

    public static String branchCode = "";
    public static String countryCode = "";
    public static String specialityCode = "";
    public static String resourceCode = "";
    public static String regionCode = "";
    public static String doctorName = "";
    public static String doctorImg = "";
    public static String doctorCode = "";
    public static String procedure = "";

    public static String doctorSpeciality = "";


    /**
     * Unlike specialityPosition, which is an int, regionPosition, hospitalPosition and
     * CountryPosition are Strings, so callers convert between text and index themselves.
     */
    public static String regionPosition = "";

    public static String HOSPITAL_URL = "";

    public static int VALUE = 0;


    public static int specialityPosition = 0;


    public static String hospServiceUrl = "";

    public static String hospitalPosition = "";


    public static String freeSlot = "";

    public static String appNumber = "";

    public static String appDate = "";

    public static boolean doneBooking = false;

    public static boolean isChoosedCountry = false;

    public static boolean isChoosedRegion = false;

    public static boolean first_lang_choose = false;

    public static boolean isFromBoth = false;

    public static boolean isFromMap = false;

    public static boolean isFromProfile = false;

    public static boolean isFromDate = false;

    /**
     * This is the only flag here whose default is true.
     */
    public static boolean isThereVisits = true;
    public static boolean isFromMapCity = false;
    public static boolean isFromMapHosp = false;
    public static boolean isBackFromMap = false;

    //constants value of all resources
    public static final String FEEDS_IMG_PATH = "https://portal.example/";
    /**
     * TOKEN_URL and REGISTER_URL share a prefix, and REGISTER_URL adds "api/"; both end in "/" so
     * relative paths can be appended directly.
     */
    public static final String TOKEN_URL = "https://portal.example/PatientPortalServices/";
    public static final String REGISTER_URL = "https://portal.example/PatientPortalServices/api/";
    /**
     * Begins with a slash, unlike the base URLs, which end with one.
     */
    public static final String testBranch = "/testBranch";




    /**
     * Screen tags: some values differ from the field names (myAppScreen is "myApp", survey is
     * "SurveyScreen"), so compare against the constant, never a literal guessed from the name.
     */
    public static final String home = "home";
    public static final String profile = "profile";
    public static final String changePass = "changePass";
    public static final String myAppScreen = "myApp";
    public static final String nearest = "nearest";
    public static final String doctor = "doctor";
    public static final String speciality = "speciality";
    public static final String booking = "booking";
    public static final String dateScreen = "date";
    public static final String confirmScreen = "confirm";
    public static final String detailsScreen = "details";
    public static final String survey = "SurveyScreen";
    public static final String requests = "requests";
    public static final String needHelp = "needHelp";
    public static final String editUser = "editUser";
    public static final String reminder = "reminder";

    /**
     * The value "userName" is not the same key as SessionManager.KEY_UserName ("KEY_UserName"), so
     * the two cannot be swapped.
     */
    public static final String userName = "userName";

    //mr no
    public static String userMR = "";

    public static String CountryPosition = "";
    /**
     * Country tags are lowercase, and String.equals is case-sensitive, so "KSA" does not match
     * KSA.
     */
    public static final String KSA = "ksa";
    public static final String UAE = "uae";
    public static final String EGYPT = "egypt";
    public static final String QATAR = "qatar";
    public static final String YEMEN = "yemen";
    public static final String OMAN = "oman";


    public static final String complaints = "Complaints";
    /**
     * The value begins with a space, so an exact match must include that space.
     */
    public static final String letter = " Letter";
    public static final String prescription = "Prescriptions";
    public static final String visits = "visits";
    public static final String investigation = "Investigation";
    public static final String education = "Education";
    public static final String approvalTracking = "ApprovalTracking";
    public static final String id = "ID";
    public static final String email = "Email";

}
