/*
 * Schedules and cancels the reset and rating alarms, toggles the boot receiver and posts the
 * upload-finished notice. The reset alarm is a one-shot exact alarm at 7:00 that AlarmReceiver
 * re-arms each time it fires. The rating alarm repeats weekly. Both target AlarmReceiver and are
 * told apart by the ALARM_RECEIVER_TYPE extra. The static AlarmManager and PendingIntent fields
 * remember what this process scheduled, so the cancel methods can undo it.
 */
package com.jaldarex.walktalktrack.service.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;

import java.util.Calendar;

public class NotificationHelper {

    private static String TAG = NotificationHelper.class.getSimpleName();
    /**
     * Extra key holding one of the type codes below; those codes also serve as request codes and
     * notification ids.
     */
    public static final String ALARM_RECEIVER_TYPE = "ALARM_RECEIVER";
    public static final int ALARM_TYPE_RTC_RESET = 100;
    public static int ALARM_TYPE_ELAPSED = 101;
    public static final int ALARM_TYPE_RTC_RATING = 200;
    /**
     * Only the reset intent carries this action, and it is part of the PendingIntent match used by
     * the active check.
     */
    private static final String ACTION_ALARM_RECEIVER = "action_alarm_receiver";
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * Set only when scheduling, so after a process restart they are null and the cancel methods do
     * nothing.
     */
    private static AlarmManager alarmManagerReset, alarmManagerRating;
    private static PendingIntent alarmIntentReset , alarmIntentRating;



    /**
     * A call at 9:15 with isNextDay false books tomorrow at 7:00, while one at 6:30 books today at
     * 7:00. With isNextDay true the alarm always lands on tomorrow.
     */
    public static void scheduleResetRTCNotification(Context context, boolean isNextDay) {
        Intent notifyIntent = new Intent(PhAwareApplication.getMyAppContext(), AlarmReceiver.class);
        notifyIntent.setAction(ACTION_ALARM_RECEIVER);

        // FLAG_NO_CREATE only looks up an existing PendingIntent for this action and request code,
        // so a non-null result means the reset is already booked. Extras are not part of that
        // match.
        boolean alarmIsActive = (PendingIntent.getBroadcast(PhAwareApplication.getMyAppContext(), ALARM_TYPE_RTC_RESET, notifyIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmIsActive && !isNextDay) {
            Log.e(TAG, "Alarm is already active");
        } else {


            Calendar rtcRestartCal = Calendar.getInstance();
            rtcRestartCal.setTimeInMillis(System.currentTimeMillis());
            rtcRestartCal.set(Calendar.HOUR_OF_DAY, 7);
            rtcRestartCal.set(Calendar.MINUTE, 0);

            long nowMillis = System.currentTimeMillis();

            if (nowMillis > rtcRestartCal.getTimeInMillis() || isNextDay) {
                rtcRestartCal.add(Calendar.DATE, 1);
            }

            Intent alarmIntent = new Intent(PhAwareApplication.getMyAppContext(), AlarmReceiver.class);
            alarmIntent.setAction(ACTION_ALARM_RECEIVER);
            alarmIntent.putExtra(ALARM_RECEIVER_TYPE, ALARM_TYPE_RTC_RESET);
            // FLAG_UPDATE_CURRENT keeps the same PendingIntent, so scheduling again replaces the
            // earlier alarm rather than adding a second one.
            alarmIntentReset = PendingIntent.getBroadcast(PhAwareApplication.getMyAppContext(), ALARM_TYPE_RTC_RESET, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);


            alarmManagerReset = (AlarmManager) PhAwareApplication.getMyAppContext().getSystemService(Context.ALARM_SERVICE);;
            // API 23 and later use the idle-allowed exact call so Doze does not defer the reset.
            // RTC there, unlike RTC_WAKEUP on API 21 and 22, does not itself wake the device.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManagerReset.setExactAndAllowWhileIdle(AlarmManager.RTC, rtcRestartCal.getTimeInMillis(), alarmIntentReset);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alarmManagerReset.setExact(AlarmManager.RTC_WAKEUP, rtcRestartCal.getTimeInMillis(), alarmIntentReset);
            } else {
                alarmManagerReset.set(AlarmManager.RTC, rtcRestartCal.getTimeInMillis(), alarmIntentReset);
            }
            Log.e("AlarmSet ", "Done");
        }
    }

    /**
     * Books the alarm today at hours+1 and the given minute, then repeats every 7 days. With hours
     * 6 and minutes 0 it fires at 7:00, which AlarmReceiver shows because it is before 8:00; hours
     * 9 gives 10:00, which shows nothing. Hours 23 gives hour 24, which Calendar rolls to 0:00
     * tomorrow, and a time already past today fires right away.
     */
    public static void scheduleRatingRTCNotification(Context context, int hours, int minutes) {

        Calendar resetCal = Calendar.getInstance();
        resetCal.setTimeInMillis(System.currentTimeMillis());
        resetCal.set(Calendar.HOUR_OF_DAY, (hours+1));//Set time when to start first
        resetCal.set(Calendar.MINUTE, minutes);

        Intent intent = new Intent(PhAwareApplication.getMyAppContext(), AlarmReceiver.class);
        intent.putExtra(ALARM_RECEIVER_TYPE, ALARM_TYPE_RTC_RATING);

        alarmIntentRating = PendingIntent.getBroadcast(PhAwareApplication.getMyAppContext(), ALARM_TYPE_RTC_RATING, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //Use AlarmManager to wake the device up
        alarmManagerRating = (AlarmManager) PhAwareApplication.getMyAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManagerRating.setRepeating(AlarmManager.RTC_WAKEUP, resetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntentRating);

        Log.e("AlarmSet ", "Done");
    }

    public static void cancelRatingRTCNotification() {
        if (alarmManagerRating != null) {
            alarmManagerRating.cancel(alarmIntentRating);
        }
    }

    public static void cancelResetRTCNotification() {
        if (alarmManagerReset != null) {
            alarmManagerReset.cancel(alarmIntentReset);
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The enabled state is stored by the package manager and survives restarts; DONT_KILL_APP
     * keeps the running app alive while it changes.
     */
    public static void enableBootReceiverReset(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Posted under id 100 with title and text from the upload strings, opening BottomBarActivity
     * when tapped.
     */
    public static void showNotification() {
        Intent activity = new Intent(PhAwareApplication.getMyAppContext(), BottomBarActivity.class);
        activity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent contentIntent = PendingIntent.getActivity(PhAwareApplication.getMyAppContext(), NotificationHelper.ALARM_TYPE_RTC_RESET, activity, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = buildLocalNotification(PhAwareApplication.getMyAppContext(), contentIntent);
        Notification notification = builder.build();
        NotificationManager notificationManager = getNotificationManager(PhAwareApplication.getMyAppContext());
        notificationManager.notify(ALARM_TYPE_RTC_RESET, notification);

    }

    /**
     * Shares its channel id with AlarmReceiver, so upload and reset notices land in the same
     * channel.
     */
    private static NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent contentIntent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My Notifications", importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.upload_title))
                .setContentText(context.getString(R.string.upload_message))
                .setAutoCancel(true);

        return notificationBuilder;
    }
}
