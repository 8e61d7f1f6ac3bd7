/*
 * Shows whether the user qualified for the study, using the eligibility flag, age and birth date
 * passed in the launching intent, and offers one toolbar action. For an eligible user the action
 * saves the study data, replacing any stored record, and asks EligibilityPresenter whether the
 * invite code step is enabled. The presenter's callbacks hide the loader and then open the invite
 * screen or go straight to registration. For an ineligible user the action returns to the welcome
 * screen as a fresh task.
 */
package com.jaldarex.walktalktrack.screens.eligibility;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.design.widget.Snackbar;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.screens.invite.InviteActivity;
import com.jaldarex.walktalktrack.screens.invite.InviteApi;
import com.jaldarex.walktalktrack.screens.registration.RegisterActivity;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;
import com.jaldarex.walktalktrack.application.AppConstants;

public class EligibilityActivity extends BaseActivity implements View.OnClickListener, EligibilityView {


    private ImageView mImgEligibility;
    private TextView mTvDescrption;
    private Menu mMenu;
    private TextView mTvTitle,mTvDone;

    private boolean mIsEligible;

    private int mYear;
    private int mMonth;
    private int mDay;
    private String mAge;

    private EligibilityPresenter mEligibilityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_eligibility);
        // initViews must run before initToolbar because the toolbar's label and click action
        // depend on mIsEligible, which initViews reads from the intent.
        initViews();
        initToolbar();

        mEligibilityPresenter = new EligibilityPresenter(this,new InviteApi());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        mTvTitle = (TextView) toolbar.findViewById(R.id.title);
        mTvDone = (TextView) toolbar.findViewById(R.id.done);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvTitle.setText(R.string.eligibility_title);
        // The label is chosen once at creation: IS_ELIGIBLE true shows R.string.next, while false
        // or a missing extra shows R.string.quit.
        if (mIsEligible) {
            mTvDone.setText(R.string.next);
        } else {
            mTvDone.setText(R.string.quit);
        }
        mTvDone.setOnClickListener(view -> {
            if (mIsEligible) {
                performEligibleCondition();
            } else {
                Intent i = new Intent(EligibilityActivity.this, WelcomeActivity.class);
                // Clearing the task and starting a new one removes this screen and those before it
                // from the back stack, so pressing back does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
    }

    private void performEligibleCondition() {
        StudyData studyData = new StudyData(mYear, mMonth, mDay, mAge,mIsEligible);
        StudyRepository.getInstance().deleteStudyData();
        StudyRepository.getInstance().saveStudyData(studyData);

        // Without a connection no loader is shown and the presenter is not called, so the user
        // only sees the snackbar and can tap again.
        if (ConnectivityReceiver.isConnected()) {
            showLoader("Verifying invite code setting");
            mEligibilityPresenter.performInviteCodeToggleApiCall();
        } else {
            Utility.showSnackBar(findViewById(R.id.parent), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    private void initViews() {

        mImgEligibility = (ImageView) findViewById(R.id.imgEligibility);
        mTvDescrption = (TextView) findViewById(R.id.tvDescrption);


        // Missing extras fall back to false and 0, so a launch without them is shown as not
        // eligible; the age may be null.
        mIsEligible = getIntent().getBooleanExtra(AppConstants.IS_ELIGIBLE, false);

        mYear = getIntent().getIntExtra(AppConstants.YEAR, 0);
        mMonth = getIntent().getIntExtra(AppConstants.MONTH, 0);
        mDay = getIntent().getIntExtra(AppConstants.DAY, 0);

        mAge = getIntent().getStringExtra(AppConstants.AGE);


        if (mIsEligible) {
            mImgEligibility.setBackgroundResource(R.drawable.eligibility);
            mTvDescrption.setText(R.string.eligibility_allowed);
        } else {
            mImgEligibility.setBackgroundResource(R.drawable.eligibility_denied);
            mTvDescrption.setText(R.string.eligibility_denied);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }


    @Override
    public void onValidationSuccess(boolean isValid) {
        // The loader shown in performEligibleCondition is hidden in each of the three presenter
        // callbacks.
        hideLoader();
        navigateToNextScreen(isValid);
    }

    @Override
    public void onValidationFail(String errorMsg) {
        hideLoader();
    }

    @Override
    public void onApiError(String errorMsg) {
        hideLoader();
    }


    private void navigateToNextScreen(boolean isValid) {
        // isValid is the server's invite-code toggle: true sends the user to enter a code, false
        // skips straight to registration.
        if (isValid) {
            startActivity(new Intent(EligibilityActivity.this, InviteActivity.class));
        } else {
            startActivity(new Intent(EligibilityActivity.this, RegisterActivity.class));
        }
    }
}
