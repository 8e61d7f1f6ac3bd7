/*
 * Builds the main tabbed screen and keeps it in step with events from elsewhere in the app.
 * onCreate reads the survey-completion extras from the launch intent, shows the Activities tab,
 * schedules the rating and reset notifications, tags crash reports and may show a rating prompt.
 * Each onResume re-announces login to the wearable and registers one receiver for six local
 * broadcast actions. Those actions refresh the Activities list, start a call-permission request,
 * or show a rating prompt or an offline alert. The flag and id read in onNewIntent are consumed
 * once by onStart, which passes them to the Activities fragment and then clears them.
 */
package com.jaldarex.walktalktrack.screens.bottombar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.dialogs.AlertCallback;
import com.jaldarex.walktalktrack.dialogs.DialogClass;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.screens.bottombar.activities.ActivitiesFragment;
import com.jaldarex.walktalktrack.screens.bottombar.newsfeed.NewsFragment;
import com.jaldarex.walktalktrack.screens.bottombar.report.ReportFragment;
import com.jaldarex.walktalktrack.service.alarm.NotificationHelper;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.jaldarex.walktalktrack.utilities.RSAEncryption;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Host screen with three bottom tabs (activities, news, report). While it exists, it listens
 * for local broadcasts from wear and scheduling code, and it marks a survey done on the
 * Activities tab after a completion relaunch.
 */
