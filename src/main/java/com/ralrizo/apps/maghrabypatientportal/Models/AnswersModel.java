/*
 * Holds one evaluation answer: a question id and its score. Both are primitive ints, so each reads
 * 0 until its setter is called.
 */
package com.ralrizo.apps.maghrabypatientportal.Models;

public class AnswersModel {

    private int QuestionId;
    private String visitNo;
    private int Eval;
    private String hospCode;
    private String comment;
    private String lang;
    private String medicalNo;

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public int getEval() {
        return Eval;
    }

    public void setEval(int eval) {
        Eval = eval;
    }
}
