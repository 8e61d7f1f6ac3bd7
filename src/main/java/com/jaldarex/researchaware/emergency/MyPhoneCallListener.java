package com.jaldarex.researchaware.emergency;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Call-state listener registered when the emergency call is placed; it only logs the state
 * changes of that call.
 */
public class MyPhoneCallListener extends PhoneStateListener {

    private static final String TAG = "MyPhoneCallListener";

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                Log.i(TAG, "Call state: RINGING");
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.i(TAG, "Call state: OFFHOOK");
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Log.i(TAG, "Call state: IDLE");
                break;
            default:
                break;
        }
    }
}
