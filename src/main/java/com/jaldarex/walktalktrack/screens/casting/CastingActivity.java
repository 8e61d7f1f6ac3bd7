/*
 * Shows the live timer, distance and heart rate of a cast walk session, or an alert in their place
 * while there is no data. When a message says the cast stopped, it hands control on: to the
 * resting screen if resting, otherwise to the review screen. JSON messages arrive through a local
 * broadcast receiver registered in onResume, which also rebinds the last stored cast data. Both
 * sources go through bindCastingData, which parses them into CastingData. The same receiver
 * answers an emergency call broadcast, as the emergency button does, by asking for the call
 * permission, and mDistance carries the last valid distance between updates.
 */
package com.jaldarex.walktalktrack.screens.casting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

/**
 * Display Wear Casting Active.
 */

public class CastingActivity extends BaseActivity {

    public static final String WEAR_MESSAGE_INTENT_FILTER = "message_receiver";
    public static final String WEAR_MESSAGE = "message";

    private LinearLayout mCastLayout;
    private TextView mTvTimer;
    private TextView mTvDistance;
    private TextView mTvHearRate;

    private TextView mTvAlert;
    private Button mBtnEmergencyCall;

    /**
     * Last non-negative distance received; it starts at 0.0, so a first reading that is negative
     * shows 0.
     */
    private double mDistance = 0.0;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(WEAR_MESSAGE_INTENT_FILTER)) {
                String message = intent.getStringExtra(WEAR_MESSAGE);
                bindCastingData(message);

                // Binding runs first. A "null" or empty payload parses to no data and shows the
                // alert, so the values are revealed only for other payloads, and only while they
                // are hidden.
                if (!TextUtils.isEmpty(message) && !message.equalsIgnoreCase("null") && mCastLayout.getVisibility() == View.GONE) {
                    showCastValueScreen(true);
                }
            } else if (intent.getAction().equalsIgnoreCase("WEAR_MESSAGE_EMERGENCY_CALL")) {
                requestCallPermission(CastingActivity.this);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casting);

        initViews();
        initToolBar();
    }


    private String getLastCastingData() {
        String data = SharedPrefSingleton.getInstance().getCastedData();

        if (TextUtils.isEmpty(data)) {
            data = null;
        }

        return data;
    }


    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        TextView done = toolbar.findViewById(R.id.done);
        title.setText(R.string.casting_six_minute_walk);
        done.setText(R.string.done);
        done.setOnClickListener(view -> navigateToActivityScreen());
    }


    /**
     * true shows the values and hides the alert, and false does the reverse, so after any call
     * exactly one of the two views is visible.
     */
    private void showCastValueScreen(boolean show) {
        if (show == true) {
            mTvAlert.setVisibility(View.GONE);
            mCastLayout.setVisibility(View.VISIBLE);
        } else {
            mTvAlert.setVisibility(View.VISIBLE);
            mCastLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        mCastLayout = (LinearLayout) findViewById(R.id.castLayout);
        mTvTimer = findViewById(R.id.tvDuration);
        mTvDistance = findViewById(R.id.tvDistance);
        mTvHearRate = findViewById(R.id.tvHeartRate);
        mTvAlert = findViewById(R.id.tvAlert);

        mBtnEmergencyCall = (Button) findViewById(R.id.tvEmergencyCall);
        mBtnEmergencyCall.setOnClickListener(view -> requestCallPermission(CastingActivity.this));
    }


    private void bindCastingData(String message) {
        CastingData data = new Gson().fromJson(message, CastingData.class);

        if (data != null) {
            // A stop message ends this screen: resting leads to the resting screen and anything
            // else to review. The receiver is dropped in both branches so further messages cannot
            // start a second screen before finish takes effect.
            if (data.getCastStop() == true) {
                if (data.isResting() == true) {
                    navigateToRestingScreen();
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                } else {
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                    navigateToReviewScreen();
                }
            } else {
                // A negative distance keeps the previous value, so a reading of 120 followed by -1
                // still shows 120.
                mDistance = (data.getDistance() < 0) ? mDistance :  data.getDistance();
                mTvTimer.setText(data.getTimer());
                // %.0f rounds to a whole number, so a distance of 123.6 is shown as 124.
                mTvDistance.setText(String.format("%.0f", mDistance) + "");
                mTvHearRate.setText(data.getHeartRate() + "");
            }

        } else {
            // A payload that parses to no object switches to the alert; the receiver shows the
            // values again on the next payload that is neither empty nor "null".
            showCastValueScreen(false);
        }
    }


    private void navigateToRestingScreen() {
        Intent intent = new Intent(CastingActivity.this, CastRestingHeartRateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    private void navigateToReviewScreen() {
        Intent intent = new Intent(CastingActivity.this, CastingReviewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    private void navigateToActivityScreen() {
        Intent intent = new Intent(CastingActivity.this, BottomBarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Dropped first, so a resume does not register the receiver twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(WEAR_MESSAGE_INTENT_FILTER));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("WEAR_MESSAGE_EMERGENCY_CALL"));

        String data = getLastCastingData();
        if (!TextUtils.isEmpty(data)) {
            // Values are made visible before binding so that a stored payload that parses to
            // nothing can still switch back to the alert inside bindCastingData.
            showCastValueScreen(true);
            bindCastingData(data);
        } else {
            // With no stored session the alert stays until the first usable message arrives.
            showCastValueScreen(false);
        }
    }


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        super.onDestroy();
    }


    /**
     * Back is ignored, so the screen is left only through Done or a stop message.
     */
    @Override
    public void onBackPressed() {

    }
}
