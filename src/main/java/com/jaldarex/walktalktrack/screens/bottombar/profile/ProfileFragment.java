/*
 * Shows the user's stored profile answers and wearable choice in one of two modes: a form where
 * the real values are shown (profile true), or an account screen where every value is masked and
 * extra rows for policy, feedback, withdraw and sign out appear. The menu action sends the answers
 * through AdditionalInfoPreseneter. The encrypted send first fetches a public key through
 * ProfilePresenter when none is stored. Sign-out and withdraw also go through ProfilePresenter,
 * and on success the fragment wipes local preferences and repositories and restarts at
 * WelcomeActivity. Most result callbacks dismiss the progress bar that was shown before the
 * matching request.
 */
package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.database.activities.ActivitiesRepository;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.additionalInfo.AdditionalInfoRequest;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoApi;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoPreseneter;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoView;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.learn.DescriptionActivity;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * This fragment is used to show Additional information about user
 * sign out and withDraw
 */

public class ProfileFragment extends Fragment implements AdditionalInfoView, View.OnClickListener, ProfileView {

    /**
     * Created anew for each send in the two request methods, with this fragment passed as its
     * AdditionalInfoView.
     */
    private AdditionalInfoPreseneter additionalInfoPreseneter;
    private AdditionalInfo additionalInfo;
    /**
     * Selects the mode, read once from the arguments in onCreateView. True shows the stored values
     * with menu_main; false masks them, shows the account rows and uses menu_band.
     */
    private boolean profile;
    /**
     * Mask text shown in place of each value when profile is false; a local boolean in the two
     * request methods hides this name inside them.
     */
    private String encrypted = "***";
    /**
     * Built in onCreateView, so the menu actions and dialog buttons that use it assume the view
     * has already been created.
     */
    private ProfilePresenter profilePresenter;
    /**
     * Display-only switches: setWearble sets their checked state and initViews turns off clicking.
     */
    private Switch androidWatch, fitbit;


