/*
 * Holds one account record parsed by Gson, with name parts in Arabic and English and identity,
 * contact, blood and photo data, all as strings. Every field is read-only except the photo, which
 * setUserPhoto replaces. The class enforces no rules between fields; for example, EnglishName and
 * ArabicName are separate keys and are not built from the parts.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's record. SessionManager copies it into its KEY_ fields and also keeps it
 * as Gson JSON under "userHa".
 */
public class UserModel {

    /**
     * Four Arabic name parts, then four English ones, each under its own key; any of them is null
     * when the server leaves it out.
     */
    @SerializedName("FrtArName")
    @Expose
    private String frtArName;
    @SerializedName("MidArName")
    @Expose
    private String midArName;
    @SerializedName("LstArName")
    @Expose
    private String lstArName;
    @SerializedName("FmlArName")
    @Expose
    private String fmlArName;
    @SerializedName("FrtEnName")
    @Expose
    private String frtEnName;
    @SerializedName("MidEnName")
    @Expose
    private String midEnName;
    @SerializedName("LstEnName")
    @Expose
    private String lstEnName;
    @SerializedName("FmlEnName")
    @Expose
    private String fmlEnName;
    /**
     * UserID and UserName are separate keys; both are strings, so compare an id with equals.
     */
    @SerializedName("UserID")
    @Expose
    private String userID;
    @SerializedName("UserName")
    @Expose
    private String userName;
    @SerializedName("Password")
    @Expose
    private String password;
    @SerializedName("Address")
    @Expose
    private String address;
    /**
     * Gender is whatever code string the server sends; nothing here maps it to a label.
     */
    @SerializedName("Gender")
    @Expose
    private String gender;
    /**
     * Nationality is a code, with separate Arabic and English names below; it uses the same key as
     * NationalityModel's code.
     */
    @SerializedName("Nationality")
    @Expose
    private String nationality;
    @SerializedName("NationalityArName")
    @Expose
    private String nationalityArName;
    @SerializedName("NationalityEngName")
    @Expose
    private String nationalityEngName;
    /**
     * IdentityNumber is kept as a string, so leading zeros survive.
     */
    @SerializedName("IdentityNumber")
    @Expose
    private String identityNumber;
    @SerializedName("IdentityType")
    @Expose
    private String identityType;
    @SerializedName("Email")
    @Expose
    private String email;
    @SerializedName("BloodGroup")
    @Expose
    private String bloodGroup;
    @SerializedName("BloodRH")
    @Expose
    private String bloodRH;
    /**
     * The three phone fields are separate keys, and none is required here.
     */
    @SerializedName("PhoneNum")
    @Expose
    private String phoneNum;
    @SerializedName("Mobile1")
    @Expose
    private String mobile1;
    @SerializedName("Mobile2")
    @Expose
    private String mobile2;
    /**
     * Uses the same keys as CountryCodeModel, so the user's country codes can be compared with
     * that list as strings.
     */
    @SerializedName("CountryMapCode")
    @Expose
    private String countryMapCode;
    @SerializedName("CallPhoneCode")
    @Expose
    private String callPhoneCode;
    /**
     * The only field with a setter, further down.
     */
    @SerializedName("UserPhoto")
    @Expose
    private String userPhoto;
    /**
     * Dates are strings exactly as sent; any parsing or formatting is up to the reader.
     */
    @SerializedName("BirthDate")
    @Expose
    private String birthDate;
    /**
     * RegistrationnDate is the exact JSON key, spelling included; changing it would leave the
     * field null.
     */
    @SerializedName("RegistrationnDate")
    @Expose
    private String registrationnDate;
    @SerializedName("IDBeginDate")
    @Expose
    private String iDBeginDate;
    @SerializedName("IDEndDate")
    @Expose
    private String iDEndDate;
    @SerializedName("ActivationStatus")
    @Expose
    private String activationStatus;
    @SerializedName("EnglishName")
    @Expose
    private String englishName;
    @SerializedName("ArabicName")
    @Expose
    private String arabicName;
    @SerializedName("BlockReason")
    @Expose
    private String blockReason;
    /**
     * IdentityNameEn and IdentityNameAr form a language pair; pick one by the current language.
     */
    @SerializedName("IdentityNameEn")
    @Expose
    private String identityNameEn;
    @SerializedName("IdentityNameAr")
    @Expose
    private String identityNameAr;
    /**
     * Read as a string; like the others, its key is case-sensitive.
     */
    @SerializedName("SCode")
    @Expose
    private String sCode;

    public String getFrtArName() {
        return frtArName;
    }

    public String getMidArName() {
        return midArName;
    }

    public String getLstArName() {
        return lstArName;
    }

    public String getFmlArName() {
        return fmlArName;
    }

    public String getFrtEnName() {
        return frtEnName;
    }

    public String getMidEnName() {
        return midEnName;
    }

    public String getLstEnName() {
        return lstEnName;
    }

    public String getFmlEnName() {
        return fmlEnName;
    }

    public String getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNationalityArName() {
        return nationalityArName;
    }

    public String getNationalityEngName() {
        return nationalityEngName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getEmail() {
        return email;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getBloodRH() {
        return bloodRH;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getMobile1() {
        return mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public String getCountryMapCode() {
        return countryMapCode;
    }

    public String getCallPhoneCode() {
        return callPhoneCode;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    /**
     * Changes this object only; a copy already stored as JSON keeps the old photo until the object
     * is stored again.
     */
    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getRegistrationnDate() {
        return registrationnDate;
    }

    /**
     * Getter names follow the fields, so iDBeginDate is read through getIDBeginDate.
     */
    public String getIDBeginDate() {
        return iDBeginDate;
    }

    public String getIDEndDate() {
        return iDEndDate;
    }

    public String getActivationStatus() {
        return activationStatus;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getArabicName() {
        return arabicName;
    }

    public String getBlockReason() {
        return blockReason;
    }

    public String getIdentityNameEn() {
        return identityNameEn;
    }

    public String getIdentityNameAr() {
        return identityNameAr;
    }

    public String getSCode() {
        return sCode;
    }
}
