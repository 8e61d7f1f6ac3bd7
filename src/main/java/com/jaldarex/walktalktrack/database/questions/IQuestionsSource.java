/*
 * Contract for caching survey questions with their answer options: save in bulk, read all, read
 * those of one activity, and clear.
 */
package com.jaldarex.walktalktrack.database.questions;

import android.support.annotation.NonNull;

import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.researchaware.model.survey.Questions;

import java.util.List;

public interface IQuestionsSource {

    void deleteQuestions();

    List<Questions> getQuestions();

    long saveQuestions(@NonNull QuestionList questions);

    List<Questions> getSurveyQuestions(int id);
}
