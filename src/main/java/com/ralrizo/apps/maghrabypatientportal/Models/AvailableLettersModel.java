package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A POJO model for AvailableLetters json parsing from webservice result
 *
 */
public class AvailableLettersModel {

    /**
     * Kept as a String, so whatever the service sends, leading zeros included, survives parsing
     * unchanged.
     */
    @SerializedName("LetterCode")
    @Expose
    private String letterCode;
    /**
     * Latin and Arabic names are separate keys. Either can be null on its own if the service omits
     * it, so check the one you display.
     */
    @SerializedName("LetterNameLatin")
    @Expose
    private String letterNameLatin;
    @SerializedName("LetterNameArabic")
    @Expose
    private String letterNameArabic;

    /**
     * @return The letterCode
     */
    public String getLetterCode() {
        return letterCode;
    }

    /**
     * @param letterCode The LetterCode
     */
    public void setLetterCode(String letterCode) {
        this.letterCode = letterCode;
    }

    /**
     * @return The letterNameLatin
     */
    public String getLetterNameLatin() {
        return letterNameLatin;
    }

    /**
     * @param letterNameLatin The LetterNameLatin
     */
    public void setLetterNameLatin(String letterNameLatin) {
        this.letterNameLatin = letterNameLatin;
    }

    /**
     * @return The letterNameArabic
     */
    public String getLetterNameArabic() {
        return letterNameArabic;
    }

    /**
     * @param letterNameArabic The LetterNameArabic
     */
    public void setLetterNameArabic(String letterNameArabic) {
        this.letterNameArabic = letterNameArabic;
    }

}
