/*
 * Shows a confirmation screen titled with the survey_title extra. Start launches SurveyActivity,
 * passing on the question list and title from this screen's own intent. If the survey returns
 * RESULT_OK with is_survey_completed true, it restarts BottomBarActivity in a fresh task carrying
 * the survey id and the flag. BottomBarActivity reads those in onNewIntent and applies them in
 * onStart. Cancel, or any result other than RESULT_OK with data, closes this screen.
 */
package com.jaldarex.walktalktrack.screens.bottombar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;

public class SurveyConfirmActivity extends BaseActivity {

    private TextView mTvSurveyTitle;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Button mBtnStart;
    private Dialog dialog;
    private TextView mToolbarCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_survey_confirm);

        initViews();
        initToolbar();
        initToolbarListeners();
    }

    private void initViews() {
        mTvSurveyTitle = findViewById(R.id.tvActivityTitle);
        mBtnStart = findViewById(R.id.btnStart);

        mTvSurveyTitle.setText(getIntent().getStringExtra("survey_title"));

    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbarTitle = mToolbar.findViewById(R.id.title);
        mToolbarTitle.setPadding(30, 0, 0, 0);
        mToolbarCancel = mToolbar.findViewById(R.id.cancel);
        mToolbarTitle.setText(getIntent().getStringExtra("survey_title"));
        setSupportActionBar(mToolbar);
    }

    private void initToolbarListeners() {
        mToolbarCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mBtnStart.setOnClickListener(view -> {
            Intent intent = new Intent(this, SurveyActivity.class);
            intent.putExtra("survey_question_list", getIntent().getStringExtra("survey_question_list"));
            intent.putExtra("activity_title", getIntent().getStringExtra("survey_title"));

            // Reuses BottomBarActivity's request code. onActivityResult never checks the code, so
            // any result returning here is handled the same way.
            startActivityForResult(intent, BottomBarActivity.SURVEY_REQUEST_CODE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            boolean isSurveyCompleted = data.getBooleanExtra("is_survey_completed", false);
            int surveyId = data.getIntExtra("survey_id", -1);

            // A RESULT_OK that is not marked completed leaves this screen open, so the survey can
            // be started again.
            if (isSurveyCompleted) {
                Intent intent = new Intent(this, BottomBarActivity.class);
                intent.putExtra("survey_id", surveyId);
                intent.putExtra("is_survey_completed", isSurveyCompleted);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so a new
                // BottomBarActivity is created and reads these extras in onCreate.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }
}
