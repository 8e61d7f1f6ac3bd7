/*
 * Shows the additional-info answers and submits them when Done is tapped. onCreate reads the
 * answers and study data from their repositories once, then fills the toolbar and summary rows.
 * submit checks connectivity, disables Done, shows the loader and then calls sendAnswers, first
 * downloading the public key when none is stored. sendAnswers encrypts the personal values, adds
 * the plain wearable answer and a one-day survey range, and passes the request to
 * AdditionalInfoPreseneter. That presenter calls back through onSuccess, onFailure or onError.
 * Every failure path hides the loader and re-enables Done.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfo;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.additionalInfo.AdditionalInfoRequest;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.service.PublicKeyApi;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.application.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Last step of additional info: shows the answers, and Done sends them (each encrypted with the
 * study's public key, which is downloaded first when none is stored) to the user profile. On
 * success additional info is marked done and home opens on a fresh task.
 */
public class AdditionalInfoSummary extends BaseActivity implements AdditionalInfoView {

    private static final String TAG = AdditionalInfoSummary.class.getSimpleName();
    /**
     * Read once in onCreate, so later changes in the repository are not seen. showAnswers and
     * sendAnswers dereference it without a check, so it must not be null.
     */
    private AdditionalInfo mAdditionalInfo;
    /**
     * May be null; the age row then shows nothing and no birthdate is sent.
     */
    private StudyData mStudyData;
    /**
     * Kept as a field so submit can disable Done while a request is in flight and onFailure can
     * enable it again.
     */
    private TextView mDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_additional_info_summary);
        mAdditionalInfo = AdditionalInfoRepository.getInstance().getAdditionalInfo();
        mStudyData = StudyRepository.getInstance().getStudyData();
        initToolbar();
        showAnswers();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(R.string.summary);
        mDone = toolbar.findViewById(R.id.done);
        mDone.setText(R.string.done);
        mDone.setOnClickListener(view -> submit());
        setSupportActionBar(toolbar);
    }

    private void showAnswers() {
        showAnswer(R.id.summaryGender, R.string.gender, mAdditionalInfo.getGender());
        showAnswer(R.id.summaryHeight, R.string.height, mAdditionalInfo.getHeight());
        showAnswer(R.id.summaryWeight, R.string.weight, mAdditionalInfo.getWeigh());
        showAnswer(R.id.summaryDiagnosed, R.string.diagnoised_ph_title, mAdditionalInfo.getDiagnosed());
        showAnswer(R.id.summaryMedication, R.string.under_medication, mAdditionalInfo.getMedication());
        // With no study data the label is shown with an empty value.
        showAnswer(R.id.summaryAge, R.string.age, mStudyData != null ? mStudyData.getAge() : null);
    }

    private void showAnswer(int viewId, int labelId, String answer) {
        TextView view = findViewById(viewId);
        // A null answer gives just the label and colon, e.g. "Height: ".
        view.setText(getString(labelId) + ": " + (answer != null ? answer : ""));
    }

    private void submit() {
        // Returns before Done is disabled or the loader is shown, so there is nothing to undo.
        if (!ConnectivityReceiver.isConnected()) {
            showMessage(getString(R.string.check_internet_connection));
            return;
        }
        // Disabled before any asynchronous work, so a second tap cannot start a parallel
        // submission. Only onFailure enables it again; onSuccess closes the screen.
        mDone.setEnabled(false);
        showLoader(getString(R.string.please_wait));
        // TextUtils.isEmpty treats both null and a zero-length value as "no key".
        if (TextUtils.isEmpty(SharedPrefSingleton.getInstance().getPublicKey())) {
            downloadPublicKey();
        } else {
            sendAnswers();
        }
    }

    /**
     * Fetches the key's URL and then the key, which PublicKeyApi stores; the answers go out after.
     */
    private void downloadPublicKey() {
        PublicKeyApi publicKeyApi = new PublicKeyApi();
        // The URL call runs first and its result feeds the key call. Both run on the io scheduler,
        // and the callbacks come back on the main thread, where sendAnswers and the UI calls run.
        publicKeyApi.getPresendUrl()
                .flatMap(phPublicKey -> publicKeyApi.getPublicKey(phPublicKey.getUrl()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String publicKey) {
                        // The returned key string is not used here; sendAnswers runs as if the key
                        // were already stored.
                        sendAnswers();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure in either step, the URL or the key, ends in the same retry
                        // message.
                        Log.e(TAG, "Public key download failed: " + e);
                        onFailure();
                    }
                });
    }

    private void sendAnswers() {
        AdditionalInfoRequest request = new AdditionalInfoRequest();
        // One try block around every encryption, so if any value fails, nothing is sent and the
        // user sees the retry message.
        try {
            request.setActual_email(RSAEncryption.encryptText(RegistartionRepository.getInstance().getRegistrationEmail()));
            request.setGender(RSAEncryption.encryptText(mAdditionalInfo.getGender()));
            request.setHeight(RSAEncryption.encryptText(mAdditionalInfo.getHeight()));
            request.setWeight(RSAEncryption.encryptText(mAdditionalInfo.getWeigh()));
            request.setDiagnosed_with_ph(RSAEncryption.encryptText(mAdditionalInfo.getDiagnosed()));
            request.setMedication_for_ph(RSAEncryption.encryptText(mAdditionalInfo.getMedication()));
            if (mStudyData != null) {
                // e.g. year 1990, month 3, day 7 gives "1990-03-07".
                request.setBirthdate(RSAEncryption.encryptText(mStudyData.getYear() + "-"
                        + String.format("%02d", mStudyData.getMonth()) + "-" + String.format("%02d", mStudyData.getDay())));
            }
        } catch (Exception e) {
            Log.e(TAG, "Encryption failed: " + e);
            onFailure();
            return;
        }
        // Set after the try block: it is not encrypted and cannot make the submission fail.
        request.setSync_wearable(mAdditionalInfo.getWear());

        // Survey range: from yesterday to today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // Gets the current date in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        // Formatted before the add below because add changes this same Calendar; reversing the two
        // would make both dates yesterday.
        request.setSurvey_end_date(dateFormat.format(calendar.getTime()));
        // Calendar.add rolls over month and year boundaries, so on the first of a month the start
        // date is the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        request.setSurvey_start_date(dateFormat.format(calendar.getTime()));

        // A new presenter for each submission; the result comes back through this activity's
        // AdditionalInfoView callbacks.
        new AdditionalInfoPreseneter(this, new AdditionalInfoApi()).callAdditionalInfoService(request);
    }

    @Override
    public void onSuccess() {
        hideLoader();
        // Records the additional-info step as done before home opens.
        FlowRepository.getInstance().saveFlow(AppConstants.ADDITIONAL_INFO_FLOW, true);
        Intent intent = new Intent(this, BottomBarActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the task, so Back from home does not return to
        // this screen or to earlier onboarding screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailure() {
        hideLoader();
        // Enables Done again so the user can retry; the answers stay on screen unchanged.
        mDone.setEnabled(true);
        showMessage(getString(R.string.try_again));
    }

    @Override
    public void onError() {
        // Errors reported by the presenter get the same handling as a failure.
        onFailure();
    }

    private void showMessage(String message) {
        // The snackbar is anchored to the main_content view of this layout.
        View parent = findViewById(R.id.main_content);
        Utility.showSnackBar(parent, message, Snackbar.LENGTH_LONG);
    }
}
