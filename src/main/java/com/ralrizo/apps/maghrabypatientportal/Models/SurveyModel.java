/*
 * Holds a survey as Gson maps it: a mandatory-answers flag, a rated-before flag, a comment and a
 * list of question groups. Gson builds each list element as a SurveyCategoryModel, taking the type
 * from the list's declared generic type.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyModel {

    /**
     * The boxed flags stay null when omitted, so unboxing them without a check throws.
     */
    @Expose
    @SerializedName("AnswerQuestionsISMandatory")
    private Boolean answerQuestionsISMandatory;
    @Expose
    @SerializedName("Comment")
    private String comment;
    @Expose
    @SerializedName("RatedBefore")
    private Boolean ratedBefore;
    /**
     * The explicit null matches the default, so the list stays null, not empty, when the key is
     * missing. Check it before iterating.
     */
    @Expose
    @SerializedName("LstQuestionWithAnswer")
    private List<SurveyCategoryModel> lstQuestionWithAnswer = null;

    public Boolean getRatedBefore() {
        return ratedBefore;
    }

    public void setRatedBefore(Boolean ratedBefore) {
        this.ratedBefore = ratedBefore;
    }

    public Boolean getAnswerQuestionsISMandatory() {
        return answerQuestionsISMandatory;
    }

    public void setAnswerQuestionsISMandatory(Boolean answerQuestionsISMandatory) {
        this.answerQuestionsISMandatory = answerQuestionsISMandatory;
    }

    public List<SurveyCategoryModel> getLstQuestionWithAnswer() {
        return lstQuestionWithAnswer;
    }

    public void setLstQuestionWithAnswer(List<SurveyCategoryModel> lstQuestionWithAnswer) {
        this.lstQuestionWithAnswer = lstQuestionWithAnswer;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
