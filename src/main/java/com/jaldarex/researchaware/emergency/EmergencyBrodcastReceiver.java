/*
 * Calls ResearchUtility.triggerCall for every broadcast it receives, ignoring the intent's action
 * and extras.
 */
package com.jaldarex.researchaware.emergency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldarex.researchaware.utilities.ResearchUtility;

public class EmergencyBrodcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ResearchUtility.triggerCall(context);
    }
}
