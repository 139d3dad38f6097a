/*
 * Holds one appointment record as Gson reads it from JSON. Each field is bound to the exact,
 * case-sensitive key in its @SerializedName, and @Expose includes it when Gson is built to require
 * that annotation. There is no constructor and no logic, so every field starts null and stays null
 * when its key is absent. The getters and setters only read and write their field, so callers can
 * also fill or change a record by hand.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyAppointmentsModel
{
    /**
     * The speciality code and the Speciality name further down arrive under separate keys, and
     * nothing here keeps them consistent.
     */
    @SerializedName("SpecialityCode")
    @Expose
    private String specialityCode;
    /**
     * BookingTimeAccordingtoLang holds a second text form of the time, kept apart from BookingTime
     * below. Neither is derived from the other, so a caller has to pick which one to read.
     */
    @SerializedName("BookingTimeAccordingtoLang")
    @Expose
    private String bookingTimeAccordingtoLang;
    /**
     * BookingDate is kept as an unparsed string, so any date arithmetic has to parse it first.
     * Comparing the raw strings orders them by character, not by date.
     */
    @SerializedName("BookingDate")
    @Expose
    private String bookingDate;
    @SerializedName("BookingTime")
    @Expose
    private String bookingTime;

    /**
     * Stored as a String. If the JSON carries a number here, Gson's string reading still accepts
     * it, so 10234 becomes "10234".
     */
    @SerializedName("BookingNumber")
    @Expose
    private String bookingNumber;

    @SerializedName("BookingStatus")
    @Expose
    private String bookingStatus;

    @SerializedName("Currency")
    @Expose
    private String currency;

    @SerializedName("DrCode")
    @Expose
    private String drCode;

    @SerializedName("MR")
    @Expose
    private String mr;

    @SerializedName("DrName")
    @Expose
    private String drName;

    @SerializedName("HospitalName")
    @Expose
    private String hospitalName;

    @SerializedName("HospitalMapURL")
    @Expose
    private String hospitalMapURL;

    /**
     * Latitude and longitude are strings, and turning them into numbers is left to the caller.
     * Double.parseDouble throws on "" and on null.
     */
    @SerializedName("HospitalLatitude")
    @Expose
    private String hospitalLatitude;

    @SerializedName("HospitalLongitude")
    @Expose
    private String hospitalLongitude;

    @SerializedName("HospitalURL")
    @Expose
    private String hospitalURL;

    @SerializedName("UserCode")
    @Expose
    private String userCode;

    @SerializedName("HospitalCode")
    @Expose
    private String hospitalCode;

    /**
     * Price is text, not a number, and sits beside Currency. A JSON value of 150 arrives as "150",
     * so summing prices needs an explicit parse, which fails on an empty string.
     */
    @SerializedName("Price")
    @Expose
    private String price;

    @SerializedName("Username")
    @Expose
    private String username;

    @SerializedName("HospitalAddress")
    @Expose
    private String hospitalAddress;

    /**
     * TransactionDate is a separate string from BookingDate. This class never derives one from the
     * other or checks their order.
     */
    @SerializedName("TransactionDate")
    @Expose
    private String transactionDate;

    @SerializedName("Speciality")
    @Expose
    private String speciality;

    /**
     * Declared as Object, so Gson picks the runtime type from the JSON. A string gives String, a
     * number gives Double, an object gives a Map, and a null or missing key gives null. Callers
     * must check the type before casting.
     */
    @SerializedName("Gender")
    @Expose
    private Object gender;

    @SerializedName("BookingAccount")
    @Expose
    private String bookingAccount;

    @SerializedName("BookingDateAccordingtoLang")
    @Expose
    private String bookingDateAccordingtoLang;

    @SerializedName("NationalID")
    @Expose
    private String nationalID;

    @SerializedName("BirthDate")
    @Expose
    private String birthDate;

    /**
     * BloodGroup and BloodRH use the same Object typing as Gender and need the same type check
     * before use.
     */
    @SerializedName("BloodGroup")
    @Expose
    private Object bloodGroup;

    @SerializedName("BloodRH")
    @Expose
    private Object bloodRH;

    /**
     * Unlike most keys here, this one starts lower-case. Gson matches keys by exact case, so a
     * payload sending "DoctorGender" would leave this field null.
     */
    @SerializedName("doctorGender")
    @Expose
    private String doctorGender;

    @SerializedName("NationalIDType")
    @Expose
    private String nationalIDType;

    /**
     * DrImage is kept as the string received; nothing here decodes or validates it.
     */
    @SerializedName("DrImage")
    @Expose
    private String drImage;
    public String getHospitalLatitude()
    {
        return hospitalLatitude;
    }

    public void setHospitalLatitude(String hospitalLatitude)
    {
        this.hospitalLatitude = hospitalLatitude;
    }

    public String getHospitalLongitude()
    {
        return hospitalLongitude;
    }

    public void setHospitalLongitude(String hospitalLongitude)
    {
        this.hospitalLongitude = hospitalLongitude;
    }

    public String getHospitalMapURL()
    {
        return hospitalMapURL;
    }

    public void setHospitalMapURL(String hospitalMapURL)
    {
        this.hospitalMapURL = hospitalMapURL;
    }

    public String getHospitalCode() {
        return hospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        this.hospitalCode = hospitalCode;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospitalURL() {
        return hospitalURL;
    }

    public void setHospitalURL(String hospitalURL) {
        this.hospitalURL = hospitalURL;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    public String getMr() {
        return mr;
    }

    public void setMr(String mr) {
        this.mr = mr;
    }

    public String getDrCode() {
        return drCode;
    }

    public void setDrCode(String drCode) {
        this.drCode = drCode;
    }

    public String getDrName() {
        return drName;
    }

    public void setDrName(String drName) {
        this.drName = drName;
    }

    public String getDoctorGender() {
        return doctorGender;
    }

    /**
     * The parameter is named gender, but it writes doctorGender, not the Object field that
     * setGender changes.
     */
    public void setDoctorGender(String gender) {
        this.doctorGender = gender;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getSpecialityCode() {
        return specialityCode;
    }

    public void setSpecialityCode(String specialityCode) {
        this.specialityCode = specialityCode;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingDateAccordingtoLang()
    {
        return bookingDateAccordingtoLang;
    }

    public void setBookingDateAccordingtoLang(String bookingDateAccordingtoLang)
    {
        this.bookingDateAccordingtoLang = bookingDateAccordingtoLang;
    }

    public String getBookingTimeAccordingtoLang() {
        return bookingTimeAccordingtoLang;
    }

    public void setBookingTimeAccordingtoLang(String bookingTimeAccordingtoLang) {
        this.bookingTimeAccordingtoLang = bookingTimeAccordingtoLang;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns whichever runtime type Gson chose for the field, as described at its declaration.
     */
    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getBookingNumber() {
        return bookingNumber;
    }

    public void setBookingNumber(String bookingNumber) {
        this.bookingNumber = bookingNumber;
    }

    public String getBookingAccount() {
        return bookingAccount;
    }

    public void setBookingAccount(String bookingAccount) {
        this.bookingAccount = bookingAccount;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public Object getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(Object bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public Object getBloodRH() {
        return bloodRH;
    }

    public void setBloodRH(Object bloodRH) {
        this.bloodRH = bloodRH;
    }

    public String getNationalID() {
        return nationalID;
    }

    public void setNationalID(String nationalID) {
        this.nationalID = nationalID;
    }

    public String getNationalIDType() {
        return nationalIDType;
    }

    public void setNationalIDType(String nationalIDType) {
        this.nationalIDType = nationalIDType;
    }

    public String getDrImage() {
        return drImage;
    }

    public void setDrImage(String drImage) {
        this.drImage = drImage;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }
}
