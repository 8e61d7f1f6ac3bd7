package com.jaldarex.researchaware.screentype.screens.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.screentype.base.BaseFragment;

import java.util.List;

/**
 * Non-dialog counterpart of SurveyBaseDialogFragment. It reads the same argument keys and returns
 * the same result extras.
 */
public class SurveyBaseFragment extends BaseFragment {

    protected List<Questions> mQuestionList;
    protected String mActivityTitle;
    protected TextView tvQuestion;
    protected int mPosition;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQuestionList = getArguments().getParcelableArrayList(SdkConstant.QUESTION);
        mActivityTitle = getArguments().getString(SdkConstant.ACTIVITY_TITLE);
        mPosition = getArguments().getInt(SdkConstant.POSITION);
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
        // A cancelled survey reports -1 as its id.
        intent.putExtra(SdkConstant.SURVERY_ID, -1);
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish(); // Close Current Activity

    }

    /**
     * This method called when user taken survey from Sdk Application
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

}
