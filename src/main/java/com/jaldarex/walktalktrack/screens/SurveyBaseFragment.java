/*
 * Shared base for the survey pages. onCreate unpacks the question list, title and position that
 * each page's newInstance put into its arguments, so every subclass must be created with those
 * keys. The helpers end the activity with a completed or cancelled result, ask for confirmation
 * before cancelling, write the answers to SurveyResponse.json in the walk-test folder and start
 * the wear sync service.
 */
package com.jaldarex.walktalktrack.screens;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseFragment;
import com.jaldarex.researchaware.screentype.base.OnBackPressListener;
import com.jaldarex.researchaware.screentype.base.OnNextListener;
import com.jaldarex.walktalktrack.datalayer.BackGroundWearService;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.researchaware.model.Answers;
import com.jaldarex.researchaware.model.survey.Questions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SurveyBaseFragment extends BaseFragment {

    protected TextView tvQuestion;
    protected List<Questions> mQuestionList;
    protected String mActivityTitle;
    protected OnBackPressListener mIOnBackPressListener;
    protected OnNextListener mIOnNextListener;
    protected int mPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before this runs; without them, this line throws
        // NullPointerException.
        mQuestionList = getArguments().getParcelableArrayList("question");
        mActivityTitle = getArguments().getString("activity_title");
        mPosition = getArguments().getInt("mPosition");
    }

    /*
   * Method for finishing the survey as cancelled*/
    protected void navigateToActivityScreenCancelled() {
        Intent mIntent = new Intent();
        mIntent.putExtra("is_survey_completed", false);
        mIntent.putExtra("survey_id", -1);
        getActivity().setResult(Activity.RESULT_CANCELED, mIntent);
        getActivity().finish();
    }

    protected void navigateToActivityScreen() {
        Intent mIntent = new Intent();
        mIntent.putExtra("is_survey_completed", true);
        // The id comes from the first question, so the list must hold at least one entry.
        mIntent.putExtra("survey_id", mQuestionList.get(0).getActivityId());
        getActivity().setResult(Activity.RESULT_OK, mIntent);
        getActivity().finish();
    }

    /*
   * Method for checking wanna cancel activity or not*/
    protected void showCancelAlert() {
        // The dialog can't be cancelled, so only its buttons close it. The negative button just
        // dismisses it, while Ok finishes the activity with RESULT_CANCELED.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are sure wanna cancel?").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                navigateToActivityScreenCancelled();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Questions with empty text are skipped, which leaves out pages whose entry carries no
     * question. Each question that is kept becomes one Answers entry, holding its single answer in
     * a one-element list and its recorded time.
     */
    protected void saveAnswerJsonInAppFolder() {
        List<Answers> mAnswersList = new ArrayList<>();
        for (Questions mQuestion : mQuestionList) {
            if (TextUtils.isEmpty(mQuestion.getQuestion())) {
                continue;
            }
            Answers mAnswers = new Answers();
            mAnswers.setQuestions(mQuestion.getQuestion());
            List<String> mValue = new ArrayList<>();
            mValue.add(mQuestion.getAnswer());
            mAnswers.setAnswers(mValue);
            mAnswers.setDate(mQuestion.getCurrentTime());
            mAnswersList.add(mAnswers);
        }
        Type answersListType = new TypeToken<List<Answers>>() {
        }.getType();
        String json = new Gson().toJson(mAnswersList, answersListType);

        String walkTestFolderPath = WearPrefSingleton.getInstance().getWalkTestFolderPath();

        // A folder path kept in preferences is reused; when there is none, a new unique app folder
        // is created.
        saveProcess(TextUtils.isEmpty(walkTestFolderPath) ? WearUtils.createUniqueAppFolder(getActivity()) : new File(walkTestFolderPath), json, "SurveyResponse.json");
    }

    /**
     * FileWriter without append replaces any earlier file of the same name, and try-with-resources
     * closes the writer. The stored folder path is cleared only after a successful write, so the
     * next save with no stored path creates a new folder. On IOException the failure is only
     * logged and the path is kept.
     */
    private void saveProcess(File path, String json, String fileName) {
        File file = new File(path, fileName);
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(json);
            Log.e("Saved: ", json);
            Log.e("Save Path ", path.toString());
            WearPrefSingleton.getInstance().saveWalkTestFolderPath(null);
            Log.e("Save Path ", WearPrefSingleton.getInstance().getWalkTestFolderPath());

        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }

    }

    /**
     * Starts BackGroundWearService on every call; Android delivers repeat starts to the running
     * service instead of creating a new one.
     */
    protected void startWearSyncService() {
        Intent intent = new Intent(getActivity(), BackGroundWearService.class);
        getActivity().startService(intent);
    }
}
