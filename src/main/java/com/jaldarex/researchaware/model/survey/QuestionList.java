package com.jaldarex.researchaware.model.survey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the study server's questions endpoint: {"questions":[...]}. The list is null when the
 * key is absent.
 */
public class QuestionList {

    @SerializedName("questions")
    @Expose
    private List<Questions> questions;

    public List<Questions> getQuestions() {
        return questions;
    }
}
