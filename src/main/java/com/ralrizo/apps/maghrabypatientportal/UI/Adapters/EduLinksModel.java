package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EduLinksModel {


    /**
     * Numeric keys are Double because Gson reads JSON numbers as double values here, so an integer
     * 12 arrives as 12.0.
     */
    @SerializedName("ID")
    @Expose
    private Double id;

    @SerializedName("PESPECCODE")
    @Expose
    private Double pespeccode;

    /**
     * Object fields take whatever Gson finds: null, a String, a Double, a List or a Map. Check the
     * type before casting.
     */
    @SerializedName("PELIBCODE")
    @Expose
    private Object pelibcode;

    @SerializedName("DGDGCD")
    @Expose
    private Object dgdgcd;

    /**
     * LINK is used unchanged as the row text and as the URI opened on tap. It must be non-null,
     * because the click handler lower-cases it.
     */
    @SerializedName("LINK")
    @Expose
    private String link;

    @SerializedName("USERID")
    @Expose
    private String userid;

    @SerializedName("CASENO")
    @Expose
    private String caseno;

    @SerializedName("MEDNO")
    @Expose
    private Double medno;

    @SerializedName("HOSPCODE")
    @Expose
    private String hospcode;

    /**
     * @return The id
     */
    public Double getId() {
        return id;
    }

    /**
     * @param id The ID
     */
    public void setId(Double id) {
        this.id = id;
    }

    /**
     * @return The pespeccode
     */
    public Double getPespeccode() {
        return pespeccode;
    }

    /**
     * @param pespeccode The PESPECCODE
     */
    public void setPespeccode(Double pespeccode) {
        this.pespeccode = pespeccode;
    }

    /**
     * @return The pelibcode
     */
    public Object getPelibcode() {
        return pelibcode;
    }

    /**
     * @param pelibcode The PELIBCODE
     */
    public void setPelibcode(Object pelibcode) {
        this.pelibcode = pelibcode;
    }

    /**
     * @return The dgdgcd
     */
    public Object getDgdgcd() {
        return dgdgcd;
    }

    /**
     * @param dgdgcd The DGDGCD
     */
    public void setDgdgcd(Object dgdgcd) {
        this.dgdgcd = dgdgcd;
    }

    /**
     * @return The link
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link The LINK
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * @return The userid
     */
    public String getUserid() {
        return userid;
    }

    /**
     * @param userid The USERID
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * @return The caseno
     */
    public String getCaseno() {
        return caseno;
    }

    /**
     * @param caseno The CASENO
     */
    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    /**
     * @return The medno
     */
    public Double getMedno() {
        return medno;
    }

    /**
     * @param medno The MEDNO
     */
    public void setMedno(Double medno) {
        this.medno = medno;
    }

    /**
     * @return The hospcode
     */
    public String getHospcode() {
        return hospcode;
    }

    /**
     * @param hospcode The HOSPCODE
     */
    public void setHospcode(String hospcode) {
        this.hospcode = hospcode;
    }

}
