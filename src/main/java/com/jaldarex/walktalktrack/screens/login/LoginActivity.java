/*
 * Signs a user in and finishes setting up the app once the account is known. LoginPresenter
 * validates the input, and isValid builds a request around a SHA-256 hash of the email, which
 * LoginApi sends. On success the tokens are stored and ProfilePresenter fetches the profile.
 * getProfileSuccess then saves registration data, starts background work, and opens either the
 * main bottom-bar screen or the partial-registration screen. emailSHA and registerResponse are
 * written in isValid and onSuccess and read later in getProfileSuccess, so the calls must run in
 * that order.
 */
package com.jaldarex.walktalktrack.screens.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.design.widget.Snackbar;

import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionData;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.login.SignInRequest;
import com.jaldarex.walktalktrack.pojo.login.SignInResponse;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.profile.GetProfileApi;
import com.jaldarex.walktalktrack.screens.bottombar.profile.ProfilePresenter;
import com.jaldarex.walktalktrack.screens.bottombar.profile.ProfileView;
import com.jaldarex.walktalktrack.screens.bottombar.profile.SignOutApi;
import com.jaldarex.walktalktrack.screens.bottombar.profile.WithdrawApi;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.service.PhGCMTaskService;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.application.AppConstants;

/**
 * Implements both view interfaces: LoginPresenter drives sign-in and ProfilePresenter drives the
 * follow-up profile fetch, and the sign-out and withdraw callbacks it must also provide do nothing
 * here.
 */
public class LoginActivity extends BaseActivity implements LoginView, ProfileView {

