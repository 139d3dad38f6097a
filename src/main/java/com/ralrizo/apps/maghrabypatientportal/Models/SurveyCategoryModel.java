/*
 * Holds one category parsed by Gson, with English and Arabic names and its nested question list,
 * which Gson builds as QuestionsModel objects.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One category of survey questions.
 */
public class SurveyCategoryModel {

    @SerializedName("CatName")
    @Expose
    private String catName;
    @SerializedName("CatNameAr")
    @Expose
    private String catNameAr;
    /**
     * Null, not empty, when the reply has no Questions key.
     */
    @SerializedName("Questions")
    @Expose
    private List<QuestionsModel> questions;

    public String getCatName() {
        return catName;
    }

    public String getCatNameAr() {
        return catNameAr;
    }

    public List<QuestionsModel> getQuestions() {
        return questions;
    }
}
