/*
 * Holds one question record from JSON, bound by upper-case keys, with plain accessors.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionsModel
{
    /**
     * ACTIVE is text, so any on/off check is a string comparison.
     */
    @SerializedName("ACTIVE")
    @Expose
    private String active;
    /**
     * result and questionid are primitive int, so a missing or null key leaves 0, and a real 0
     * cannot be told apart from absence.
     */
    @SerializedName("Result")
    @Expose
    private int result;

    /**
     * CATEGORYID is a Double. A JSON 4 reads as 4.0, so comparing it with an int category needs a
     * cast or intValue().
     */
    @SerializedName("CATEGORYID")
    @Expose
    private Double categoryid;

    /**
     * The question text comes under QUESTIONAR and QUESTIONLN as two independent strings.
     */
    @SerializedName("QUESTIONAR")
    @Expose
    private String questionar;

    @SerializedName("IOFG")
    @Expose
    private String iofg;

    @SerializedName("QUESTIONID")
    @Expose
    private int questionid;

    @SerializedName("QUESTIONLN")
    @Expose
    private String questionln;

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getQuestionln() {
        return questionln;
    }

    public void setQuestionln(String questionln) {
        this.questionln = questionln;
    }

    public String getQuestionar() {
        return questionar;
    }

    public void setQuestionar(String questionar) {
        this.questionar = questionar;
    }

    public Double getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(Double categoryid) {
        this.categoryid = categoryid;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getIofg() {
        return iofg;
    }

    public void setIofg(String iofg) {
        this.iofg = iofg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