    private LoginPresenter loginPresenter;
    private ProfilePresenter profilePresenter;
    private EditText email, password;
    private RegistartionData mRegistartionData;
    /**
     * Null until onSuccess stores the sign-in response; getProfileSuccess reads its registration
     * status to pick the next screen.
     */
    private SignInResponse registerResponse;
    /**
     * Set in isValid before the request is sent; onSuccess saves it as the user email and
     * getProfileSuccess writes it into the registration records.
     */
    private String emailSHA;
    private LinearLayout parent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginPresenter=new LoginPresenter(this, new LoginApi());
        profilePresenter = new ProfilePresenter(this, new SignOutApi(), new WithdrawApi(), new GetProfileApi());
        initToolbar();
        initViews();
    }

    private void initToolbar() {

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);

        TextView mTvTitle = (TextView) mToolBar.findViewById(R.id.title);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvTitle.setText(R.string.sign_in);
    }

    private void initViews() {
        email=findViewById(R.id.et_email);
        password=findViewById(R.id.et_password);
        // Starts empty and is filled with the plain and hashed email only in getProfileSuccess.
        mRegistartionData = new RegistartionData();
        parent = findViewById(R.id.login_parent);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.action_done:
                // Only a boolean for the email format reaches the presenter, while the password is
                // passed as trimmed text, so a password of spaces alone counts as empty; if both
                // pass, the presenter calls back isValid.
                loginPresenter.validateSignIn(Utility.isValidEmail(email.getText().toString().trim()),
                        password.getText().toString().trim());
                Utility.hideKeyboard(email);
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;

        }
        // The super result is returned whether or not a case handled the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setEmailError(String error) {
        email.setError(error);

    }

    @Override
    public void setPasswordError(String error) {
        password.setError(error);

    }

    @Override
    public void isValid() {

        // The trimmed email is read again from the field and hashed, and a fixed domain suffix is
        // appended; this value, not the typed address, is the sign-in identifier.
        emailSHA = Utility.getSHA256Hash(email.getText().toString().trim())+ "@registry.example";
        String fcmToken = SharedPrefSingleton.getInstance ().getFcmToken ();
        // When offline, no progress bar is shown and nothing is sent; a snackbar asks the user to
        // check the connection.
        if (ConnectivityReceiver.isConnected()) {
            Utility.showProgressBar(this, getString(R.string.please_wait));
            loginPresenter.callSignInApi(new SignInRequest(emailSHA,
                    password.getText().toString().trim(), fcmToken, AppConstants.DEVICE_TYPE));
        } else {
            Utility.showSnackBar(parent, getString(R.string.check_internet_connection), Snackbar.LENGTH_LONG);
        }
    }

    /**
     * Tokens and the hashed email are stored before the profile request starts. The progress bar
     * from isValid stays up until a profile callback dismisses it.
     */
    @Override
    public void onSuccess(SignInResponse response) {
        SharedPrefSingleton.getInstance().saveString(SharedPrefSingleton.ACCESS_TOKEN, response.getAccessToken());
        SharedPrefSingleton.getInstance().saveUserEmail(emailSHA);
        SharedPrefSingleton.getInstance().saveString(SharedPrefSingleton.REFRESH_TOKEN,response.getRefreshToken());
        // Kept so getProfileSuccess can read the registration status once the profile arrives.
        registerResponse = response;
        profilePresenter.getUserProfileApi();
    }

    @Override
    public void onFailure(SignInResponse response) {

        // The message comes from the server's error body, or from the fallback text LoginApi sets
        // when that body cannot be read.
        Utility.dismissProgressBar();
        Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onError(SignInResponse response) {
        Utility.dismissProgressBar();
        Toast.makeText(this, response.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPartialRegistration(SignInResponse registerResponse) {
        Utility.dismissProgressBar();
        // The status string must match a PARTIAL_SCREEN constant name exactly; Enum.valueOf throws
        // on any other string and on null.
        navigateToPartialRegisteredScreenDenver(Utility.PARTIAL_SCREEN.valueOf(registerResponse.getRegistrationStatus()));

    }

    @Override
    public void signOutSuccess() {
        //ignore
    }

    @Override
    public void signOutFailure(String error) {
        //ignore
    }

    @Override
    public void signOutError(String error) {
        //ignore
    }

    @Override
    public void withDrawSuccess() {
        //ignore
    }

    @Override
    public void getProfileSuccess(ProfileResponse profileResponse) {
        SdkSharedPrefSingleton.getInstance().saveActualName (profileResponse.getGivenName ());
        // The plain email goes into the local registration record alongside its hash; only the
        // hash was sent to the server.
        mRegistartionData.setEmail(email.getText().toString().trim());
        mRegistartionData.setEmail_sha(emailSHA);
        if (registerResponse != null) {
            loginPresenter.saveRegistartionDetails(mRegistartionData);
            // Queues background work with the upload_survey action name as its extra, then starts
            // the periodic task.
            Intent intent = new Intent(PhAwareApplication.getMyAppContext(), BackGroundService.class);
            intent.putExtra(AppConstants.BACKGROUND_ACTION, String.valueOf(Utility.BackgroundAction.upload_survey));
            BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), intent);
            PhGCMTaskService.startPeriodicTask();
            // A second record with the same two email fields is saved directly through the
            // repository, after the presenter has saved mRegistartionData.
            RegistartionData registartionData = new RegistartionData();
            registartionData.setEmail(email.getText().toString().trim());
            registartionData.setEmail_sha(emailSHA);
            RegistartionRepository.getInstance().saveRegistrationData(registartionData);
            SharedPrefSingleton.getInstance().saveBoolean(SharedPrefSingleton.IS_USA, true);
        } else {
            Utility.showSnackBar(parent, getString(R.string.try_again), Snackbar.LENGTH_LONG);
        }
        // Dismisses the progress bar that isValid opened, before navigating away.
        Utility.dismissProgressBar();

        // The status chooses the destination. For example, "complete" marks the additional-info
        // flow as done and opens the bottom bar; any other valid name goes through the presenter
        // back to onPartialRegistration above.
        switch (Utility.PARTIAL_SCREEN.valueOf(registerResponse.getRegistrationStatus())) {
            case complete:
                FlowRepository.getInstance().saveFlow(AppConstants.ADDITIONAL_INFO_FLOW,true);
                Intent mainActivity=new Intent(LoginActivity.this,BottomBarActivity.class );
                // CLEAR_TASK together with NEW_TASK leaves the bottom bar as the only activity, so
                // Back cannot return to this login screen.
                mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActivity);
                finish();
                break;

            default:
                loginPresenter.onPartialRegistration(registerResponse);
        }
    }

    /**
     * Profile errors and failures end the wait with their message, so sign-in goes no further than
     * storing the tokens.
     */
    @Override
    public void getProfileError(String msg) {
        Utility.dismissProgressBar();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void getProfileFailure(String msg) {
        // A profile failure is handled exactly like an error: the progress bar is dismissed and a
        // toast is shown.
        getProfileError(msg);
    }

    @Override
    public void onCertificateDownloadSuccess() {
        //ignore
    }

}