public class BottomBarActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Request code SurveyConfirmActivity uses when it starts the survey screen; it is public so
     * both screens share one value.
     */
    public static final int SURVEY_REQUEST_CODE = 100;
    private static final String TAG = "BottomBarActivity";
    /**
     * Tag of the last fragment placed by the navigation listener; the first Activities fragment is
     * added without any tag.
     */
    private String mFragmentTag;
    /**
     * Fragment built for the most recently tapped tab; it stays null until a tab is tapped.
     */
    private Fragment selectedFragment = null;
    private BottomNavigationView bottomNavigationView;
    /**
     * Set from intent extras in onNewIntent, then reset to false and -1 in onStart once the
     * Activities fragment has recorded the completed survey.
     */
    private boolean isSurveyCompleted;
    private int mActivityId;


    /**
     * One receiver handles all six actions. It compares the action name case-insensitively in
     * order, and an action matching none of them does nothing.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            if (intent.getAction().equalsIgnoreCase("message_receiver")) {
                String message = intent.getStringExtra("message");
                // Only the literal text "null", in any letter case, triggers re-sending the
                // logged-in state and the test schedule to the wearable; other messages are
                // ignored.
                if (message.equalsIgnoreCase("null")) {
                    new MobileMessageSenderAsync().execute(AppConstants.APP_LOGINED);
                    Utility.sendTestSchedulerToWear();
                }

            } else if (intent.getAction().equalsIgnoreCase("WEAR_MESSAGE_EMERGENCY_CALL")) {
                requestCallPermission(BottomBarActivity.this);
            } else if (intent.getAction().equalsIgnoreCase("scheduler_test_status")) {
                // Both this and the reset broadcast refresh the list only when the Activities
                // fragment currently fills parent_frame; on other tabs the event is dropped.
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.parent_frame);
                if (fragment instanceof ActivitiesFragment) {
                    ((ActivitiesFragment) fragment).refreshAdapter();
                }
            } else if (intent.getAction().equalsIgnoreCase("activity_has_reset")) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.parent_frame);
                if (fragment instanceof ActivitiesFragment) {
                    ((ActivitiesFragment) fragment).refreshAdapter();
                }
            } else if (intent.getAction().equalsIgnoreCase("rate_app")) {
                displayRatingAlert();
            } else if (intent.getAction().equalsIgnoreCase("offline_alert") && !ConnectivityReceiver.isConnected()) {
                // Shown only if ConnectivityReceiver reports no connection when the broadcast
                // arrives. Both callbacks are empty, so the dialog only informs.
                DialogClass.getAlertDialogOk(BottomBarActivity.this, getString(R.string.not_connected), getString(R.string.test_upload_alert), getString(R.string.ok), false, new AlertCallback() {
                    @Override
                    public void NegativeMethod(DialogInterface dialogInterface, int which) {
                    }

                    @Override
                    public void PositiveMethod(DialogInterface dialogInterface, int which) {
                    }
                });
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottombar);
        // Calls onNewIntent directly so the launching intent's extras are read the same way as
        // later intents. This must happen before onStart consumes the flag and id.
        onNewIntent(getIntent());
        // initViews must run before initBottomNavigation and disableShiftMode, since both use
        // bottomNavigationView.
        initViews();
        initBottomNavigation();
        disableShiftMode();
        initAlarms();
        logUser();
        // displayRatingAlert is also reached from the rate_app broadcast, so the prompt can come
        // up at creation and again later.
        displayRatingAlert();
    }

    private void logUser() {
        // The identifier and name are the same for every user; only the email from preferences
        // differs between reports.
        Crashlytics.setUserIdentifier("12345");
        Crashlytics.setUserEmail(SharedPrefSingleton.getInstance().getUserEmail());
        Crashlytics.setUserName("Study Phone User");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras are read only when present. An intent without extras leaves the previous flag and
        // id unchanged, and -1 stands for no survey id.
        if (intent != null) {
            if (intent.getExtras() != null) {
                isSurveyCompleted = intent.getBooleanExtra("is_survey_completed", false);
                mActivityId = intent.getIntExtra("survey_id", -1);
            }
        }
    }

    private void initAlarms() {

        // Runs on every onCreate, so both alarms are scheduled again each time this screen is
        // built.
        NotificationHelper.scheduleRatingRTCNotification(this, AppConstants.REPEAT_HOUR, AppConstants.REPEAT_MIN);
        NotificationHelper.scheduleResetRTCNotification(this, false);

        NotificationHelper.enableBootReceiverReset(this);
    }


    private void initViews() {
        bottomNavigationView = findViewById(R.id.bottom_navigation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initBottomNavigation() {

        // Each tap builds a fresh fragment for the chosen tab and replaces parent_frame with it,
        // tagged by the fragment class's simple name.
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_activities:
                    selectedFragment = ActivitiesFragment.newInstance();
                    break;
                case R.id.action_newsfeed:
                    selectedFragment = NewsFragment.newInstance();
                    break;
                case R.id.action_report:
                    selectedFragment = ReportFragment.newInstance();
                    break;
            }

            mFragmentTag = selectedFragment.getClass().getSimpleName();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.parent_frame, selectedFragment, mFragmentTag);
            transaction.commit();

            // Returning true makes the tapped item show as selected.
            return true;
        });

        //Manually displaying the first fragment - one time only
        ActivitiesFragment activitiesFragment = ActivitiesFragment.newInstance();
        // Added without a tag, so the receiver and onStart find it by the parent_frame container
        // id rather than by tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.parent_frame, activitiesFragment);
        transaction.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // If the fragment in parent_frame is not the Activities one, the flag and id stay set and
        // are tried again on the next onStart.
        if (isSurveyCompleted) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.parent_frame);
            if (fragment instanceof ActivitiesFragment) {
                ((ActivitiesFragment) fragment).updateSurveyStatusCompleted(mActivityId);
                isSurveyCompleted = false;
                mActivityId = -1;
            }
        }
    }

    // Turns off the bottom navigation shifting animation via reflection.
    public void disableShiftMode() {
        // Takes the navigation view's first child as the menu view. If the private mShiftingMode
        // field does not exist or cannot be written, the exception is swallowed and the item loop
        // is skipped, so the default shifting look stays.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                //noinspection RestrictedApi
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                //noinspection RestrictedApi
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void testFileEncryption() {

        String sourceZippath = Environment.getExternalStorageDirectory() + File.separator + "b9659e6f576e4819_1512020831831.zip";
        String destinationPath = Environment.getExternalStorageDirectory() + File.separator + "b9659e6f576e4819_1512020831831_Encrypted.zip";
        FileHelper.encryptedZip(sourceZippath, destinationPath);
    }

    private void testTextEncryption() {
        RSAEncryption rsaEncryption;
        try {
            rsaEncryption = new RSAEncryption();
            String enc = rsaEncryption.encryptText("user4@mail.example");
            Log.e("ENC ", enc);

            rsaEncryption = new RSAEncryption();
            String decr = rsaEncryption.decryptText(enc);
            Log.e("Dec ", decr);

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
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume clears the stored cast data and re-sends the logged-in state to the
        // wearable.
        SharedPrefSingleton.getInstance().saveCastData(null);
        new MobileMessageSenderAsync().execute(AppConstants.APP_LOGINED);

        // Paired with onPause, which unregisters it only while Utility.receiver is set.
        Utility.registerReciverForN(this);

        // Makes this screen the application's connectivity listener; onNetworkConnectionChanged
        // ignores the events it receives.
        PhAwareApplication.getInstance().setConnectivityListener(this);

        // The same receiver is registered once per action. It is dropped first, so a resume does
        // not register it twice; the unregisterReceiver call in onDestroy removes it for every filter.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("message_receiver"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("WEAR_MESSAGE_EMERGENCY_CALL"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("scheduler_test_status"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("activity_has_reset"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("rate_app"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("offline_alert"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Utility.receiver != null) {
            Utility.unRegisterReciverForN(this);
        }

    }

    @Override
    protected void onDestroy() {

        // Unregister since the activity is not visible
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }
}
