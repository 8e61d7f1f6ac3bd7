/*
 * Shared base for the app's screens: it gives subclasses a slide-in transition on each start, one
 * tracked progress loader, OK/Cancel and OK dialogs, toasts, a call-permission flow, readers for
 * the assent and consent assets, and the onboarding routing. The routing methods read the stored
 * study configuration from SharedPrefSingleton and record the chosen flow key with
 * FlowRepository.saveFlow. They then start the next screen and finish this one. showLoader and
 * hideLoader work as a pair, because the loader field also serves as the "already showing" flag.
 */
package com.jaldarex.walktalktrack.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jaldarex.researchaware.utilities.ResearchUtility;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.assent.AssentActivity;
import com.jaldarex.walktalktrack.consent.ConsentActivity;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.pojo.register.StudyConfiguration;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.login.LoginActivity;
import com.jaldarex.walktalktrack.screens.rating.RatingActivity;
import com.jaldarex.walktalktrack.screens.registration.RegisterActivity;
import com.jaldarex.walktalktrack.utilities.PermissionsUtility;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class BaseActivity extends AppCompatActivity {
    /**
     * Path constants for subclasses; nothing in this class reads them.
     */
    protected static final String START_ACTIVITY_PATH = "/start-activity";
    protected static final String STOP_ACTIVITY_PATH = "/stop-activity";
    /**
     * The last dialog built by showDialogOKCancel, kept so the next call can dismiss it;
     * showDialogOK does not set it, so that call's dialogs are never dismissed here.
     */
    private AlertDialog dialog = null;
    /**
     * Non-null while a loader exists; showLoader will not build a second one until hideLoader or a
     * failed show clears it.
     */
    ProgressDialog mProgressloader;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition has to be set right after the start call so it applies to the activity
        // just launched; every navigation helper below goes through this override and so gets the
        // slide.
        overridePendingTransition(R.animator.slide_from_right, R.animator.slide_to_left);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same slide as startActivity, for launches that return a result.
        overridePendingTransition(R.animator.slide_from_right,
                R.animator.slide_to_left);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showLoader(final String message) {
        // Posted to the UI thread so background callers can ask for the loader, since the dialog
        // must be built and shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skipped if a loader already exists or the activity is finishing, as a dialog
                // cannot be shown on a window that is going away.
                if (mProgressloader != null || isFinishing()) {
                    return;
                }
                // The soft keyboard is closed first so it does not stay up over the modal spinner.
                hideKeyboard();

                mProgressloader = new ProgressDialog(BaseActivity.this);
                mProgressloader.getWindow().setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
                mProgressloader.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so only hideLoader can remove it.
                mProgressloader.setCancelable(false);
                mProgressloader.setIndeterminate(true);
                mProgressloader.setMessage(message);

                // If show throws, for example BadTokenException when the window token is gone, the
                // field is reset so a later showLoader can try again.
                try {
                    mProgressloader.show();
                } catch (WindowManager.BadTokenException e) {
                    mProgressloader = null;
                } catch (Exception e) {
                    mProgressloader = null;
                }
            }
        });
    }

    public void hideLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a dialog that is showing is dismissed; a failure while dismissing is
                // swallowed.
                if (mProgressloader != null && mProgressloader.isShowing()) {
                    try {
                        mProgressloader.dismiss();
                    } catch (WindowManager.BadTokenException e) {
                        mProgressloader = null;
                    } catch (Exception e) {
                        mProgressloader = null;
                    }
                }

                // Cleared in every case, so the next showLoader builds a fresh dialog even if this
                // one never appeared.
                mProgressloader = null;
            }
        });
    }

    /**
     * If CALL_PHONE is already held, the emergency call is placed at once. Otherwise, when a
     * rationale should be shown, a persistent Snackbar explains why and its OK button makes the
     * request for the given activity. If no rationale is needed, the request is made straight away
     * for this activity. The answer comes back through onRequestPermissionsResult.
     */
    public void requestCallPermission(final Activity activity) {
        PermissionsUtility permissionsUtility = new PermissionsUtility();
        boolean hasCallPermission = permissionsUtility.hasPermissions(this, new String[]{Manifest.permission.CALL_PHONE});
        if (hasCallPermission) {
            ResearchUtility.triggerCall(this);
        } else {
            if (permissionsUtility.shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                // The subclass layout needs a view with id main_content, which findViewById
                // returns as the Snackbar's anchor.
                Snackbar.make(findViewById(R.id.main_content),
                        "Call permission is required for emergency call",
                        Snackbar.LENGTH_INDEFINITE).setAction("OK", view -> {
                            permissionsUtility.requestForCallPermission(activity);
                        }).show();
            } else {
                permissionsUtility.requestForCallPermission(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSIONS_REQUEST is handled as the call-permission request. Every granted result
        // places a call and a denied one runs requestCallPermission again, unless the user chose
        // not to be asked again.
        switch (requestCode) {
            // call permission request
            case PermissionsUtility.PERMISSIONS_REQUEST: {
                // With only CALL_PHONE requested there is one entry. Granted gives one call;
                // denied with a rationale goes back to requestCallPermission, which shows the
                // Snackbar again.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        ResearchUtility.triggerCall(this);
                    } else if (new PermissionsUtility().shouldShowRationale(this, Manifest.permission.CALL_PHONE)) {
                        requestCallPermission(this);
                    }
                }
            }
        }
    }


    /**
     * Any earlier OK/Cancel dialog of this activity is dismissed first, leaving one at a time.
     */
    public void showDialogOKCancel(String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener clickListener) {
        if (null != dialog) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        // Back and outside taps cannot close it. Both buttons share one listener, which tells them
        // apart by its which argument.
        builder.setCancelable(false);
        builder.setPositiveButton(positiveButton, clickListener);
        builder.setNegativeButton(negativeButton, clickListener);
        dialog = builder.create();
        dialog.show();
    }

    public void showDialogOK(String message, String positiveButton, DialogInterface.OnClickListener clickListener) {
        // This dialog is not kept in the dialog field, so showDialogOKCancel will not dismiss it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                .setCancelable(false).setMessage(message)
                .setPositiveButton(positiveButton
                        , clickListener).setCancelable(false);
        builder.create().show();
    }

    public void showMsg(final String msg) {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(() -> Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG).show());
    }

    private void hideKeyboard() {
        // Closing the soft keyboard needs the window token of the focused view; with nothing
        // focused there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Offers the rating screen only when online and the stored rate count is exactly 1; a count of
     * 0 or 2 shows nothing. Choosing Rate opens RatingActivity.
     */
    public void displayRatingAlert() {
        if (!ConnectivityReceiver.isConnected()) {
            return;
        }
        String msg = "Do you want to rate this test?";
        boolean shouldRate = SharedPrefSingleton.getInstance().getRateCount() == 1;

        if (shouldRate) {
            showDialogOK(msg, "Rate", (dialogInterface, which) -> {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showRatingScreen();
                }
            });
        }
    }

    /**
     * Reads the whole Assent.json asset into a buffer sized by available(), decodes it as UTF-8
     * and returns it. Any IOException is printed and null is returned, so callers must check for
     * null.
     */
    public String loadAssentJSONFromAsset() {
        String json = null;

        try {
            InputStream is = getAssets().open("Assent.json");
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

    /**
     * Same steps as loadAssentJSONFromAsset, for Consent.json.
     */
    public String loadConsentJSONFromAsset() {
        String json = null;

        try {
            InputStream is = getAssets().open("Consent.json");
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

    protected void showRatingScreen() {
        startActivity(new Intent(this, RatingActivity.class));
    }

    /**
     * Started without task flags and then finished, so only this screen leaves the back stack.
     */
    protected void gotoWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    protected void gotoConsent() {
        Intent intent = new Intent(this, ConsentActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
        // return to earlier onboarding screens; goToAssent, goToAdditionalInfo and
        // goToSurveyActivity do the same.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void goToAssent() {
        Intent intent = new Intent(this, AssentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void goToAdditionalInfo() {
        Intent intent = new Intent(this, AdditionalInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    protected void goToSurveyActivity() {
        Intent intent = new Intent(this, BottomBarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Like gotoWelcome, it uses no clearing flags, so only this activity is finished.
     */
    protected void goToRegistrationActivity() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        finish();
    }

    protected void goToLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Sends a partly registered user to the step for partialScreen, saving that step's flow key
     * before leaving. The consent and assent cases skip steps the study config turns off. For
     * consent with consent off and assent on, consent_one_flow is saved and AssentActivity opens;
     * with both off, consent_two_flow is saved and AdditionalInfoActivity opens.
     */
    protected void navigateToPartialRegisteredScreenDenver(Utility.PARTIAL_SCREEN partialScreen) {
        // Read up front but used only by the consent and assent cases.
        StudyConfiguration studyConfig = SharedPrefSingleton.getInstance().getStudyConfig();

        // A PARTIAL_SCREEN value with no case here does nothing, and the activity stays open.
        switch (partialScreen) {
            case signup:
                FlowRepository.getInstance().saveFlow("registerFlow", true);
                gotoConsent();
                break;

            case consent:
                if (studyConfig.getStudyConsent()) {
                    FlowRepository.getInstance().saveFlow("registerFlow", true);
                    gotoConsent();
                } else if (studyConfig.getStudyAssent()) {
                    FlowRepository.getInstance().saveFlow("consent_one_flow", true);
                    goToAssent();
                } else {
                    FlowRepository.getInstance().saveFlow("consent_two_flow", true);
                    goToAdditionalInfo();
                }
                break;

            case assent:
                if (studyConfig.getStudyAssent()) {
                    FlowRepository.getInstance().saveFlow("consent_one_flow", true);
                    goToAssent();
                } else {
                    FlowRepository.getInstance().saveFlow("consent_two_flow", true);
                    goToAdditionalInfo();
                }
                break;

            case user_profile:
                FlowRepository.getInstance().saveFlow("consent_two_flow", true);
                goToAdditionalInfo();
                break;

            case complete:
                FlowRepository.getInstance().saveFlow("additionalInfoFlow", true);
                goToSurveyActivity();
                break;
        }
    }

    /**
     * Handles only complete, which saves additionalInfoFlow and opens the survey screen; any other
     * value does nothing.
     */
    protected void navigateToPartialRegisteredScreenStanford(Utility.PARTIAL_SCREEN partialScreen) {

        switch (partialScreen) {
            case complete:
                FlowRepository.getInstance().saveFlow("additionalInfoFlow", true);
                goToSurveyActivity();
                break;
        }
    }

    /**
     * Entering at consent means a study with consent on opens ConsentActivity; otherwise assent or
     * additional info follows, as traced in navigateToPartialRegisteredScreenDenver.
     */
    protected void studyConfigNavigation(){
        // The saved study configuration decides the first onboarding step.
        navigateToPartialRegisteredScreenDenver(Utility.PARTIAL_SCREEN.consent);
    }
}
