/*
 * Receives both app alarms and branches on the type extra. The reset alarm wipes the stored
 * questions and activities, posts a reset notice, books the next reset a day later and tells the
 * activity screen to reload. Any other type, including an intent with no type extra (read as 0),
 * is handled as the rating alarm. That alarm posts a reminder only when it fires at or before
 * 8:00. Both notices open BottomBarActivity and use the same channel id as NotificationHelper.
 */
package com.jaldarex.walktalktrack.service.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.activities.ActivitiesRepository;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;

import java.util.Calendar;

/**
 * Handles the daily survey reset alarm and the rating reminder alarm.
 **/
public class AlarmReceiver extends BroadcastReceiver {

    private String TAG = AlarmReceiver.class.getSimpleName();
    /**
     * Same id as NotificationHelper's channel, so whichever builds first fixes the channel's
     * settings. Later createNotificationChannel calls on an existing id only update its name and
     * description.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Defaults to 0 when the extra is absent, which sends the intent to the rating branch.
        int alarmType = intent.getIntExtra(NotificationHelper.ALARM_RECEIVER_TYPE, 0);

        if (intent != null && alarmType == NotificationHelper.ALARM_TYPE_RTC_RESET) {

            //Clean the local database
            QuestionsRepository.getInstance().deleteQuestions();
            ActivitiesRepository.getInstance().deleteActivities();
            Log.d(TAG, "Deleted: " + true);

            //Create notification below
            Intent bottomBarActivity = new Intent(context, BottomBarActivity.class);
            bottomBarActivity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // NotificationHelper.showNotification and AlarmScheduler use request code 100 with an
            // equal activity intent. All these notices therefore share one PendingIntent, which
            // FLAG_UPDATE_CURRENT refreshes.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC_RESET, bottomBarActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = buildLocalNotification(context, pendingIntent, "Survey has been reset");
            Notification notification = builder.build();
            NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
            // ALARM_TYPE_RTC_RESET is also the id NotificationHelper.showNotification posts under,
            // so each replaces the other in the tray.
            notificationManager.notify(NotificationHelper.ALARM_TYPE_RTC_RESET, notification);

            // Passing true skips the already-active check and always adds a day, so the reset that
            // just fired books tomorrow's 7:00 run instead of today's.
            NotificationHelper.scheduleResetRTCNotification(context, true);
            sendResetStatusToActivityScreen(context);
        } else {
            long nowMillis = System.currentTimeMillis();

            // The cutoff is today at 8:00, with seconds and milliseconds left at the current
            // values. For example, a rating alarm at 7:30 posts the reminder, while one at 9:00
            // posts nothing.
            Calendar rtcRestartCal = Calendar.getInstance();
            rtcRestartCal.setTimeInMillis(System.currentTimeMillis());
            rtcRestartCal.set(Calendar.HOUR_OF_DAY, 8);
            rtcRestartCal.set(Calendar.MINUTE, 0);


            if (nowMillis <= rtcRestartCal.getTimeInMillis()) {
                //Create notification below
                Intent bottomBarActivity = new Intent(context, BottomBarActivity.class);
                bottomBarActivity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC_RATING, bottomBarActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = buildLocalNotification(context, pendingIntent, "Please rate the application.");
                Notification notification = builder.build();
                NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
                // Posted under id 200, so a new reminder replaces the previous one instead of
                // adding another.
                notificationManager.notify(NotificationHelper.ALARM_TYPE_RTC_RATING, notification);
            }


        }
    }


    /**
     * On API 26 and later, where a notification without a channel is not shown, this creates or
     * updates the channel first. It then returns a builder for the caller to build; auto-cancel
     * removes the notice once tapped.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent contentIntent, String message) {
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
                .setContentTitle("PhAware Notification")
                .setContentText(message)
                .setAutoCancel(true);

        return notificationBuilder;
    }

    private void sendResetStatusToActivityScreen(Context context) {
        Log.d(TAG, "Send Reset Status ");
        // AlarmScheduler sends this same action, so listeners cannot tell a reset from a due
        // survey.
        Intent intent = new Intent("activity_has_reset");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