    /**
     * The arguments Bundle is left empty, so getArguments is non-null in onCreateView and
     * profile_about reads as false unless the caller adds that key.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Initilise views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        profile = bundle.getBoolean("profile_about");
        // Without this call onCreateOptionsMenu is never invoked, and neither mode's menu would
        // appear.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // The presenter gets this fragment as its ProfileView, so sign-out, withdraw, profile and
        // certificate results all return to the ProfileView methods below.
        profilePresenter = new ProfilePresenter(this, new SignOutApi(), new WithdrawApi(), new GetProfileApi());

        initViews(view);
        return view;
    }

    private void initViews(View view) {

        // Snapshot of the stored answers that setWearble and the encrypted send read;
        // additionalInfoRequest reloads it before sending.
        additionalInfo = AdditionalInfoRepository.getInstance().getAdditionalInfo();
        TextView tvAge = view.findViewById(R.id.tvAge);
        TextView tvGender = view.findViewById(R.id.tvGender);
        TextView tvHeight = view.findViewById(R.id.tvHeight);
        TextView tvWeight = view.findViewById(R.id.tvWeight);
        TextView tvDiagnosed = view.findViewById(R.id.tvDiagnosed);
        TextView tvMedication = view.findViewById(R.id.tvMedication);
        androidWatch = view.findViewById(R.id.watch_switch);
        fitbit = view.findViewById(R.id.fitbit_switch);

        // Age comes from the study data, not from the additional info; in masked mode every field
        // shows the same mask text.
        tvAge.setText(profile ? StudyRepository.getInstance().getStudyData().getAge() : encrypted);
        tvGender.setText(profile ? additionalInfo.getGender() : encrypted);
        tvHeight.setText(profile ? additionalInfo.getHeight() : encrypted);
        tvWeight.setText(profile ? additionalInfo.getWeigh() : encrypted);
        tvDiagnosed.setText(profile ? additionalInfo.getDiagnosed() : encrypted);
        tvMedication.setText(profile ? additionalInfo.getMedication() : encrypted);
        // The switches only reflect the stored wearable; the user cannot toggle them on this
        // screen.
        androidWatch.setClickable(false);
        fitbit.setClickable(false);
        setWearble(additionalInfo);

        // Account mode only: reveal the hidden rows and make every masked value open the notice
        // from encryptAlert, so onClick receives events only in this mode.
        if (!profile) {
            RelativeLayout userLayout = view.findViewById(R.id.user_layout);
            userLayout.setVisibility(View.VISIBLE);
            TextView tvUserName = view.findViewById(R.id.tvUserName);
            tvUserName.setText("***");
            tvUserName.setOnClickListener(this);
            RelativeLayout emailLayout = view.findViewById(R.id.email_layout);
            emailLayout.setVisibility(View.VISIBLE);
            TextView tvEmail = view.findViewById(R.id.tvEmail);
            tvEmail.setVisibility(View.VISIBLE);
            tvEmail.setText("***");
            tvEmail.setOnClickListener(this);
            RelativeLayout policyLayout = view.findViewById(R.id.policy_layout);
            policyLayout.setVisibility(View.VISIBLE);
            TextView tvPolicy = view.findViewById(R.id.policy);
            tvPolicy.setOnClickListener(this);
            RelativeLayout feedBack = view.findViewById(R.id.feedback_layout);
            feedBack.setVisibility(View.VISIBLE);
            TextView tvFeedBack = view.findViewById(R.id.feedBack);
            tvFeedBack.setOnClickListener(this);
            RelativeLayout withDraw = view.findViewById(R.id.withdraw_layout);
            withDraw.setVisibility(View.VISIBLE);
            TextView tvWithdraw = view.findViewById(R.id.withDraw);
            tvWithdraw.setOnClickListener(this);
            RelativeLayout signOut = view.findViewById(R.id.signout_layout);
            signOut.setVisibility(View.VISIBLE);
            TextView tvSignout = view.findViewById(R.id.signOut);
            tvSignout.setOnClickListener(this);
            tvAge.setOnClickListener(this);
            tvGender.setOnClickListener(this);
            tvHeight.setOnClickListener(this);
            tvWeight.setOnClickListener(this);
            tvDiagnosed.setOnClickListener(this);
            tvMedication.setOnClickListener(this);
        }
    }

    /**
     * Maps the stored wear string to the two switches, comparing case-insensitively with the watch
     * and fitbit string resources. Null or any other value turns both off, so at most one switch
     * is ever on; a value that differs from the watch string only in letter case still turns on
     * the watch switch.
     */
    private void setWearble(AdditionalInfo additionalInfo) {

        if (additionalInfo.getWear() != null) {
            if (additionalInfo.getWear().equalsIgnoreCase(getString(R.string.watch))) {
                androidWatch.setChecked(true);
                fitbit.setChecked(false);

            } else if (additionalInfo.getWear().equalsIgnoreCase(getString(R.string.fitbit))) {
                androidWatch.setChecked(false);
                fitbit.setChecked(true);

            } else {
                androidWatch.setChecked(false);
                fitbit.setChecked(false);
            }
        } else {
            androidWatch.setChecked(false);
            fitbit.setChecked(false);

        }
    }

