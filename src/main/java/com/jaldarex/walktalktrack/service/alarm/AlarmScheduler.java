/*
 * Handles a survey's scheduled alarm. It marks the survey pending with the current time, posts a
 * reminder naming the survey, asks for the survey's next alarm and notifies the wear device. Last,
 * it broadcasts the same reload action the reset alarm uses. The survey id and name come from the
 * alarm intent's extras, and the id doubles as the notification id.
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

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.firebase.MyFirebaseMessagingService;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.Utility;

/**
 * Triggered when a scheduled survey is due; notifies the user and sets the next scheduler.
 **/
public class AlarmScheduler extends BroadcastReceiver {

    private String TAG = AlarmScheduler.class.getName();
    private static final String NOTIFICATION_CHANNEL_ID = "scheduler_notification_channel";

    public AlarmScheduler() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing extra gives -1, which is then saved as the survey id and used as the
        // notification id.
        int surveyId = intent.getIntExtra("survey_id", -1);
        String surveyName = intent.getStringExtra("survey_name");


        Log.e(TAG,"Scheduler Triggered");
        // Saved first, ahead of the notice and the reload broadcast below.
        SchedulerRepository.getInstance().saveSchedulerStatus("pending", SdkUtils.getCurrentDateTime() ,surveyId);

        //Create notification below
        Intent bottomBarActivity = new Intent(context, BottomBarActivity.class);
        bottomBarActivity.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Reuses request code 100, so tapping this notice fires the same PendingIntent as the
        // reset and upload notices.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NotificationHelper.ALARM_TYPE_RTC_RESET, bottomBarActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        // A null surveyName is appended as the text "null".
        NotificationCompat.Builder builder = buildLocalNotification(context, pendingIntent, context.getString(R.string.please_take_test) +" " + surveyName);
        Notification notification = builder.build();
        NotificationManager notificationManager = NotificationHelper.getNotificationManager(context);
        // Keyed by survey id, so each survey keeps its own tray entry and a later alarm for the
        // same survey replaces it. A survey id of 100 or 200 would share an entry with the reset
        // or rating notices.
        notificationManager.notify(surveyId, notification);

        // set next scheduler
        new MyFirebaseMessagingService().initSchedulerAlarm(surveyId);

        // send notification to wear
        Utility.sendTestSchedulerToWear();

        //Notify the activity screen to reload data
        sendSchedulerStatusToActivityScreen(context);
    }


    /**
     * Unlike the receiver's copy, this one is static, uses its own channel id and takes the app
     * name as title. Survey reminders can therefore be muted apart from the reset and upload
     * notices.
     */
    public static NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent contentIntent, String message) {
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
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);

        return notificationBuilder;
    }

    private void sendSchedulerStatusToActivityScreen(Context context) {
        Log.d(TAG, "Send Scheduler Status ");
        Intent intent = new Intent("activity_has_reset");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
