/*
 * Welcome screen that shows a five-page swipeable introduction, builds and connects a Google Fit
 * API client when created, and sends the user either to login or to joining the study. The Fit
 * connection callbacks lead into googleSignIn, which either opens the Fit permission request or,
 * once the permission is held, enables the two entry views and asks for the phone call permission.
 * onActivityResult loops back into googleSignIn after each returned result, so the request repeats
 * until access is granted. Joining goes through WelcomePresenter, which calls back
 * showJoinStudyOrInviteScreen and then navigateInviteToggleSwitch or showError. Each resume asks
 * the presenter to download a public key while none is stored and the device is online.
 */
package com.jaldarex.walktalktrack.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.screens.invite.InviteActivity;
import com.jaldarex.walktalktrack.screens.invite.InviteApi;
import com.jaldarex.walktalktrack.screens.login.LoginActivity;
import com.jaldarex.walktalktrack.screens.registration.RegisterActivity;
import com.jaldarex.walktalktrack.utilities.PermissionsUtility;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.rd.PageIndicatorView;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * This activity is responsible for welcoming the user to the application
 * and to provide options to the user to either join the study or login.
 */
public class WelcomeActivity extends BaseActivity implements
        WelcomePresenter.WelcomePresenterContract,
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Constant for a tag of this activity.
     */
    private static final String TAG = "WelcomeActivity";
    /**
     * Request code given to GoogleSignIn.requestPermissions; onActivityResult compares against it
     * to recognise the Fit permission result.
     */
    protected final int REQUEST_OAUTH_REQUEST_CODE = 1;

    private Button mBtnJoinStudy;
    private TextView mTvAlreadyParticipating;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Built once in googleFitSetUp; the null check there keeps a repeat call from creating a
     * second client.
     */
    protected GoogleApiClient mGoogleApiClient = null;
    private WelcomePresenter mWelcomePresenter;
    /**
     * Set alongside mGoogleApiClient in googleFitSetUp and read by googleSignIn, so the permission
     * check depends on setup having run first; it lists the step and distance types whose access
     * is checked.
     */
    protected FitnessOptions fitnessOptions;
    /**
     * Request code for a connection-failure resolution; onActivityResult has no branch for it, so
     * a RESULT_OK with this code reaches the final else and calls googleSignIn again.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Builds and connects the Fit client; its connection callbacks enable the entry views and
        // start the sign-in flow.
        googleFitSetUp();

        initToolbar();
        initViews();
        initViewPager();
        // Resets the stored rate count to zero every time this screen is created.
        SharedPrefSingleton.getInstance().saveRateCount(0);


        // set presenter
        mWelcomePresenter = new WelcomePresenter(this, this, new InviteApi());
    }

    /**
     * Method to initialize the views.
     */
    private void initViews() {
        mBtnJoinStudy = findViewById(R.id.btnJoinStudy);
        mTvAlreadyParticipating = findViewById(R.id.already_participating);
        // Both views share this activity's onClick, which tells them apart by view id.
        mBtnJoinStudy.setOnClickListener(this);
        mTvAlreadyParticipating.setOnClickListener(this);
    }

    /**
     * Method to initialize the toolbar.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Method to initialise View Pager.
     */
    private void initViewPager() {
        mSectionsPagerAdapter = new SectionsPagerAdapter();
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        PageIndicatorView pageIndicatorView =
                findViewById(R.id.pageIndicatorView);
        // Binds the indicator to the pager so it tracks the current page of the five.
        pageIndicatorView.setViewPager(mViewPager);
    }

    @Override
    public void showJoinStudyOrInviteScreen() {
        // Offline, only a snackbar is shown and no loader starts, so there is nothing to hide
        // later.
        if (ConnectivityReceiver.isConnected()) {
            // The loader stays up until the presenter calls navigateInviteToggleSwitch or
            // showError, both of which hide it.
            showLoader("Verifying invite code setting");
            mWelcomePresenter.inviteToggleIsOnOff();
        } else {
            Utility.showSnackBar(findViewById(R.id.main_content),
                    getString(R.string.check_internet_connection),
                    Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void navigateInviteToggleSwitch(boolean isInviteOn) {
        hideLoader();
        // When the invite setting is on, the user goes to InviteActivity; otherwise straight to
        // RegisterActivity.
        if (isInviteOn) {
            startActivity(new Intent(this, InviteActivity.class));
        } else {
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }

    @Override
    public void showError() {
        // Only ends the loader; no message appears, so the user stays here and can tap again.
        hideLoader();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.already_participating:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btnJoinStudy:
                // The presenter calls straight back into showJoinStudyOrInviteScreen, where the
                // connectivity check and remote lookup happen.
                mWelcomePresenter.joinStudy(); // call presenter since have to implement api to get string for on or off
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Both entries become usable once the Fit client connects, before the Fit permission is
        // checked.
        mBtnJoinStudy.setEnabled(true);
        mTvAlreadyParticipating.setEnabled(true);
        googleSignIn();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Called whenever the API client fails to connect.
        Log.d(TAG, "onConnectionFailed" + connectionResult.toString());
        Log.i(TAG, "onConnectionFailed:" + connectionResult.getErrorCode() + "," + connectionResult.getErrorMessage());
        // Errors without a resolution are only logged and the client stays unconnected.
        if (!connectionResult.hasResolution()) {
            return;
        }
        try {
            // Opens the resolution flow; its result comes back to onActivityResult under
            // REQUEST_CODE_RESOLVE_ERR.
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);

        } catch (IntentSender.SendIntentException e) {
            // If the resolution intent cannot be sent, another connection attempt is made instead,
            // which can fail and land here again.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    protected void googleFitSetUp()
    {
        // Guard so the client and fitnessOptions are created at most once per activity instance;
        // the client is auto-managed by this activity and reports failures to onConnectionFailed.
        if ( mGoogleApiClient == null )
        {
            // Build a GoogleApiClient to be used against the Fitness APIs
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.SESSIONS_API)
                    .addApi(Fitness.SENSORS_API)
                    .addApi(Fitness.HISTORY_API)
                    .addApi(Fitness.RECORDING_API)
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                    .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                    .addConnectionCallbacks(this)
                    .enableAutoManage(this, 0, this)
                    .build();

            // Google Fit setup
            fitnessOptions = FitnessOptions.builder()
                    .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE) // total steps taken
                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA) // the number of steps taken in a short sampled time interval
                    .addDataType(DataType.TYPE_DISTANCE_CUMULATIVE) // total distance travelled
                    .addDataType(DataType.TYPE_DISTANCE_DELTA) // the distance covered in a short sampled time interval
                    .build();

            // Connect the Google Fit Client
            mGoogleApiClient.connect();
        }
    }
    /**
     * The main where the Google Fit Permission is requested
     */
    public void googleSignIn() {
        // Permission is checked against the last signed-in account; when it is missing, the
        // consent screen opens and its answer returns to onActivityResult with
        // REQUEST_OAUTH_REQUEST_CODE.
        if (!GoogleSignIn.hasPermissions( GoogleSignIn.getLastSignedInAccount(this), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    this,  // Supply activity for context
                    REQUEST_OAUTH_REQUEST_CODE,// Supply request success
                    GoogleSignIn.getLastSignedInAccount(this),
                    fitnessOptions);
        }
        else {
            // With Fit access held, the entries are enabled and the call permission flow begins.
            mBtnJoinStudy.setEnabled(true);
            mTvAlreadyParticipating.setEnabled(true);
            requestCallPermission(WelcomeActivity.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On RESULT_OK for the Fit request, an idle client is reconnected (onConnected then
        // re-runs googleSignIn) and a connected one re-checks permission at once; any other
        // request code re-checks directly.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_OAUTH_REQUEST_CODE) {
                // A client that is still connecting is left alone, since onConnected will call
                // googleSignIn itself.
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                } else if (mGoogleApiClient.isConnected()) {
                    googleSignIn();
                }
            }
            else if (requestCode == REQUEST_OAUTH_REQUEST_CODE)
            {
                Toast.makeText(this,"Please sign in with google account.",Toast.LENGTH_SHORT).show();
                googleSignIn();

            }
            else {
                googleSignIn();
            }

        }else if (resultCode == RESULT_CANCELED) {
            // A cancelled result of any request code shows a prompt and asks again; result codes
            // other than OK and CANCELED do nothing.
            Toast.makeText(this,"Please sign in with google account.",Toast.LENGTH_SHORT).show();
            googleSignIn();
        }
    }

    /**
     * Builds a history read for step counts over the last year from the last signed-in account's
     * Fit data.
     */
    private void accessGoogleFit() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        // Moving the calendar back one year gives the start, so the range covers the twelve months
        // before now.
        cal.add(Calendar.YEAR, -1);
        long startTime = cal.getTimeInMillis();

        // Steps are aggregated into buckets of 10 seconds each across that range.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)

                .bucketByTime(10, TimeUnit.SECONDS)
                .build();

        // The listeners only log success, failure and completion; the response content is not
        // read.
        Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .readData(readRequest)
                .addOnSuccessListener(dataReadResponse -> {
                    Log.e(TAG, "OnSuccess()");
                })
                .addOnFailureListener(e -> Log.e(TAG, "onFailure()", e))
                .addOnCompleteListener(task -> Log.d(TAG, "onComplete()"));
    }

    /**
     * A Custom PagerAdapter to instantiate the layout for each page
     */
    public class SectionsPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated layout returned by instantiateItem, so identity
            // comparison matches a page to its view.
            return object == view;
        }

        @Override
        public int getCount() {
            // Fixed page count that matches cases 0 to 4 in instantiateItem.
            return 5;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added once the pager drops that page.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching to the container so it can be added explicitly below and
            // removed in destroyItem.
            ViewGroup layout = (ViewGroup)
                    LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_to_walk_talk, container, false);
            TextView tvTtile = layout.findViewById(R.id.title);
            TextView tvDescription = layout.findViewById(R.id.descrption);
            TextView tvSwipeMore = layout.findViewById(R.id.swipeMore);
            // Lets a long description scroll inside its text view.
            tvDescription.setMovementMethod(new ScrollingMovementMethod());
            // The swipe hint stays visible only on the first page; every later page hides it.
            switch (position) {
                case 0:
                    tvTtile.setText(WelcomeActivity.this.getString(R.string.welcome_to_walktalktrack));
                    tvDescription.setText(WelcomeActivity.this.getString(R.string.welcome_to_walktalktrack_desc));
                    break;
                case 1:
                    tvSwipeMore.setVisibility(View.INVISIBLE);
                    tvTtile.setText(WelcomeActivity.this.getString(R.string.how_this_study_works));
                    tvDescription.setText(WelcomeActivity.this.getString(R.string.how_this_study_works_desc));
                    break;
                case 2:
                    tvSwipeMore.setVisibility(View.INVISIBLE);
                    tvTtile.setText(WelcomeActivity.this.getString(R.string.what_is_walktalktrack));
                    tvDescription.setText(WelcomeActivity.this.getString(R.string.what_is_walktalktrack_desc));
                    break;
                case 3:
                    tvSwipeMore.setVisibility(View.INVISIBLE);
                    tvTtile.setText(WelcomeActivity.this.getString(R.string.who_can_participate));
                    tvDescription.setText(WelcomeActivity.this.getString(R.string.who_can_participate_desc));
                    break;
                case 4:
                    tvSwipeMore.setVisibility(View.INVISIBLE);
                    tvTtile.setText(WelcomeActivity.this.getString(R.string.who_we_are));
                    tvDescription.setText(WelcomeActivity.this.getString(R.string.who_we_are_desc));
                    break;
                default:
                    break;
            }

            container.addView(layout);
            return layout;
        }
    }

    /**
     * Asks for the phone call permission only when it is not granted yet; if a rationale is due,
     * an indefinite snackbar waits for OK before asking.
     */
    @Override
    public void requestCallPermission(Activity activity) {
        PermissionsUtility permissionsUtility = new PermissionsUtility();
        if (!permissionsUtility.hasPermissions(WelcomeActivity.this, new String[]{Manifest.permission.CALL_PHONE})) {
            if (permissionsUtility.shouldShowRationale(WelcomeActivity.this, Manifest.permission.CALL_PHONE)) {
                Snackbar.make(findViewById(R.id.main_content), "Call permission is required for emergency call", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", view -> permissionsUtility.requestForCallPermission(activity))
                        .show();

            } else {
                permissionsUtility.requestForCallPermission(WelcomeActivity.this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while no public key is stored and the device is online, so each resume checks
        // again.
        if (TextUtils.isEmpty(SharedPrefSingleton.getInstance().getPublicKey())) {
            if (ConnectivityReceiver.isConnected()) {
                mWelcomePresenter.downloadCertificate();
            }
        }
    }

}
