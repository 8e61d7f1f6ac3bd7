/*
 * Shows the timer and heart rate sent during the resting phase of a cast session, and moves on to
 * the review screen once a message reports that the cast stopped while no longer resting. JSON
 * messages arrive through a local broadcast receiver that onResume registers. onResume also
 * rebinds the last stored cast data so the views are filled before the next message. Both sources
 * go through bindRestingData, which parses them into CastingData. The receiver is dropped in
 * onDestroy or as soon as the review screen is started, and back press is ignored, so the user
 * leaves through the toolbar Done action.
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
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.base.BaseActivity;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.gson.Gson;

/**
 * Display Wear Casting Resting.
 */

public class CastRestingHeartRateActivity extends BaseActivity {

    public static final String WEAR_MESSAGE_INTENT_FILTER = "message_receiver";
    public static final String WEAR_MESSAGE = "message";

    private TextView mTvTimer;
    private TextView mTvHearRate;

    /**
     * Acts only on the message_receiver action, matched without regard to case, and treats the
     * WEAR_MESSAGE string extra as the JSON payload.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(WEAR_MESSAGE_INTENT_FILTER)) {
                String message = intent.getStringExtra(WEAR_MESSAGE);
                bindRestingData(message);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resting_cast);

        initViews();
        initToolBar();
    }


    /**
     * Turns an empty stored value into null, so callers get a single value meaning no saved
     * session.
     */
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
        title.setText(R.string.resting);
        done.setText(R.string.done);
        // Done returns to the bottom bar screen at any time, without waiting for the cast to stop.
        done.setOnClickListener(view -> navigateToActivityScreen());
    }


    private void initViews() {
        mTvTimer = findViewById(R.id.tvDuration);
        mTvHearRate = findViewById(R.id.tvHeartRate);
    }


    private void bindRestingData(String message) {
        CastingData data = new Gson().fromJson(message, CastingData.class);

        // A stop with resting false ends the rest: the review screen starts and the receiver is
        // dropped, so later messages that arrive before finish takes effect cannot start it again.
        // A stop with resting still true falls through and is shown like any other update.
        if (data != null && data.isResting() == false && data.getCastStop() == true) {
            navigateToReviewScreen();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
            return;
        }

        // A payload that parses to no object leaves the last shown values as they are.
        if (data == null) {
            return;
        }

        mTvTimer.setText(data.getTimer());
        // Appending an empty string yields a String, so the text overload of setText is chosen
        // rather than one taking a resource id.
        mTvHearRate.setText(data.getHeartRate() + "");
    }


    private void navigateToReviewScreen() {
        Intent intent = new Intent(CastRestingHeartRateActivity.this, CastingReviewActivity.class);
        // Clearing the task and starting a new one leaves the review screen alone in the back
        // stack, so this screen cannot be returned to.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    private void navigateToActivityScreen() {
        Intent intent = new Intent(CastRestingHeartRateActivity.this, BottomBarActivity.class);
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

        // Rebinding the stored data fills the views at once, and if that data already reports a
        // stop outside rest, it moves on to review without waiting for a broadcast.
        String data = getLastCastingData();
        if (!TextUtils.isEmpty(data)) {
            bindRestingData(data);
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
