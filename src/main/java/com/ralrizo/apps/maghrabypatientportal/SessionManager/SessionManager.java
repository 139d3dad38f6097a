/*
 * Persists session and profile data in a private SharedPreferences file named "mysh" through one
 * editor created in the constructor. Flat profile fields are written key by key by saveUserObject
 * and read back by getUserObject as a map that has "" for missing keys. Richer objects and
 * collections (the user model, login and SMS try counters, country codes, ID types, ID images,
 * calendar events, survey answers) are stored as Gson JSON strings and decoded with TypeTokens.
 * Each of those getters uses the JSON of an empty object or collection as its default, so a key
 * that was never saved decodes to an empty container. Most writes use apply(), which updates the
 * in-memory preferences at once and writes to disk later; saveUserObject, saveUserPass and
 * clearAnswers use commit(), which writes before returning. The read-modify-write methods reload
 * stored JSON before merging, so they see what earlier apply() calls put there.
 */
package com.ralrizo.apps.maghrabypatientportal.SessionManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrizo.apps.maghrabypatientportal.Models.AnswersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CountryCodeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CriteriaClass;
import com.ralrizo.apps.maghrabypatientportal.Models.DeleteCalendarModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDImageClass;
import com.ralrizo.apps.maghrabypatientportal.Models.IDTypeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.UserModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionManager {

    /**
     * Each KEY_ constant is both the preference key written by saveUserObject and the map key
     * returned by getUserObject.
     */
    public static final String KEY_FrtArName = "KEY_FrtArName";
    public static final String KEY_MidArName = "KEY_MidArName";
    public static final String KEY_LstArName = "KEY_LstArName";
    public static final String KEY_FmlArName = "KEY_FmlArName";
    public static final String KEY_FrtEnName = "KEY_FrtEnName";
    public static final String KEY_MidEnName = "KEY_MidEnName";
    public static final String KEY_LstEnName = "KEY_LstEnName";
    public static final String KEY_FmlEnName = "KEY_FmlEnName";
    public static final String KEY_UserID = "KEY_UserID";
    public static final String KEY_UserName = "KEY_UserName";
    /**
     * The stored key is "KEY_Password", not the constant's name; it is also separate from the
     * "pass" key used by saveUserPass.
     */
    public static final String KEY_ENCRYPTED_Password = "KEY_Password";
    public static final String KEY_address = "KEY_address";
    public static final String KEY_Gender = "KEY_Gender";
    public static final String KEY_Nationality = "KEY_Nationality";
    public static final String KEY_NationalityArName = "KEY_NationalityArName";
    public static final String KEY_NationalityEngName = "KEY_NationalityEngName";
    public static final String KEY_identityType = "KEY_identityType";
    public static final String KEY_identityNumber = "KEY_identityNumber";
    public static final String KEY_Email = "KEY_Email";
    public static final String KEY_BloodGroup = "KEY_BloodGroup";
    public static final String KEY_BloodRH = "KEY_BloodRH";
    public static final String KEY_PhoneNum = "KEY_PhoneNum";
    public static final String KEY_Mobile1 = "KEY_Mobile1";
    public static final String KEY_Mobile2 = "KEY_Mobile2";
    public static final String KEY_CountryMapCode = "KEY_CountryMapCode";
    public static final String KEY_CallPhoneCode = "KEY_CallPhoneCode";
    public static final String KEY_UserPhoto = "KEY_UserPhoto";
    public static final String KEY_BirthDate = "KEY_BirthDate";
    public static final String KEY_RegistrationDate = "KEY_RegistrationDate";
    public static final String KEY_IDBeginDate = "KEY_IDBeginDate";
    public static final String KEY_IDEndDate = "KEY_IDEndDate";
    public static final String KEY_ActivationStatus = "KEY_ActivationStatus";
    public static final String KEY_EnglishName = "KEY_EnglishName";
    public static final String KEY_ArabicName = "KEY_ArabicName";
    public static final String KEY_BlockReason = "KEY_BlockReason";
    public static final String KEY_identityNameEn = "KEY_identityNameEn";

    public static final String KEY_identityNameAr = "KEY_identityNameAr";
    public static final String KEY_SMSCODE = "KEY_SMSCODE";

    /**
     * Working copy; saveUserWithID replaces it with a fresh decode from storage before using it.
     */
    List<IDImageClass> idImageClasses = new ArrayList<>();
    List<CriteriaClass> criteriaClasses = new ArrayList<>();

    /**
     * Working copies for the calendar methods; both are reassigned from storage on each call, so
     * no state carries over between calls.
     */
    List<DeleteCalendarModel> calendars = new ArrayList<>();
    HashMap<String, List<DeleteCalendarModel>> calendarsHM = new HashMap<>();

    /**
     * The value is the preference key of the login flag; a Java field and a method may share the
     * name isUserLogged.
     */
    private final String isUserLogged = "isUserLogged";
    private final SharedPreferences sharedPreferences;
    private Context context;

    /**
     * A single editor is reused for every save; SharedPreferences.Editor stays usable after
     * apply() or commit().
     */
    SharedPreferences.Editor editor;

    /**
     * MODE_PRIVATE keeps the file to this app; every instance opening "mysh" works on the same
     * stored values.
     */
    public SessionManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("mysh", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }


    /**
     * A null user writes nothing. Android treats putString with a null value as a removal, so a
     * null getter result deletes that key, and getUserObject then returns "" for it. commit()
     * means the data is on disk when this returns.
     */
    public void saveUserObject(UserModel user) {
        if (user != null) {
            editor.putString(KEY_FrtArName, user.getFrtArName());
            editor.putString(KEY_MidArName, user.getMidArName());
            editor.putString(KEY_LstArName, user.getLstArName());
            editor.putString(KEY_FmlArName, user.getFmlArName());
            editor.putString(KEY_FrtEnName, user.getFrtEnName());
            editor.putString(KEY_MidEnName, user.getMidEnName());
            editor.putString(KEY_LstEnName, user.getLstEnName());
            editor.putString(KEY_FmlEnName, user.getFmlEnName());
            editor.putString(KEY_UserID, user.getUserID());
            editor.putString(KEY_UserName, user.getUserName());
            editor.putString(KEY_ENCRYPTED_Password, user.getPassword());
            editor.putString(KEY_address, user.getAddress());
            editor.putString(KEY_Gender, user.getGender());
            editor.putString(KEY_Nationality, user.getNationality());
            editor.putString(KEY_NationalityArName, user.getNationalityArName());
            editor.putString(KEY_NationalityEngName, user.getNationalityEngName());
            editor.putString(KEY_identityNumber, user.getIdentityNumber());
            editor.putString(KEY_identityType, user.getIdentityType());
            editor.putString(KEY_Email, user.getEmail());
            editor.putString(KEY_BloodGroup, user.getBloodGroup());
            editor.putString(KEY_BloodRH, user.getBloodRH());
            editor.putString(KEY_PhoneNum, user.getPhoneNum());
            editor.putString(KEY_Mobile1, user.getMobile1());
            editor.putString(KEY_Mobile2, user.getMobile2());
            editor.putString(KEY_CountryMapCode, user.getCountryMapCode());
            editor.putString(KEY_CallPhoneCode, user.getCallPhoneCode());
            editor.putString(KEY_UserPhoto, user.getUserPhoto());
            editor.putString(KEY_BirthDate, user.getBirthDate());
            editor.putString(KEY_RegistrationDate, user.getRegistrationnDate());
            editor.putString(KEY_IDBeginDate, user.getIDBeginDate());
            editor.putString(KEY_IDEndDate, user.getIDEndDate());
            editor.putString(KEY_ActivationStatus, user.getActivationStatus());
            editor.putString(KEY_EnglishName, user.getEnglishName());
            editor.putString(KEY_ArabicName, user.getArabicName());
            editor.putString(KEY_BlockReason, user.getBlockReason());
            editor.putString(KEY_identityNameEn, user.getIdentityNameEn());
            editor.putString(KEY_identityNameAr, user.getIdentityNameAr());
            // The value from getSCode is stored under KEY_SMSCODE, the last of the keys written
            // here, each of which getUserObject reads back.
            editor.putString(KEY_SMSCODE, user.getSCode());
            editor.commit();

        }
    }

    /**
     * Builds a new map on each call with the same keys that saveUserObject writes, defaulting
     * every absent value to "".
     */
    public HashMap<String, String> getUserObject() {
        HashMap<String, String> user = new HashMap<>();
        user.put(KEY_FrtArName, sharedPreferences.getString(KEY_FrtArName, ""));
        user.put(KEY_MidArName, sharedPreferences.getString(KEY_MidArName, ""));
        user.put(KEY_LstArName, sharedPreferences.getString(KEY_LstArName, ""));
        user.put(KEY_FmlArName, sharedPreferences.getString(KEY_FmlArName, ""));
        user.put(KEY_FrtEnName, sharedPreferences.getString(KEY_FrtEnName, ""));
        user.put(KEY_MidEnName, sharedPreferences.getString(KEY_MidEnName, ""));
        user.put(KEY_LstEnName, sharedPreferences.getString(KEY_LstEnName, ""));
        user.put(KEY_FmlEnName, sharedPreferences.getString(KEY_FmlEnName, ""));
        user.put(KEY_UserID, sharedPreferences.getString(KEY_UserID, ""));
        user.put(KEY_UserName, sharedPreferences.getString(KEY_UserName, ""));
        user.put(KEY_ENCRYPTED_Password, sharedPreferences.getString(KEY_ENCRYPTED_Password, ""));
        user.put(KEY_address, sharedPreferences.getString(KEY_address, ""));
        user.put(KEY_Gender, sharedPreferences.getString(KEY_Gender, ""));
        user.put(KEY_Nationality, sharedPreferences.getString(KEY_Nationality, ""));
        user.put(KEY_NationalityArName, sharedPreferences.getString(KEY_NationalityArName, ""));
        user.put(KEY_NationalityEngName, sharedPreferences.getString(KEY_NationalityEngName, ""));
        user.put(KEY_identityNumber, sharedPreferences.getString(KEY_identityNumber, ""));
        user.put(KEY_identityType, sharedPreferences.getString(KEY_identityType, ""));
        user.put(KEY_Email, sharedPreferences.getString(KEY_Email, ""));
        user.put(KEY_BloodGroup, sharedPreferences.getString(KEY_BloodGroup, ""));
        user.put(KEY_BloodRH, sharedPreferences.getString(KEY_BloodRH, ""));
        user.put(KEY_PhoneNum, sharedPreferences.getString(KEY_PhoneNum, ""));
        user.put(KEY_Mobile1, sharedPreferences.getString(KEY_Mobile1, ""));
        user.put(KEY_Mobile2, sharedPreferences.getString(KEY_Mobile2, ""));
        user.put(KEY_CountryMapCode, sharedPreferences.getString(KEY_CountryMapCode, ""));
        user.put(KEY_CallPhoneCode, sharedPreferences.getString(KEY_CallPhoneCode, ""));
        user.put(KEY_UserPhoto, sharedPreferences.getString(KEY_UserPhoto, ""));
        user.put(KEY_BirthDate, sharedPreferences.getString(KEY_BirthDate, ""));
        user.put(KEY_RegistrationDate, sharedPreferences.getString(KEY_RegistrationDate, ""));
        user.put(KEY_IDBeginDate, sharedPreferences.getString(KEY_IDBeginDate, ""));
        user.put(KEY_IDEndDate, sharedPreferences.getString(KEY_IDEndDate, ""));
        user.put(KEY_ActivationStatus, sharedPreferences.getString(KEY_ActivationStatus, ""));
        user.put(KEY_EnglishName, sharedPreferences.getString(KEY_EnglishName, ""));
        user.put(KEY_ArabicName, sharedPreferences.getString(KEY_ArabicName, ""));
        user.put(KEY_BlockReason, sharedPreferences.getString(KEY_BlockReason, ""));
        user.put(KEY_identityNameEn, sharedPreferences.getString(KEY_identityNameEn, ""));
        user.put(KEY_identityNameAr, sharedPreferences.getString(KEY_identityNameAr, ""));

        user.put(KEY_SMSCODE, sharedPreferences.getString(KEY_SMSCODE, ""));


        return user;
    }

    /**
     * Stored under "country", separate from the "countryCode" value kept by saveCountryCode.
     */
    public void saveCountryName(String countryName) {
        editor.putString("country", countryName);
        editor.apply();
    }

    public String getCountryName() {
        return sharedPreferences.getString("country", "");
    }


    public void saveLang(String lang) {
        editor.putString("lang", lang);
        editor.apply();
    }

    public String getLang() {
        return sharedPreferences.getString("lang", "");
    }

    public void saveUserLoginState(boolean state) {
        editor.putBoolean(isUserLogged, state);
        editor.apply();
    }

    public boolean isUserLogged() {
        return sharedPreferences.getBoolean(isUserLogged, false);
    }

    /**
     * Removes only the login flag: after this isUserLogged() returns false, but the profile,
     * token, JSON lists and other keys stay stored.
     */
    public void clearData() {
        editor.remove(isUserLogged);
        editor.apply();
    }

    /**
     * The whole model goes into one JSON string under "userHa"; it is independent of the per-field
     * keys from saveUserObject, so updating one does not update the other.
     */
    public void saveUser(UserModel user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString("userHa", json);
        editor.apply();
    }

    /**
     * If nothing was saved, the default JSON is that of a new UserModel, so the result is a
     * default-built model rather than null.
     */
    public UserModel getUser() {
        Gson gson = new Gson();
        String defaultJson = gson.toJson(new UserModel());
        String json = sharedPreferences.getString("userHa", defaultJson);
        Type type = new TypeToken<UserModel>() {
        }.getType();
        return gson.fromJson(json, type);

    }


    /**
     * The counter map is stored whole; changes to a map returned by getLoginHM persist only when
     * passed back here.
     */
    public void saveLoginTries(HashMap<String, Integer> hm) {
        Gson gson = new Gson();
        String json = gson.toJson(hm);
        editor.putString("map", json);
        editor.apply();
    }

    /**
     * With nothing stored, the default "{}" decodes to an empty map.
     */
    public HashMap<String, Integer> getLoginHM() {
        HashMap<String, Integer> hashMap = new HashMap<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(hashMap);
        String json = sharedPreferences.getString("map", defaultJson);
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        return gson.fromJson(json, type);

    }


    /**
     * The list is stored whole under "ccm"; getCountryCodeList returns an empty list until this
     * has been called.
     */
    public void saveCountryCodes(List<CountryCodeModel> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("ccm", json);
        editor.apply();
    }

    public List<CountryCodeModel> getCountryCodeList() {
        List<CountryCodeModel> countryCodes = new ArrayList<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(countryCodes);
        String json = sharedPreferences.getString("ccm", defaultJson);
        Type type = new TypeToken<List<CountryCodeModel>>() {
        }.getType();
        countryCodes = gson.fromJson(json, type);
        return countryCodes;

    }


    /**
     * Stored whole under "ids" and read back by getIDTypesList, which returns an empty list when
     * nothing is stored.
     */
    public void saveIDTypes(List<IDTypeModel> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("ids", json);
        editor.apply();
    }

    public List<IDTypeModel> getIDTypesList() {
        List<IDTypeModel> idTypes = new ArrayList<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(idTypes);
        String json = sharedPreferences.getString("ids", defaultJson);
        Type type = new TypeToken<List<IDTypeModel>>() {
        }.getType();
        idTypes = gson.fromJson(json, type);
        return idTypes;

    }


    // updates the stored image of an existing ID, or adds a new entry
    public void saveUserWithID(String ID, String imageBase64) {
        // The field is replaced by a fresh decode from storage, so the merge below always starts
        // from persisted data.
        idImageClasses.clear();
        idImageClasses = getIdImageClasses();
        // The empty-store branch and the not-found branch append the same new entry. Example:
        // stored ids ["A","B"]: saveUserWithID("B", img) replaces B's image and leaves 2 entries;
        // saveUserWithID("C", img) adds a third. ID must be non-null, because ID.equals is called
        // on it.
        if (idImageClasses.size() > 0) {
            boolean found = false;
            for (int i = 0; i < idImageClasses.size(); i++) {
                if (ID.equals(idImageClasses.get(i).getId())) {
                    found = true;
                    idImageClasses.get(i).setImageBase64(imageBase64);
                    // Only the first entry with a matching id is updated.
                    break;
                }
            }
            if (!found) {
                IDImageClass idImage = new IDImageClass();
                idImage.setId(ID);
                idImage.setImageBase64(imageBase64);
                idImageClasses.add(idImage);
            }
        } else {
            IDImageClass idImage = new IDImageClass();
            idImage.setId(ID);
            idImage.setImageBase64(imageBase64);
            idImageClasses.add(idImage);
        }


        // The full list is re-serialized and overwrites the previous "idImageClasses" value.
        Gson gson = new Gson();
        String json = gson.toJson(idImageClasses);
        editor.putString("idImageClasses", json);
        editor.apply();
    }

    /**
     * Decodes a new list on each call; with nothing stored, the default "[]" gives an empty list.
     */
    public List<IDImageClass> getIdImageClasses() {
        List<IDImageClass> idImages = new ArrayList<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(idImages);
        String json = sharedPreferences.getString("idImageClasses", defaultJson);
        Type type = new TypeToken<List<IDImageClass>>() {
        }.getType();
        idImages = gson.fromJson(json, type);
        return idImages;

    }


    /**
     * Stored under "pass", separate from KEY_Password; commit() writes it before returning.
     */
    public void saveUserPass(String pass) {
        editor.putString("pass", pass);
        editor.commit();
    }

    public String getUserPass() {
        return sharedPreferences.getString("pass", "");
    }


    public void saveToken(String token) {
        editor.putString("token", token);
        editor.apply();
    }

    public String getToken() {
        return sharedPreferences.getString("token", "");
    }

    /**
     * All three values go in one apply(), so they are stored together; getNeedActivation, getVMR
     * and getActivationCode read them back.
     */
    public void saveNeedActivation(boolean activate, String vmr, String activationCode) {
        editor.putBoolean("activation", activate);
        editor.putString("vmr", vmr);
        editor.putString("ac", activationCode);
        editor.apply();
    }

    public boolean getNeedActivation() {
        return sharedPreferences.getBoolean("activation", false);
    }

    public String getActivationCode() {
        return sharedPreferences.getString("ac", "");
    }

    public String getVMR() {
        return sharedPreferences.getString("vmr", "");
    }


    /**
     * The mail and its flag are saved in one apply(); the getters default to "" and false when
     * nothing is stored.
     */
    public void saveForgetPasswordState(String forgetMail, Boolean activateState) {
        editor.putString("forgetMail", forgetMail);
        editor.putBoolean("forgetActivate", activateState);
        editor.apply();
    }

    public String getForgetMail() {
        return sharedPreferences.getString("forgetMail", "");
    }

    public boolean isForgetNeedActivate() {
        return sharedPreferences.getBoolean("forgetActivate", false);
    }


    /**
     * Both values are stored in one apply(); isInChangePassState defaults to false and
     * getResetPassVMR to "".
     */
    public void saveChangePasswordState(Boolean changePassState, String VMRno) {
        editor.putBoolean("changePassState", changePassState);
        editor.putString("resetPassVMR", VMRno);
        editor.apply();
    }

    public boolean isInChangePassState() {
        return sharedPreferences.getBoolean("changePassState", false);
    }

    public String getResetPassVMR() {
        return sharedPreferences.getString("resetPassVMR", "");
    }


    /**
     * If the date has no list, or its list is empty, nothing is written. Otherwise the first entry
     * whose appNum equals appNo is removed, and the map is rewritten even if none matched.
     * Example: {"d1":[{appNum "7"},{appNum "9"}]} with ("d1","7") becomes {"d1":[{appNum "9"}]}.
     * Every stored entry for that date must have a non-null appNum, because equals is called on
     * it. Removing the last entry leaves the date key with an empty list.
     */
    public void removeCalendar(String appDate, String appNo) {
        calendarsHM = getCalendars();
        calendars = calendarsHM.get(appDate);
        if (calendars != null) {
            if (calendars.size() > 0) {
                for (int i = 0; i < calendars.size(); i++) {
                    if (calendars.get(i).getAppNum().equals(appNo)) {
                        calendars.remove(i);
                        break;
                    }
                }
                calendarsHM.put(appDate, calendars);
                Gson gson = new Gson();
                String json = gson.toJson(calendarsHM);
                editor.putString("cal", json);
                editor.apply();
            }
        }

    }

    // stores the calendar event under its appointment date
    public void saveCalendars(String appDate, String appNo, long eventID) {
        DeleteCalendarModel calendar = new DeleteCalendarModel();
        calendar.setAppNum(appNo);
        calendar.setEventID(eventID);
        // Clearing the old copies does not affect storage, since both are reassigned from a fresh
        // decode on the next two lines.
        calendarsHM.clear();
        calendars.clear();
        calendarsHM = getCalendars();
        calendars = calendarsHM.get(appDate);

        // The loop checks containsKey on each pass and breaks at once when it is true, so it
        // amounts to one key check. Example: stored {"d1":[x]}: saveCalendars("d1","5",42)
        // appends, giving [x, {5,42}]; saveCalendars("d2","6",43) adds key "d2" with a one-item
        // list. Saving the same appNo twice stores two entries, and removeCalendar removes only
        // the first.
        if (calendarsHM.size() > 0) {
            boolean addToHhashMap = false;
            for (int i = 0; i < calendarsHM.size(); i++) {
                if (calendarsHM.containsKey(appDate)) {
                    if (calendars != null) {
                        addToHhashMap = true;
                        calendars.add(calendar);
                        calendarsHM.put(appDate, calendars);
                    }
                    break;
                }
            }

            // This branch also covers a key whose stored list decodes to null: it gets a new
            // one-item list instead.
            if (!addToHhashMap) {
                calendars = new ArrayList<>();
                calendars.add(calendar);
                calendarsHM.put(appDate, calendars);
            }

        } else {
            // With no stored dates, the map starts with this one date.
            calendars = new ArrayList<>();
            calendars.add(calendar);
            calendarsHM.put(appDate, calendars);
        }


        // The full date map is re-serialized and overwrites the previous "cal" value.
        Gson gson = new Gson();
        String json = gson.toJson(calendarsHM);
        editor.putString("cal", json);
        editor.apply();
    }

    /**
     * Keys are appointment dates as passed by the callers; with nothing stored, the default "{}"
     * gives an empty map.
     */
    public HashMap<String, List<DeleteCalendarModel>> getCalendars() {
        HashMap<String, List<DeleteCalendarModel>> hashMapCalend = new HashMap<>();
        Gson gson = new Gson();

        String defaultJson = gson.toJson(hashMapCalend);
        String json = sharedPreferences.getString("cal", defaultJson);
        Type type = new TypeToken<HashMap<String, List<DeleteCalendarModel>>>() {
        }.getType();
        hashMapCalend = gson.fromJson(json, type);
        return hashMapCalend;

    }

    /**
     * The answers list is stored whole under "ans"; clearAnswers removes it.
     */
    public void saveLAnswers(List<AnswersModel> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("ans", json);
        editor.apply();
    }

    public List<AnswersModel> getAnswers() {
        List<AnswersModel> answers = new ArrayList<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(answers);
        String json = sharedPreferences.getString("ans", defaultJson);
        Type type = new TypeToken<List<AnswersModel>>() {
        }.getType();
        answers = gson.fromJson(json, type);
        return answers;

    }

    /**
     * commit() removes the key before returning; afterwards getAnswers returns an empty list.
     */
    public void clearAnswers() {
        editor.remove("ans").commit();

    }


    public void saveCountryCode(String countryCode) {
        editor.putString("countryCode", countryCode);
        editor.apply();
    }

    public String getCountryCode() {
        // Unlike the other string getters, the default here is "0", not "".
        return sharedPreferences.getString("countryCode", "0");
    }


    public void saveIsFromDoctor(boolean isFromDoctor) {
        editor.putBoolean("isFromDoc", isFromDoctor);
        editor.apply();
    }

    public boolean isFromDocPage() {
        // Defaults to true when nothing has been saved.
        return sharedPreferences.getBoolean("isFromDoc", true);
    }


    /**
     * Same shape as the login-try map but kept under its own key, "mapSMS", so the two counters
     * never mix.
     */
    public void saveLoginSMSTries(HashMap<String, Integer> hm) {
        Gson gson = new Gson();
        String json = gson.toJson(hm);
        editor.putString("mapSMS", json);
        editor.apply();
    }

    /**
     * With nothing stored, the default "{}" decodes to an empty map.
     */
    public HashMap<String, Integer> getLoginSMSHM() {
        HashMap<String, Integer> hashMap = new HashMap<>();
        Gson gson = new Gson();
        String defaultJson = gson.toJson(hashMap);
        String json = sharedPreferences.getString("mapSMS", defaultJson);
        Type type = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        return gson.fromJson(json, type);

    }


}
