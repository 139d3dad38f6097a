/*
 * Gathers a set of answers together with the MR, visit number, comment, hospital code and language
 * they belong to. Its fields carry no Gson annotations, so Gson uses the field names, capital
 * letters included, as JSON keys.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import java.util.List;

public class SendAnswerClass {
    private String MR;
    private String VisitNo;
    private String Comment;
    private String HospitalCode;
    private String Lang;

    /**
     * The list is stored as given, not copied, so later changes to the caller's list show up here.
     * It is null until set.
     */
    private List<AnswersModel> ParamList;

    public List<AnswersModel> getParamList() {
        return ParamList;
    }

    public void setParamList(List<AnswersModel> paramList) {
        ParamList = paramList;
    }

    public String getMR() {
        return MR;
    }

    public void setMR(String MR) {
        this.MR = MR;
    }

    public String getVisitNo() {
        return VisitNo;
    }

    public void setVisitNo(String visitNo) {
        VisitNo = visitNo;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getHospitalCode() {
        return HospitalCode;
    }

    public void setHospitalCode(String hospitalCode) {
        HospitalCode = hospitalCode;
    }

    public String getLang() {
        return Lang;
    }

    public void setLang(String lang) {
        Lang = lang;
    }


}
