/*
 * Base dialog fragment for survey pages. It reads the questions, title and position from
 * arguments, writes answers as JSON files, and returns a result to the launching activity.
 * saveAnswerJsonInAppFolder builds one Answers entry per question that has text, serializes the
 * list, and picks the folder: the stored walk test path, or a new app folder. saveProcess writes
 * each file and clears the stored path after a successful write. The two navigate methods set the
 * activity result and finish the host.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.Answers;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SurveyBaseDialogFragment extends DialogFragment {

    protected String mActivityTitle;
    protected List<Questions> mQuestionList;
    protected int mPosition;
    // UI Components
    protected TextView tvQuestion;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying these keys; without an arguments bundle, getArguments
        // returns null.
        mQuestionList = getArguments().getParcelableArrayList(SdkConstant.QUESTION);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mPosition = getArguments().getInt(SdkConstant.POSITION);
    }

    /**
     * Call when user completed activity
     * Generate JSon File of User Answers
     */
    protected void saveAnswerJsonInAppFolder(String discardReason) {
        List<Answers> answers = new ArrayList<>();
        Answers answersObj;
        // Each question yields one Answers entry holding its single answer in a one-element list.
        // For example, questions "Q1", an empty entry and "Q2" produce two entries.
        for (Questions question : mQuestionList) {
            // Skip entries without question text
            if (TextUtils.isEmpty(question.getQuestion())) {
                continue;
            } else {
                answersObj = new Answers();
                answersObj.setQuestions(question.getQuestion());
                List<String> answerList = new ArrayList<>();
                answerList.add(question.getAnswer());
                answersObj.setAnswers(answerList);
                answersObj.setDate(question.getCurrentTime());
                answers.add(answersObj);
            }

        }
        Type answersType = new TypeToken<List<Answers>>() {
        }.getType();
        String mJsonString = new Gson().toJson(answers, answersType);
        // Reusing the stored walk test folder places the survey file beside the walk test data. If
        // no path is stored, a new unique folder is created.
        String folderPath = SdkSharedPrefSingleton.getInstance().getWalkTestFolderPath();
        File folder = null;
        if(TextUtils.isEmpty(folderPath))
            folder = SdkUtils.createUniqueAppFolder(getActivity(), true);
        else
            folder = new File(folderPath);
        // The discard reason is written as the raw string, not passed through Gson, even though
        // the file name ends in .json.
        saveProcess(folder, mJsonString, "surveyResponse.json");
        if(!TextUtils.isEmpty(discardReason))
            saveProcess(folder, discardReason, "discardReason.json");
    }

    protected void saveProcess(File folder, String content, String fileName) {
        File file = new File(folder, fileName);
        FileWriter out = null;
        try {
            out = new FileWriter(file);
            BufferedWriter bufferedWriter = new BufferedWriter(out);
            bufferedWriter.write(content);
            bufferedWriter.close();
            Log.e("Saved: ", content );
            Log.e("Save Path ", folder.toString() );
            // The stored path is cleared after each successful write. A discard-reason write in
            // the same save still uses the File passed in, but a later save gets a new folder.
            SdkSharedPrefSingleton.getInstance().saveWalkTestFolderPath(null);
            Log.e("Save Path ", SdkSharedPrefSingleton.getInstance().getWalkTestFolderPath());
        } catch (IOException e) {
            // A failed write is only logged: the stored path stays set, and the caller is not
            // told.
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * This method called when user taken survey from Sdk Applilcation
     * and pass result to applciation
     */
    protected void navigateToActivityScreen() {

        /**
         * Return to SDK Activity with result
         */
        Intent intent = new Intent();
        intent.putExtra(SdkConstant.IS_SURVEY_COMPLETED, true);
        // The survey id comes from the first question, so the list must not be empty.
        intent.putExtra(SdkConstant.SURVERY_ID, mQuestionList.get(0).getActivityId());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish(); // Close Current Activity

    }

    /**
     * This method called when user close whole survey from SdkApplication
     * and pass result to application
     */
    protected void navigateToActivityScreenCancelled() {


        /**
         * Return to SDK Activity with result
         */
        Intent intent = new Intent();
        intent.putExtra(SdkConstant.IS_SURVEY_COMPLETED, false);
        // A cancel always reports -1 as the survey id, together with RESULT_CANCELED.
        intent.putExtra(SdkConstant.SURVERY_ID, -1);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish(); // Close Current Activity
    }
}
