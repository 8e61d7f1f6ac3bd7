/*
 * Upper page of the walk test: it runs the countdown, shows distance, heart rate and remaining
 * time, and sends a snapshot to the paired device on every tick. registerSensors is the entry
 * point: with the body sensor permission it starts the timer and then asks the parent
 * WalkTestFragment to start the service, device motion and location; without it, it requests the
 * permission and retries from onRequestPermissionsResult. Measurements arrive through update from
 * the adapter's observable, while each snapshot reads distance, heart rate and steps from the
 * parent, so the parent holds the state both paths use.
 */
package com.jaldarex.walktalktrack.walktest;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.helper.PermissionUtil;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.model.ObservableModel;
import com.jaldarex.walktalktrack.model.heart.HeartRate;
import com.jaldarex.walktalktrack.model.heart.HeartRateItem;
import com.jaldarex.walktalktrack.screens.SurveyActivity;
import com.jaldarex.walktalktrack.screens.SurveyBaseFragment;

import java.util.Observable;
import java.util.Observer;

public class WalkingFragment extends SurveyBaseFragment implements Observer {
    public static final String TAG = WalkingFragment.class.getSimpleName();
    private TextView tvDistance, tvHeartRate, tvTimer;
    private  WalkTestFragment mParentFragment;
    public CountDownTimer mCountDownTimer;
    protected final int REQUEST_CODE_PERMISSION_BODY_SENSOR = 0;
    private String mMinuteTimer;
    public HeartRate heartRate = new HeartRate();
    /**
     * 360000 ms is 6 minutes, so the countdown starts at 06:00.
     */
    public long countdownMillis = 360000;
    /**
     * Static, so every instance shares it; onFinish sets it true and the control page's End button
     * sets it false.
     */
    public static boolean isCompleteWalktTest = false;

    public static WalkingFragment newInstance() {
        WalkingFragment fragment = new WalkingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParentFragment = (WalkTestFragment) getParentFragment();
        mIOnNextListener = (SurveyActivity) getActivity();
        mIOnBackPressListener = (SurveyActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walktest, container, false);
        Log.e("Fit Position ", mPosition + "");
        initView(view);
        return view;
    }


    private void initView(View view) {
        tvDistance = (TextView) view.findViewById(R.id.tvDistance);
        tvHeartRate = (TextView) view.findViewById(R.id.tvHeartRate);
        tvTimer = (TextView) view.findViewById(R.id.tvTimer);
        ImageView imgHeart = (ImageView) view.findViewById(R.id.imgHeart);

        WearUtils.heartAnimator(imgHeart);

    }

    public void registerSensors() {
        if (PermissionUtil.hasPermission(getActivity(), android.Manifest.permission.BODY_SENSORS)) {
            startTimer();
            mParentFragment.WalkTestServiceStart();
            mParentFragment.startDeviceMotion();
            mParentFragment.startLocationHelper();
        } else {
            // The result is matched by permission name in onRequestPermissionsResult, not by this
            // request code.
            PermissionUtil.requestPermission(getActivity(), REQUEST_CODE_PERMISSION_BODY_SENSOR,
                    android.Manifest.permission.BODY_SENSORS, null);
        }
    }

    public void startTimer() {
        mCountDownTimer = new CountDownTimer(countdownMillis, 1000) {

            public void onTick(long millisUntilFinished) {
                // Each tick stores the remaining milliseconds on the parent WalkTestFragment.
                mParentFragment.remainingTime = millisUntilFinished;
                long secondsLeft = millisUntilFinished / 1000;
                // Worked example: 125400 ms left gives 125 seconds, then 125 / 60 = 2 and 125 % 60
                // = 5, shown as "02:05".
                mMinuteTimer = String.format("%02d", secondsLeft / 60) + ":" +
                        String.format("%02d", secondsLeft % 60);
                Log.e("Time ", mMinuteTimer);
                tvTimer.setText("" + mMinuteTimer);
                // One snapshot per tick, about once a second, built from the parent's latest heart
                // rate, distance and steps plus the formatted time; the null, zero and false
                // arguments fill the remaining CastingData fields.
                CastingData castingData = new CastingData(mParentFragment.mLastHeartRate,
                        mParentFragment.mFinalDistance, mMinuteTimer, null, 0, false, false, mParentFragment.mFinalSteps);
                Log.e(TAG, castingData.toString());
                new WearMessageSenderAsync().execute(castingData);

            }

            public void onFinish() {
                // The last tick need not land on zero, so the label is set to 00:00 here before
                // the sensors are stopped.
                tvTimer.setText("00:00");
                mParentFragment.walkTestServiceStop();
                mParentFragment.stopLocationHelper();
                mParentFragment.stopDeviceMotion();
                isCompleteWalktTest=true;

            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen goes must not tick or finish without it.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are empty when the permission request was cancelled
        if (permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(android.Manifest.permission.BODY_SENSORS)) {
            // Only a grant restarts registration; a denial leaves the timer and sensors stopped.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                registerSensors();
            }
        }

    }

    @Override
    public void update(Observable observable, Object value) {
        ObservableModel msgObj = (ObservableModel) value;
        // Distance is checked first, so a model with both values set only updates the distance; a
        // value of -1 or less counts as not set.
        if (msgObj.getDistance() > -1) {
            System.out.println("Distance UI " + msgObj.getDistance());
            // %.0f rounds to a whole number, so 12.6 shows as 13.
            tvDistance.setText("" + String.format("%.0f", msgObj.getDistance()));
        } else if (msgObj.getHeartRate() > -1) {
            System.out.println("Heart UI " + msgObj.getHeartRate());
            tvHeartRate.setText("" + msgObj.getHeartRate());
            setHeartRate(msgObj.getHeartRate());

        }

    }

    /**
     * Each reading becomes one item with the current UTC time as both start and end and the rate
     * as text such as "72 BPM", and it is handed to heartRate through setItems.
     */
    private void setHeartRate(int rate) {
        HeartRateItem heartRateItem=new HeartRateItem();
        heartRateItem.setStartDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
        heartRateItem.setEndDate(WearUtils.getCurrentUTCDateTimeWithMillSeconds());
        heartRateItem.setHeartRate(rate+" BPM");
        heartRate.setItems(heartRateItem);
    }

}
