/*
 * Registration screen that collects email, user name and password and hands them to
 * RegisterPresenter, which checks them and calls back through RegisterViewContract. On a valid
 * form, the screen first needs a stored public key; without one, it has the presenter fetch a
 * certificate and continues in onCertificateDownloadSuccess. It then builds a request whose email
 * is a SHA-256 hash with a fixed domain. The real address and user name go RSA-encrypted. The
 * outcome arrives as success, failure or partial registration. Success saves tokens and the local
 * registration record, starts the periodic task and moves on. Partial registration offers a way to
 * the login screen.
 */
package com.jaldarex.walktalktrack.screens.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.joinstudy.StudyData;
import com.jaldarex.walktalktrack.database.registration.RegistartionData;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.service.PhGCMTaskService;
import com.jaldarex.walktalktrack.service.PublicKeyApi;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.application.AppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RegisterActivity extends BaseActivity implements RegisterViewContract, View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    private EditText mEtEmail, mEtUserName, mEtPassword;
    private RegisterPresenter mRegisterPresenter;
    private StudyData mStudyDataLoaded;
    /**
     * Set in createRegisterRequest and read again in onRegistrationSuccess, so a request must have
     * been built before success is handled.
     */
    private String mEmailSHA;
    /**
     * Filled by createRegisterRequest and written to the repository only when registration
     * succeeds.
     */
    private RegistartionData mRegistartionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The presenter gets this activity as its view, plus new API objects for registration and
        // the public key.
        mRegisterPresenter = new RegisterPresenter(this, new RegisterApi(), new PublicKeyApi());
        initToolbar();
        initViews();
        // The receiver registered here is unregistered in onPause whenever Utility.receiver is
        // set.
        Utility.registerReciverForN(this);
    }

    /**
     * intialise views
     */
    private void initViews() {

        mEtEmail = (EditText) findViewById(R.id.email);
        mEtUserName = (EditText) findViewById(R.id.username);
        mEtPassword = (EditText) findViewById(R.id.password);
        // The presenter reads study data from the repository and hands it back at once through
        // onStudyDataLoaded.
        mRegisterPresenter.getStudyDetail();
        mRegistartionData = new RegistartionData();
    }


    /**
     * setting toolbar
     */

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvDoneMenu = (TextView) toolbar.findViewById(R.id.done);
        tvDoneMenu.setOnClickListener(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * handles the toolbar home (back) button
     */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.done:
                // Email validity is worked out here and passed as a flag; user name and password
                // are trimmed, so input of only spaces counts as empty.
                mRegisterPresenter.validation(Utility.isValidEmail(mEtEmail.getText().toString().trim()), mEtUserName.getText().toString().trim(), mEtPassword.getText().toString().trim());
                break;
        }
    }

    /**
     * setting errors
     */

    @Override
    public void setValidationErrors(String field) {

        // The field name is matched, ignoring case, against string resources; a name that matches
        // none of them sets no error.
        if (field.equalsIgnoreCase(getString(R.string.email))) {

            mEtEmail.setError(getString(R.string.valid_email));

        } else if (field.equalsIgnoreCase(getString(R.string.user_name))) {

            mEtUserName.setError(getString(R.string.valid_username));

        } else if (field.equalsIgnoreCase(getString(R.string.password))) {

            mEtPassword.setError(getString(R.string.valid_password));
        }
    }

    /**
     * registration
     */
    @Override
    public void registerWebRequest() {

        // Hidden first, so the progress bar or snackbar that follows is not covered by the
        // keyboard.
        Utility.hideKeyboard(findViewById(R.id.register_layout));
        String publicKey= SharedPrefSingleton.getInstance().getPublicKey();
        if (ConnectivityReceiver.isConnected()) {
            // With no saved public key, the key is fetched first and registration resumes in
            // onCertificateDownloadSuccess. Otherwise the request is sent at once.
            if(TextUtils.isEmpty(publicKey)){
                Utility.showProgressBar(this, getString(R.string.downloading_certificate));
                mRegisterPresenter.downloadCertificate();
            }
            else {
                RegisterRequest request = createRegisterRequest();
                Utility.showProgressBar(this, getString(R.string.registering));
                mRegisterPresenter.registerService(request);
            }
        } else {
            // Offline, nothing is sent and only the snackbar is shown.
            Utility.showSnackBar(findViewById(R.id.register_layout), getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onCertificateDownloadSuccess() {
        // Swaps the certificate progress bar for the registering one before the request is built
        // and sent.
        Utility.dismissProgressBar();
        Utility.showProgressBar(this, getString(R.string.registering));
        RegisterRequest request = createRegisterRequest();
        mRegisterPresenter.registerService(request);

    }

    /**
     *createRegisterRequest
     */
    private RegisterRequest createRegisterRequest(){
        mEmailSHA=Utility.getSHA256Hash(mEtEmail.getText().toString().trim());
        RegisterRequest registerRequest = new RegisterRequest();
        // The account email is the hash of the trimmed address plus a fixed domain; the plain
        // address travels only in the encrypted actual_email field.
        registerRequest.setEmail(mEmailSHA+"@registry.example");
        registerRequest.setPassword(mEtPassword.getText().toString().trim());
        registerRequest.setName(mEtUserName.getText().toString().trim());
        registerRequest.setRole("participant");
        registerRequest.setDevice_token(SharedPrefSingleton.getInstance().getFcmToken());
        registerRequest.setDevice_type(AppConstants.DEVICE_TYPE);
        // If an encryption throws, the fields after it in this block stay unset, but the request
        // is still returned and sent.
        try {
            String encryptedText = RSAEncryption.encryptText(mEtEmail.getText().toString().trim());
            registerRequest.setActual_email(encryptedText);

            String actualUserName= RSAEncryption.encryptText(mEtUserName.getText().toString().trim());
            registerRequest.setActual_username(actualUserName);

            // The survey window runs from yesterday to today, both formatted as yyyy/MM/dd.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            registerRequest.setSurvey_end_date(dateFormat.format(calendar.getTime()));
            // Calendar.add rolls back across month and year ends, so on the first day of a month
            // the start falls on the last day of the month before.
            calendar.add(Calendar.DATE, -1);
            registerRequest.setSurvey_start_date(dateFormat.format(calendar.getTime()));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // The local record keeps the plain email beside the hashed form sent to the server.
        mRegistartionData.setEmail(mEtEmail.getText().toString().trim());
        mRegistartionData.setEmail_sha((mEmailSHA+"@registry.example").trim());
        mRegistartionData.setUserName(mEtUserName.getText().toString().trim());

        return registerRequest;
    }


    @Override
    protected void onResume() {
        super.onResume();

        // register connection status listener
        PhAwareApplication.getInstance().setConnectivityListener(this);
    }

    /**
     * registration failure
     */
    @Override
    public void onRegistrationFailure(RegisterResponse registerResponse) {
        // The message shown is the server's error text or the fallback text set by RegisterApi.
        Utility.dismissProgressBar();
        Utility.showSnackBar(findViewById(R.id.register_layout),
                registerResponse.getErrorMessage(), Snackbar.LENGTH_LONG);
    }

    /**
     * registration success
     */
    @Override
    public void onRegistrationSuccess(RegisterResponse registerResponse) {
        Utility.dismissProgressBar();
        // A null response gets only the retry snackbar; nothing is saved.
        if (registerResponse != null) {
            mRegisterPresenter.saveRegistartionDetails(mRegistartionData);
            Utility.showSnackBar(findViewById(R.id.register_layout), "Successfully Registered", Snackbar.LENGTH_LONG);
            // Later authorised requests, such as the document download, read ACCESS_TOKEN from
            // here.
            SharedPrefSingleton.getInstance().saveString(SharedPrefSingleton.ACCESS_TOKEN, registerResponse.getAccessToken());
            SharedPrefSingleton.getInstance().saveString(SharedPrefSingleton.REFRESH_TOKEN, registerResponse.getRefreshToken());
            SharedPrefSingleton.getInstance().saveUserEmail((mEmailSHA+"@registry.example").trim());
            // Started only after the tokens and user email are saved.
            PhGCMTaskService.startPeriodicTask();
            studyConfigNavigation();
        } else {
            Utility.showSnackBar(findViewById(R.id.register_layout), getString(R.string.try_again),
                    Snackbar.LENGTH_LONG);
        }
    }

    /**
     * partialRegistration
     */
    @Override
    public void partialRegistration(RegisterResponse registerResponse) {

        Utility.dismissProgressBar();
        // The presenter has already saved the study configuration from the conflict response
        // before this runs.
        showPartialAlertDialog();
    }

    /**
     * study details loaded from db.
     */
    @Override
    public void onStudyDataLoaded(StudyData studyData) {
        mStudyDataLoaded = studyData;
    }

    /**
     * {@inheritDoc}
     */

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Only a lost connection is acted on: any progress bar is dismissed and a snackbar is
        // shown. Regaining the connection shows nothing.
        if (!isConnected) {
            Utility.dismissProgressBar();
            Utility.showSnackBar(findViewById(R.id.register_layout),
                    isConnected ? getString(R.string.internet_connected) : getString(R.string.internet_disconnected),
                    Snackbar.LENGTH_LONG);
        }

    }

    public void showPartialAlertDialog() {
        // OK goes to the login screen; Cancel just closes the dialog and leaves the form as
        // entered.
        DialogInterface.OnClickListener dialogOKCancelClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    goToLoginActivity();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    break;
            }
        };

        showDialogOKCancel(getString(R.string.partial_registered), getString(R.string.ok), getString(R.string.cancel), dialogOKCancelClickListener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters only when Utility still holds a receiver.
        if (Utility.receiver != null) {
            Utility.unRegisterReciverForN(this);
        }
    }
 }
