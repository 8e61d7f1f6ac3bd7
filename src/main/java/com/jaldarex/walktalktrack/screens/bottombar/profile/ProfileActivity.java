/*
 * Shows the user's profile. Personal details come from local repositories, read-only switches
 * reflect the synced wearable, and rows open feedback email, the privacy policy, Google Fit
 * history, and sign-out or withdrawal confirmations. Network work goes through ProfilePresenter,
 * built with sign-out, withdraw and profile APIs, which reports back through the ProfileView
 * methods here; each of those first dismisses the progress bar shown before the request. The
 * profile flag decides whether details show real values or a masked placeholder. While resumed, a
 * local broadcast receiver listens for an emergency call message and asks for call permission.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoView;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.fithistory.GoogleFitHistoryActivity;
import com.jaldarex.walktalktrack.screens.bottombar.learn.DescriptionActivity;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;

import java.io.File;

public class ProfileActivity extends BaseActivity implements AdditionalInfoView, View.OnClickListener, ProfileView {

    /**
     * Display only: both are made unclickable in initViews and are set solely by setWearble.
     */
    private Switch androidWatch, fitbit;
    private LinearLayout mParent;
    private AdditionalInfo additionalInfo;
    /**
     * Shown in place of a personal value while profile is false.
     */
    private String encrypted="***";
    private ProfilePresenter profilePresenter;
    /**
     * Defaults to false. It chooses real versus masked details in initViews, and in onSuccess it
     * chooses between restarting at BottomBarActivity and just refreshing the switches.
     */
    private boolean profile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // This activity is passed as the ProfileView that receives every result of the three APIs.
        profilePresenter=new ProfilePresenter(this,new SignOutApi(),new WithdrawApi(),new GetProfileApi());
        initToolBar();
        initViews();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose android.R.id.home tap finishes this screen in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        title.setText(R.string.menu_bottom_about_me);
    }

    private void initViews() {

        // Read once here; later refreshes of the switches re-read the repository instead of using
        // this field.
        additionalInfo = AdditionalInfoRepository.getInstance().getAdditionalInfo();

        TextView age = findViewById(R.id.tvAge);
        TextView gender = findViewById(R.id.tvGender);
        TextView height = findViewById(R.id.tvHeight);
        TextView weight = findViewById(R.id.tvWeight);
        TextView diagnosed = findViewById(R.id.tvDiagnosed);
        TextView medication = findViewById(R.id.tvMedication);

        androidWatch = findViewById(R.id.watch_switch);
        fitbit =  findViewById(R.id.fitbit_switch);

        // Age comes from the study data and the other details from additionalInfo; because of the
        // conditional, the repository values are only read when profile is true.
        age.setText(profile?StudyRepository.getInstance().getStudyData().getAge():encrypted);
        gender.setText(profile? additionalInfo.getGender():encrypted);
        height.setText(profile? additionalInfo.getHeight():encrypted);
        weight.setText(profile? additionalInfo.getWeigh():encrypted);
        diagnosed.setText(profile? additionalInfo.getDiagnosed():encrypted);
        medication.setText(profile? additionalInfo.getMedication():encrypted);

        // Blocks user toggling, while setChecked from code still works.
        androidWatch.setClickable(false);
        fitbit.setClickable(false);
        // Must run after the switches are looked up, since setWearble sets them directly.
        setWearble(additionalInfo);

        RelativeLayout userLayout = findViewById(R.id.user_layout);
        userLayout.setVisibility(View.VISIBLE);
        TextView userName = findViewById(R.id.tvUserName);
        // User name and email are masked unconditionally, and tapping either shows the encryption
        // notice.
        userName.setText("***");
        userName.setOnClickListener(this);

        RelativeLayout emailLayout = findViewById(R.id.email_layout);
        emailLayout.setVisibility(View.VISIBLE);
        TextView email = findViewById(R.id.tvEmail);
        email.setVisibility(View.VISIBLE);
        email.setText("***");
        email.setOnClickListener(this);

        RelativeLayout googleFitLayout = findViewById(R.id.googlefit_layout);
        googleFitLayout.setVisibility(View.VISIBLE);
        TextView googleFitHeartRate = findViewById(R.id.tvHeartRate);
        TextView googleFitStep = findViewById(R.id.tvStepCount);
        googleFitHeartRate.setOnClickListener(this);
        googleFitStep.setOnClickListener(this);

        RelativeLayout policyLayout = findViewById(R.id.policy_layout);
        policyLayout.setVisibility(View.VISIBLE);
        TextView policy = findViewById(R.id.policy);
        policy.setOnClickListener(this);

        RelativeLayout feedbackLayout = findViewById(R.id.feedback_layout);
        feedbackLayout.setVisibility(View.VISIBLE);
        TextView feedback = findViewById(R.id.feedBack);
        feedback.setOnClickListener(this);

        RelativeLayout withdrawLayout = findViewById(R.id.withdraw_layout);
        withdrawLayout.setVisibility(View.VISIBLE);
        TextView withdraw = findViewById(R.id.withDraw);
        withdraw.setOnClickListener(this);

        RelativeLayout signoutLayout = findViewById(R.id.signout_layout);
        signoutLayout.setVisibility(View.VISIBLE);
        TextView signout = findViewById(R.id.signOut);
        signout.setOnClickListener(this);

        // The six detail views are found again by id only to attach the click listener, and all of
        // them lead to encryptAlert.
        findViewById(R.id.tvAge).setOnClickListener(this);
        findViewById(R.id.tvGender).setOnClickListener(this);
        findViewById(R.id.tvHeight).setOnClickListener(this);
        findViewById(R.id.tvWeight).setOnClickListener(this);
        findViewById(R.id.tvDiagnosed).setOnClickListener(this);
        findViewById(R.id.tvMedication).setOnClickListener(this);

        // Anchor view for the snackbars shown by sign-out and by the confirmation dialogs.
        mParent = findViewById(R.id.main_content);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and super still receives the item and its result is
        // returned.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks at most one switch. For example, a stored wear value of "FITBIT" matches
     * R.string.fitbit ignoring case, so fitbit is checked and the watch switch cleared; null or
     * any other value clears both.
     */
    private void setWearble(AdditionalInfo additionalInfo){
        if(additionalInfo.getWear()!=null){
            if(additionalInfo.getWear().equalsIgnoreCase(getString(R.string.watch))){
                androidWatch.setChecked(true);
                fitbit.setChecked(false);
            }else if(additionalInfo.getWear().equalsIgnoreCase(getString(R.string.fitbit))){
                androidWatch.setChecked(false);
                fitbit.setChecked(true);
            }else{
                androidWatch.setChecked(false);
                fitbit.setChecked(false);
            }
        }else{
            androidWatch.setChecked(false);
            fitbit.setChecked(false);
        }
    }

    @Override
    public void onClick(View view) {

        // Each case handles one view id; ids not listed fall to default and do nothing.
        switch (view.getId()) {
            case R.id.feedBack:
                // ACTION_SENDTO with a mailto URI limits the choice to email apps. resolveActivity
                // is checked first because startActivity would throw when no app can handle the
                // intent.
                Intent email = new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:feedback@example.com"));
                email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                if (email.resolveActivity(getPackageManager()) != null) {
                    startActivity(email);
                } else {
                    Toast.makeText(this, "There are no apps to support your actions on your mobile", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.signOut:
                // Sign-out is refused while survey data still waits to upload; withdrawal has no
                // such check.
                if (isPendingUpload()) {
                    Utility.showSnackBar(mParent, getString(R.string.survey_upload_pending), Snackbar.LENGTH_LONG);
                } else {
                    signOutAlert(this);
                }
                break;
            case R.id.withDraw:
                withDrawAlert(this);
                break;
            case R.id.tvAge:
            case R.id.tvGender:
            case R.id.tvHeight:
            case R.id.tvWeight:
            case R.id.tvMedication:
            case R.id.tvDiagnosed:
            case R.id.tvEmail:
            case R.id.tvUserName:
                encryptAlert(this);
                break;
            // The heart-rate and step rows open the same history screen, told apart only by the
            // boolean flag.
            case R.id.tvHeartRate:
                callGoogleFitActivity(true);
                break;
            case R.id.tvStepCount:
                callGoogleFitActivity(false);
                break;
            case R.id.policy:
                // Uses the same page_title and html_file extras that the news feed uses to open
                // DescriptionActivity.
                Intent intent = new Intent(this, DescriptionActivity.class);
                intent.putExtra("page_title", getString(R.string.privacy_policy));
                intent.putExtra("html_file", "https://www.site.example/privacy-policy");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void callGoogleFitActivity(boolean isHeartRate) {
        Intent intent = new Intent(this, GoogleFitHistoryActivity.class);
        // Here the page_title extra carries a boolean, not a string, so the receiving screen has
        // to read it as one.
        intent.putExtra("page_title", isHeartRate);
        startActivity(intent);
    }

    // Any zip file or directory left in the SDK folders counts as a pending upload
    private boolean isPendingUpload() {
        // Example: a folder holding only notes.txt gives false, adding survey.zip or any subfolder
        // gives true, and an empty array gives false. The loop never exits early, but the result
        // would be the same.
        boolean uploadZip = false;
        File[] files = SdkUtils.getAllDirectories(this);
        for (File file : files) {
            if (file.isFile()) {
                String fileName = file.getName();
                if (fileName.endsWith(".zip")) {
                    uploadZip = true;
                }
            } else if (file.isDirectory()) {
                uploadZip = true;
            }
        }
        return uploadZip;
    }

    @Override
    public void onCertificateDownloadSuccess() {

    }

    @Override
    public void onSuccess() {
        Utility.dismissProgressBar();
        if(profile) {
            // Saves the stored wear value again and marks the additional-info flow as done before
            // leaving.
            AdditionalInfoRepository.getInstance().saveWearable(AdditionalInfoRepository.getInstance().getAdditionalInfo().getWear());
            FlowRepository.getInstance().saveFlow("additionalInfoFlow", true);
            Intent intent = new Intent(this, BottomBarActivity.class);
            // NEW_TASK with CLEAR_TASK drops every existing activity so that BottomBarActivity
            // becomes the only one in the task, and finish then ends this instance as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }else{
            setWearble(AdditionalInfoRepository.getInstance().getAdditionalInfo());
        }
    }

    private void withDrawAlert(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.withdraw_study);
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {

            // Connectivity is checked when OK is pressed, not when the dialog opens; when offline,
            // only the snackbar appears and nothing is sent.
            if (ConnectivityReceiver.isConnected()) {
                Utility.showProgressBar(this, getString(R.string.please_wait));
                // The user is identified by the email hash stored at registration, and the
                // progress bar shown just before is left for a result callback to dismiss.
                profilePresenter.callWithDrawApi(RegistartionRepository.getInstance().getRegistrationEmailSha());
            } else {
                Utility.showSnackBar(mParent, getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
        // Back presses and outside taps cannot close the dialog; only OK or Cancel can.
        builder.setCancelable(false);
        builder.show();
    }

    private void signOutAlert(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.signout_msg);
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> {

            // Same flow as withdrawal: the check happens at OK time, then the progress bar shows
            // and sign-out is called with the registration email hash.
            if (ConnectivityReceiver.isConnected()) {
                Utility.showProgressBar(this, getString(R.string.please_wait));
                profilePresenter.callSignOutApi(RegistartionRepository.getInstance().getRegistrationEmailSha());
            } else {
                Utility.showSnackBar(mParent, getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Explains why personal values are masked, and its single OK button only dismisses it.
     */
    private void encryptAlert(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.encrypt_msg);
        builder.setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * onFailure and onError both end with the same profile_failed toast.
     */
    @Override
    public void onFailure() {
        Utility.dismissProgressBar();
        Toast.makeText(this,R.string.profile_failed,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        Utility.dismissProgressBar();
        Toast.makeText(this,R.string.profile_failed,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signOutSuccess() {
        Utility.dismissProgressBar();
        // Runs only after the server confirms. Local sign-out and alarm clearing happen first,
        // then APP_LOGOUT is sent through MobileMessageSenderAsync.
        Utility.signOut();
        Utility.clearAlarms();
        new MobileMessageSenderAsync().execute(AppConstants.APP_LOGOUT);

    }

    /**
     * The message comes from the presenter, so the server text or the fixed fallback appears
     * unchanged.
     */
    @Override
    public void signOutFailure(String msg) {
        Utility.dismissProgressBar();
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signOutError(String msg) {
        Utility.dismissProgressBar();
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void withDrawSuccess() {
        Utility.dismissProgressBar();
        // Unlike signOutSuccess, the logout message is queued before the local sign-out and alarm
        // clearing run.
        new MobileMessageSenderAsync().execute(AppConstants.APP_LOGOUT);
        Utility.signOut();
        Utility.clearAlarms();
    }

    /**
     * Copies six profile fields from the server into AdditionalInfoRepository, then re-runs
     * setWearble on a fresh read so the switches match the saved wearable; the text views are not
     * updated here.
     */
    @Override
    public void getProfileSuccess(ProfileResponse profileResponse) {
        Utility.dismissProgressBar();
        AdditionalInfoRepository.getInstance().saveDaignoised(profileResponse.getDiagnosedWithPh());
        AdditionalInfoRepository.getInstance().saveMedicated(profileResponse.getMedicationForPh());
        AdditionalInfoRepository.getInstance().saveGender(profileResponse.getGender());
        AdditionalInfoRepository.getInstance().saveHeight(profileResponse.getHeight());
        AdditionalInfoRepository.getInstance().saveWeight(profileResponse.getWeight());
        AdditionalInfoRepository.getInstance().saveWearable(profileResponse.getSyncWearable());
        setWearble(AdditionalInfoRepository.getInstance().getAdditionalInfo());
    }

    @Override
    public void getProfileFailure(String msg) {
        Utility.dismissProgressBar();
        // Shows the server's message, or the fallback text from GetProfileApi, as a short toast.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getProfileError(String msg) {
        Utility.dismissProgressBar();
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so emergency call messages sent while another screen is
        // in front are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("WEAR_MESSAGE_EMERGENCY_CALL"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The field initializer runs before onCreate, so the receiver exists by the first onResume.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared ignoring case against the same name the filter registers in
            // onResume.
            if (intent.getAction().equalsIgnoreCase("WEAR_MESSAGE_EMERGENCY_CALL")) {
                requestCallPermission(ProfileActivity.this);
            }
        }
    };

}
