package com.jaldarex.walktalktrack.service.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.firebase.MyFirebaseMessagingService;

/**
 * Alarms do not survive a reboot. After boot this re-arms the daily 07:00 survey reset, the
 * weekly rating reminder and every stored survey alarm. It starts disabled and is enabled by
 * {@link NotificationHelper#enableBootReceiverReset(Context)} once the user reaches home.
 */
public class AlarmBootReceiver extends BroadcastReceiver {

    private static final String TAG = AlarmBootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Log.d(TAG, "Re-arming alarms after boot");
            NotificationHelper.scheduleResetRTCNotification(context, false);
            NotificationHelper.scheduleRatingRTCNotification(context, AppConstants.REPEAT_HOUR, AppConstants.REPEAT_MIN);
            // -1 re-arms every survey stored in the scheduler table.
            new MyFirebaseMessagingService().initSchedulerAlarm(-1);
        }
    }
}
