/*
 * Acts as the watch app's start screen. onCreate reads the survey question JSON from assets once
 * and makes the Phaware storage folder. Each onResume reports login and scheduler state to the
 * phone and enables ambient mode. If Play services is usable, it also connects a Google API client
 * for location and fitness, requests body-sensor and location permissions, and warns when GPS is
 * absent. A loader covers the connection until onConnected or onConnectionFailed hides it, and
 * those callbacks set isGoogleApiConnected. startWalk opens SurveyActivity with the question JSON
 * only after its login, scheduler, test-status, permission and connection checks pass.
 */
package com.jaldarex.walktalktrack.screens;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.wearable.activity.WearableActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.BackGroundWearService;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.helper.PermissionUtil;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.utilities.PermissionsUtility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MainActivity extends WearableActivity implements GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = MainActivity.class.getName();
    private static final int AUTH_REQUEST = 1;
    /**
     * Request code for the Play services error dialog; onActivityResult only logs request codes,
     * so the outcome of that dialog is not acted on here.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 100;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Progress dialog shown while the API client connects; it is null whenever no loader is up,
     * which is how showLoader avoids building a second one.
     */
    private ProgressDialog ploader;
    /**
     * Raw text of assets/questions.json, read once in onCreate and passed unparsed to
     * SurveyActivity; null if the asset could not be read.
     */
    private String mRootQuestionListString;
    /**
     * Starts false, so startWalk refuses to launch until a connection callback has run.
     */
    private boolean isGoogleApiConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        logFabricUser();

        // Closes a duplicate launcher instance so the existing task is resumed
        launchLastState();

        // finish() in launchLastState does not stop onCreate, so this read and the folder step
        // still run on a closed duplicate.
        mRootQuestionListString = getSurveyQuestion();


        // Creates the Phaware folder under internal storage if missing; the result is only logged
        // and onCreate carries on either way.
        boolean isCreated = WearUtils.createDirectory(this);

        Log.e(TAG, "onCreate() " + isCreated);

    }

    private void logFabricUser() {
        Crashlytics.setUserIdentifier("12345");
        Crashlytics.setUserEmail("");
        Crashlytics.setUserName("Example Wear User");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume()");
        // Only when logged out, this sends the phone an empty message and a report summary
        // message; a logged-in watch sends nothing from here.
        setCastStatusToPhone();
        setAmbientEnabled();
        // When logged in, sends the stored scheduler JSON, or an empty message if none is stored;
        // when logged out, it clears the stored scheduler instead.
        sendTestStatusToPhone();
        // On failure isPlayServices has already shown an error dialog or finished the activity,
        // and the client, permission and GPS steps are skipped for this resume.
        if (isPlayServices()) {
            // A client is built and connected on the first onResume and kept for later ones. The
            // loader stays up until onConnected or onConnectionFailed hides it.
            if (mGoogleApiClient == null) initFitApiClient();
            // The result is ignored here; the call only raises the system prompt when a permission
            // is still missing.
            checkPermissions();
            // Runs on every resume that passes the Play services check, so a device without GPS
            // sees the warning each time the screen returns.
            checkGPS();
        }

    }

    private void sendTestStatusToPhone() {
        WearUtils.sendTestSchedulerToWear();

    }

    private void launchLastState() {

        // A task root has nothing older beneath it to return to, so only a non-root instance is
        // considered a duplicate.
        if (!isTaskRoot()) {

            Intent intent = getIntent();
            String intentAction = intent.getAction();

            // Only a plain launcher start (MAIN action plus LAUNCHER category) is closed; other
            // intents reaching a non-root instance keep it open.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
                    && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    private boolean isPlayServices() {
        // Check that Google Play services is available
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(MainActivity.this);
        // A user-resolvable error gets the system dialog with REQUEST_CODE_RESOLVE_ERR, and any
        // other error finishes the activity; both paths return false.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(MainActivity.this,
                        resultCode, REQUEST_CODE_RESOLVE_ERR).show();
            } else {
                finish();
            }
            return false;
        } else {
            return true;
        }
    }

    private void initFitApiClient() {
        // Registers this activity as both the connection and the failure callback, so either
        // outcome reaches code that hides the loader.
        mGoogleApiClient = new GoogleApiClient.Builder(MainActivity.this)
                .addApi(LocationServices.API)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.RECORDING_API)
                .addApi(Fitness.SENSORS_API)
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.location.write"))
                .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                .useDefaultAccount()
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // connect() returns before the connection completes, so the loader shown next stays up
        // until a callback hides it.
        mGoogleApiClient.connect();
        showLoader("Please wait...");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        hideLoader();
        isGoogleApiConnected = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended " + cause);
        // While suspended, startWalk shows the connectivity dialog instead of launching, until
        // onConnected sets the flag again.
        isGoogleApiConnected = false;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed" + connectionResult.toString());
        Log.i(TAG, "onConnectionFailed:" + connectionResult.getErrorCode()
                + "," + connectionResult.getErrorMessage());
        // Hides the loader so the screen stays usable even when the connection fails.
        hideLoader();
        isGoogleApiConnected = true;
    }

    private void checkGPS() {
        if (!hasGps()) {
            Log.w(TAG, "This hardware doesn't have GPS.");
            // Warn the user that location function is not available.

            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.gps_not_available));
            dialog.setPositiveButton(R.string.ok, (dialogInterface, which) ->
                    dialogInterface.cancel());

            // Combined with setCancelable(false), back and outside taps cannot close the warning;
            // only the OK button does.
            dialog.setOnDismissListener(dialogInterface -> dialogInterface.cancel());
            dialog.setCancelable(false);
            dialog.create().show();
        }

    }

    private boolean hasGps() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    /**
     * Returns true only if both permissions are already granted; otherwise it starts an
     * asynchronous request and returns false at once, before the user answers, with the answer
     * arriving in onRequestPermissionsResult.
     */
    private boolean checkPermissions() {
        if (PermissionUtil.hasPermissions(this, Manifest.permission.BODY_SENSORS,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        } else {
            // The request code is matched in onRequestPermissionsResult. The order, body sensors
            // then location, fixes grantResults indices 0 and 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BODY_SENSORS, Manifest.permission.ACCESS_FINE_LOCATION},
                    PermissionsUtility.PERMISSIONS_REQUEST);
            return false;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    private void showDialogOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Not cancelable, so the only way out is Ok, which always runs the listener.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public void startWalk(View view) {

        // Without a login it shows a prompt and stops; pressing Ok there only re-checks
        // permissions and does not retry the walk.
        if (!WearPrefSingleton.getInstance().isLogined()) {
            showDialogOK("Please login the PhAware Mobile application.", (dialog, which) -> {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        checkPermissions();
                        break;
                }
            });
            return;
        }

        boolean isAllSuccess = true;
        SchedulerModel walkTestModel = null;

        Gson gson = new Gson();
        TypeToken<List<SchedulerModel>> token = new TypeToken<List<SchedulerModel>>() {
        };
        // Gson returns null for an empty or missing stored string, which falls through to the
        // relaunch toast at the end.
        List<SchedulerModel> schedulerModels = gson.fromJson(WearPrefSingleton.getInstance()
                .getSchedulerModel(), token.getType());


        if (schedulerModels != null && schedulerModels.size() > 0) {

            for (SchedulerModel schedulerModel : schedulerModels) {
                // Compared case-insensitively with the trimmed resource string; the first matching
                // entry wins.
                if (schedulerModel.getName().equalsIgnoreCase(getString(R.string.six_minute_walk_test).trim())) {
                    walkTestModel = schedulerModel;
                    break;
                }
            }

            // A status of test_taken, in any letter case, blocks a second run with a toast; an
            // empty status, or no matching entry, lets the checks continue.
            if (walkTestModel != null && !TextUtils.isEmpty(walkTestModel.getStatus())
                    && walkTestModel.getName().equalsIgnoreCase(getString(R.string.six_minute_walk_test).trim())
                    && walkTestModel.getStatus().equalsIgnoreCase("test_taken")) {
                Toast.makeText(this, getString(R.string.test_taken_message), Toast.LENGTH_SHORT).show();
                return;
            }


            // The permission and connectivity checks both run even when the first fails, so two
            // dialogs can stack; isAllSuccess records any failure.
            if (!checkPermissions()) {
                showDialogOK("Please enable the permissions in application setting.", (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            checkPermissions();
                            break;
                    }
                });
                isAllSuccess = false;
            }


            if (!isGoogleApiConnected) {
                showDialogOK("Please check the connectivity and retry.", (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            checkPermissions();
                            break;
                    }
                });

                isAllSuccess = false;
            }

            if (isAllSuccess) {
                Intent intentWalk = new Intent(MainActivity.this, SurveyActivity.class);
                // questions_list carries the raw asset JSON, which is null if reading
                // questions.json failed.
                intentWalk.putExtra("questions_list", mRootQuestionListString);
                startActivity(intentWalk);

            }
        } else {
            // Reached when the stored scheduler list is missing or empty.
            Toast.makeText(this, getString(R.string.please_relaunch_phoneapp), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PermissionsUtility.PERMISSIONS_REQUEST:
                boolean isBodyPermission = true;
                boolean isLocationPermission = true;
                // Indices follow the request order in checkPermissions: 0 is body sensors and 1 is
                // fine location. An empty result leaves both flags true and shows nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    isBodyPermission = false;
                }
                if (grantResults.length > 0 && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                    isLocationPermission = false;
                }
                if (!isBodyPermission || !isLocationPermission) {
                    // Rationale is true after an ordinary denial, so the dialog offers a retry
                    // through checkPermissions. When it is false for both permissions, as after a
                    // permanent denial, only the settings toast appears.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            MainActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(
                            MainActivity.this,
                            Manifest.permission.BODY_SENSORS)) {
                        showDialogOKCancel("Body Sensor and Location permission required for this app", (dialog, which) -> {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    checkPermissions();
                                    break;
                            }
                        });
                    } else {
                        Toast.makeText(this, "Go to settings and enable permissions", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult Code: " + requestCode);
    }

    private void setCastStatusToPhone() {
        if (!WearPrefSingleton.getInstance().isLogined()) {
            new WearMessageSenderAsync().execute();
            new WearMessageSenderAsync().execute(null, WearMessageSenderAsync.REPORT_SUMMARY_MESSAGE);
        }
    }

    protected void startWearSyncService() {
        startService(new Intent(this, BackGroundWearService.class));
    }

    public void showLoader(String message) {
        // Posts to the UI thread so it can be called from any thread. It does nothing if a loader
        // already exists or the activity is finishing, so repeated calls keep a single dialog.
        runOnUiThread(() -> {
            if (ploader == null && !isFinishing()) {
                ploader = new ProgressDialog(MainActivity.this, R.style.MyProgressDialog);
                ploader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ploader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                ploader.setCancelable(false);
                ploader.setIndeterminate(true);
                ploader.setMessage(message);
                // If show() throws, for example BadTokenException when the activity window is
                // gone, the field is reset so a later call can try again.
                try {
                    ploader.show();
                } catch (WindowManager.BadTokenException e) {
                    ploader = null;
                } catch (Exception e) {
                    ploader = null;
                }
            }
        });
    }

    public void hideLoader() {
        runOnUiThread(() -> {
            if (ploader != null && ploader.isShowing())
                ploader.dismiss();
            // Cleared even when the dialog was not showing, so the next showLoader builds a fresh
            // one.
            ploader = null;
        });
    }


    private String getSurveyQuestion() {

        return loadJSONFromAsset();
    }


    /**
     * Sizes one buffer from available(), reads it in a single call, decodes it as UTF-8, and
     * returns null on any IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("questions.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
