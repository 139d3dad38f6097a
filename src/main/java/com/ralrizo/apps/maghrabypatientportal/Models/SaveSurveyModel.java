/*
 * Holds one read-only pair parsed by Gson, a question id and its saved evaluation, both ints.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One saved answer echoed back by the survey save; an empty list means nothing was saved.
 */
public class SaveSurveyModel {

    /**
     * Primitive ints read 0 when a key is missing.
     */
    @SerializedName("QuestionId")
    @Expose
    private int questionId;
    @SerializedName("Eval")
    @Expose
    private int eval;

    public int getQuestionId() {
        return questionId;
    }

    public int getEval() {
        return eval;
    }
}
