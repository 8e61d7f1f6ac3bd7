package com.jaldarex.researchaware.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One entry of surveyResponse.json: the question text, the chosen answer(s) and when it was
 * answered.
 */
public class Answers {

    @SerializedName("questions")
    @Expose
    private String questions;

    @SerializedName("answers")
    @Expose
    private List<String> answers;

    @SerializedName("date")
    @Expose
    private String date;

    public Answers() {
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public void setAnswers(List<String> answers) {
        this.answers = answers;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