    /**
     * Handles clicks on the profile entries.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.policy:
                Intent html = new Intent(getActivity(), DescriptionActivity.class);
                html.putExtra("page_title", getString(R.string.privacy_policy));//privacy_policy Activity title
                html.putExtra("html_file", "https://www.google.com");
                startActivity(html);
                break;
            case R.id.signOut:
                // While isPendingUpload finds local data, sign-out stops at a snackbar and the
                // confirm dialog is not shown.
                if (isPendingUpload()) {
                    Utility.showSnackBar(getView(), getString(R.string.survey_upload_pending), Snackbar.LENGTH_LONG);
                    return;
                }
                signOutAlert(getActivity());
                break;
            case R.id.feedBack:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@feedback.example"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                // The mail intent is started only when some app can resolve it, which avoids
                // ActivityNotFoundException; otherwise a toast is shown.
                if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(emailIntent);
                } else {
                    Toast.makeText(getActivity(), "There are no apps to support your actions on your mobile", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.withDraw:
                withDrawAlert(getActivity());
                break;
            // Every masked value, user name and email included, opens the same notice instead of
            // revealing data.
            case R.id.tvUserName:
            case R.id.tvEmail:
            case R.id.tvAge:
            case R.id.tvWeight:
            case R.id.tvGender:
            case R.id.tvHeight:
            case R.id.tvDiagnosed:
            case R.id.tvMedication:
                encryptAlert(getActivity());
                break;

        }
    }

    /**
     * This function is used to check offline data.
     */
    private boolean isPendingUpload() {
        // Scans the entries returned by SdkUtils.getAllDirectories. Because && binds tighter than
        // ||, the test reads (file ending in .zip) or (any directory). An empty directory
        // therefore counts as pending, data.zip counts, and notes.txt does not.
        File[] files = SdkUtils.getAllDirectories(getActivity());
        boolean isPending = false;
        for (File file : files)
            if (file.isFile() && file.getName().endsWith(".zip") || file.isDirectory())
                isPending = true;
        return isPending;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu follows the mode: menu_main in the form mode and menu_band in account mode.
        if (profile)
            inflater.inflate(R.menu.menu_main, menu);
        else {
            inflater.inflate(R.menu.menu_band, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The encrypted send needs a public key. When none is stored, downloadCertificate runs
            // first, and onCertificateDownloadSuccess later resumes with
            // additionalInfoRequestEncrypt.
            case R.id.action_done:
                if (TextUtils.isEmpty(SharedPrefSingleton.getInstance().getPublicKey())) {
                    profilePresenter.downloadCertificate();
                } else {
                    additionalInfoRequestEncrypt();
                }
                break;
            case R.id.action_save:
                additionalInfoRequest();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a request with every personal field RSA-encrypted, the wearable in plain form, and a
     * survey window from the previous day to today. The progress bar shown first is dismissed by
     * onFailure, by the offline branch, or by a presenter callback.
     */
    private void additionalInfoRequestEncrypt() {
        Utility.showProgressBar(getActivity(), getString(R.string.please_wait));
        AdditionalInfoRequest additionalInfoRequest = new AdditionalInfoRequest();
        // Set only after every field is filled, so any listed crypto exception leaves it false and
        // nothing is sent.
        boolean encrypted = false;
        try {
            StudyData studyData = StudyRepository.getInstance().getStudyData();
            additionalInfoRequest.setActual_email(RSAEncryption.encryptText(RegistartionRepository.getInstance().getRegistrationEmail()));
            additionalInfoRequest.setGender(RSAEncryption.encryptText(additionalInfo.getGender()));
            additionalInfoRequest.setHeight(RSAEncryption.encryptText(additionalInfo.getHeight()));
            additionalInfoRequest.setWeight(RSAEncryption.encryptText(additionalInfo.getWeigh()));
            additionalInfoRequest.setDiagnosed_with_ph(RSAEncryption.encryptText(additionalInfo.getDiagnosed()));
            additionalInfoRequest.setMedication_for_ph(RSAEncryption.encryptText(additionalInfo.getMedication()));
            // The birthdate is zero-padded as year-MM-DD: month 3 and day 7 give -03-07 after the
            // year. The survey dates below use slashes instead.
            additionalInfoRequest.setBirthdate(RSAEncryption.encryptText
                    (studyData.getYear() + "-" + String.format("%02d", studyData.getMonth()) + "-" + String.format("%02d", studyData.getDay())));
            additionalInfoRequest.setSync_wearable(AdditionalInfoRepository.getInstance().getAdditionalInfo().getWear());

            // survey range: from yesterday to today.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            // The end date is formatted before the calendar moves back one day; in the other order
            // both dates would be yesterday. Calendar.add crosses month and year edges, so on the
            // first of a month the start date is the last day of the previous month.
            additionalInfoRequest.setSurvey_end_date(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
            additionalInfoRequest.setSurvey_start_date(dateFormat.format(calendar.getTime()));
            encrypted = true;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        // A failed encryption sends nothing and is shown as a failed save.
        if (!encrypted) {
            onFailure();
            return;
        }

        additionalInfoPreseneter = new AdditionalInfoPreseneter(this, new AdditionalInfoApi());
        // Offline sends are not queued: the progress bar is dismissed and the user has to tap the
        // action again.
        if (ConnectivityReceiver.isConnected()) {
            additionalInfoPreseneter.callAdditionalInfoService(additionalInfoRequest);
        } else {
            Utility.dismissProgressBar();
            Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * This function is used to do additional info request.
     */
    private void additionalInfoRequest() {
        // Reloaded so the request reflects the repository at send time rather than when the view
        // was created.
        additionalInfo = AdditionalInfoRepository.getInstance().getAdditionalInfo();
        Utility.showProgressBar(getActivity(), getString(R.string.please_wait));
        AdditionalInfoRequest additionalInfoRequest = new AdditionalInfoRequest();
        boolean encrypted = false;
        try {
            // Only the email is encrypted on this path; the other fields are sent as stored and no
            // birthdate is set. The try still guards the email encryption, so a failure there
            // sends nothing.
            additionalInfoRequest.setActual_email(RSAEncryption.encryptText(RegistartionRepository.getInstance().getRegistrationEmail()));
            additionalInfoRequest.setGender(additionalInfo.getGender());
            additionalInfoRequest.setHeight(additionalInfo.getHeight());
            additionalInfoRequest.setWeight(additionalInfo.getWeigh());
            additionalInfoRequest.setDiagnosed_with_ph(additionalInfo.getDiagnosed());
            additionalInfoRequest.setMedication_for_ph(additionalInfo.getMedication());
            additionalInfoRequest.setSync_wearable(AdditionalInfoRepository.getInstance().getAdditionalInfo().getWear());

            // survey range: from yesterday to today.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            additionalInfoRequest.setSurvey_end_date(dateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, -1);
            additionalInfoRequest.setSurvey_start_date(dateFormat.format(calendar.getTime()));
            encrypted = true;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        if (!encrypted) {
            onFailure();
            return;
        }

        additionalInfoPreseneter = new AdditionalInfoPreseneter(this, new AdditionalInfoApi());
        if (ConnectivityReceiver.isConnected()) {
            additionalInfoPreseneter.callAdditionalInfoService(additionalInfoRequest);
        } else {
            Utility.dismissProgressBar();
            Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * on successful additional info service.
     */
    @Override
    public void onSuccess() {
        Utility.dismissProgressBar();
        // Form mode: store the wear choice, mark additionalInfoFlow done, and restart
        // BottomBarActivity in a cleared task so that Back cannot return to this form.
        if (profile) {
            AdditionalInfoRepository.getInstance().saveWearable(AdditionalInfoRepository.getInstance().getAdditionalInfo().getWear());
            FlowRepository.getInstance().saveFlow("additionalInfoFlow", true);
            Intent intent = new Intent(getActivity(), BottomBarActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        } else {
            // Account mode stays on screen and only refreshes the switches from the repository.
            setWearble(AdditionalInfoRepository.getInstance().getAdditionalInfo());
        }
    }

    /**
     * Asks the user to confirm withdrawing from the study.
     */
    private void withDrawAlert(Context context) {
        // The dialog is not cancelable, so the user must choose OK or Cancel. OK shows progress
        // and calls withdraw with getRegistrationEmailSha only when connected; the result arrives
        // at withDrawSuccess or at the sign-out failure and error callbacks.
        new AlertDialog.Builder(context)
                .setMessage(R.string.withdraw_study)
                .setPositiveButton(android.R.string.ok, (dialog, i) -> {
                    if (ConnectivityReceiver.isConnected()) {
                        Utility.showProgressBar(getActivity(), getString(R.string.please_wait));
                        profilePresenter.callWithDrawApi(RegistartionRepository.getInstance().getRegistrationEmailSha());
                    } else {
                        Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, i) -> {
                    dialog.dismiss();
                })
                .setCancelable(false).show();
    }

    /**
     * Same flow as withDrawAlert, but it calls sign-out, whose results arrive at signOutSuccess,
     * signOutFailure or signOutError.
     */
    private void signOutAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.signout_msg)
                .setPositiveButton(android.R.string.ok, (dialog, i) -> {
                    if (ConnectivityReceiver.isConnected()) {
                        Utility.showProgressBar(getActivity(), getString(R.string.please_wait));
                        profilePresenter.callSignOutApi(RegistartionRepository.getInstance().getRegistrationEmailSha());
                    } else {
                        Utility.showSnackBar(getView(), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, i) -> {
                    dialog.dismiss();
                })
                .setCancelable(false).show();
    }

    /**
     * An informational notice with a single OK button that cannot be dismissed any other way.
     */
    private void encryptAlert(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.encrypt_msg)
                .setPositiveButton(android.R.string.ok, (dialog, i) -> {
                    dialog.dismiss();
                })
                .setCancelable(false).show();
    }

    /**
     * on failure additional info service.
     */
    @Override
    public void onFailure() {
        // Also called directly by both request methods when encryption fails, so it can run before
        // any request has been sent.
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), R.string.profile_failed, Toast.LENGTH_SHORT).show();
    }

    /**
     * on error additional info service.
     */
    @Override
    public void onError() {
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), R.string.profile_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signOutSuccess() {
        // Clears local data and opens WelcomeActivity, then sends AppConstants.APP_LOGOUT through
        // MobileMessageSenderAsync.
        Utility.dismissProgressBar();
        clearAppData();
        new MobileMessageSenderAsync().execute(AppConstants.APP_LOGOUT);
    }

    private void clearAppData() {
        // The intent is built first and started last, after preferences and every repository are
        // wiped, so WelcomeActivity opens on empty local state. CLEAR_TASK together with NEW_TASK
        // removes the existing activity stack.
        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        SharedPrefSingleton.getInstance().clearPhAwarePrefs("ACCESS_TOKEN", "ACCESS_TOKEN", "COUNTRY", "email", "IS_USA");
        SdkSharedPrefSingleton.getInstance().clearActiveResearchPrefs("summary");
        ActivitiesRepository.getInstance().deleteActivities();
        AdditionalInfoRepository.getInstance().deleteAdditionalInfo();
        FlowRepository.getInstance().deleteFlow();
        StudyRepository.getInstance().deleteStudyData();
        QuestionsRepository.getInstance().deleteQuestions();
        RegistartionRepository.getInstance().deleteRegistrationData();
        ReportRepository.getInstance().deleteReportData();
        startActivity(intent);
    }

    @Override
    public void signOutFailure(String errorData) {
        // errorData is shown as given in a short toast; withdraw failures also end here through
        // ProfilePresenter.failure.
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void signOutError(String errorData) {
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void withDrawSuccess() {
        // Unlike signOutSuccess, this sends the logout message before local data is cleared.
        Utility.dismissProgressBar();
        new MobileMessageSenderAsync().execute(AppConstants.APP_LOGOUT);
        clearAppData();
    }

    @Override
    public void getProfileSuccess(ProfileResponse data) {
        // Overwrites each stored answer with the server's values, then refreshes only the
        // switches. The text views keep what initViews set until the view is created again.
        Utility.dismissProgressBar();

        AdditionalInfoRepository.getInstance().saveDaignoised(data.getDiagnosedWithPh());
        AdditionalInfoRepository.getInstance().saveMedicated(data.getMedicationForPh());
        AdditionalInfoRepository.getInstance().saveGender(data.getGender());
        AdditionalInfoRepository.getInstance().saveHeight(data.getHeight());
        AdditionalInfoRepository.getInstance().saveWeight(data.getWeight());
        AdditionalInfoRepository.getInstance().saveWearable(data.getSyncWearable());
        setWearble(AdditionalInfoRepository.getInstance().getAdditionalInfo());
    }

    @Override
    public void getProfileFailure(String errorData) {
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void getProfileError(String errorData) {
        Utility.dismissProgressBar();
        Toast.makeText(getActivity(), errorData, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCertificateDownloadSuccess() {
        // Second half of the done action when no public key was stored at the time of the tap.
        additionalInfoRequestEncrypt();
    }
}
