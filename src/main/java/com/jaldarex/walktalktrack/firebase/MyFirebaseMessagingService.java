/*
 * Turns incoming FCM data messages into local survey alarms. A data payload's scheduler_details
 * string is parsed as a JSON list of SchedulerModel and saved through SchedulerRepository, then
 * every stored schedule gets an AlarmManager alarm that broadcasts to AlarmScheduler with the
 * schedule type, id and name. Each alarm time is built from the schedule's "hh:mm AM/PM" text on
 * today's date, or on the named weekday of this week for weekly schedules. It is moved one or
 * seven days ahead when that time has already passed. The last alarm manager and pending intent
 * are kept statically so cancelSchedulerRTCNotification can cancel them.
 */
package com.jaldarex.walktalktrack.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.service.alarm.AlarmScheduler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.Time;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Both static fields are overwritten by every setAlarm call, so after scheduling several
     * surveys they refer only to the last one set.
     */
    private static AlarmManager alarmMgr;
    private static PendingIntent alarmIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // Only messages with a data payload reschedule; passing -1 to initSchedulerAlarm selects
        // the branch that reschedules every stored schedule.
        if (remoteMessage.getData().size() > 0) {
            saveSchedulerMessage(remoteMessage);
            initSchedulerAlarm(-1);
        }

        // The notification part of a message is only logged and schedules nothing.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void saveSchedulerMessage(RemoteMessage remoteMessage) {
        List<SchedulerModel> schedulerModels;
        JSONObject jsonObject;
        if (remoteMessage.getData() != null) {
            jsonObject = new JSONObject(remoteMessage.getData());
            Log.e(TAG, "Message data payload: " + jsonObject.toString());
            Gson gson = new Gson();
            try {
                Type type = new TypeToken<List<SchedulerModel>>() {
                }.getType();
                // The map values are strings, so scheduler_details must itself hold a JSON array
                // text; if the key is missing, getString throws JSONException and nothing is
                // saved.
                schedulerModels = gson.fromJson(jsonObject.getString("scheduler_details"), type);
                Log.e(TAG, "Message data List: " + schedulerModels.toString());
                SchedulerRepository.getInstance().saveScheduler(schedulerModels);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void initSchedulerAlarm(int surveyId) {
        // A positive id reschedules just that survey, always pushed a day or week ahead through
        // setRepeatAlarm without checking whether today's time is still to come.
        if (surveyId > 0) {
            SchedulerModel schedulerModel = SchedulerRepository.getInstance().getScheduler(surveyId);
           setRepeatAlarm(schedulerModel, setupCalendar(schedulerModel));
        } else {
            List<SchedulerModel> schedulerModelList = SchedulerRepository.getInstance().getScheduler();
            for (int i = 0; i < schedulerModelList.size(); i++) {
                SchedulerModel schedulerModel = schedulerModelList.get(i);
                Calendar calendar = setupCalendar(schedulerModel);
                // A time already past today (or earlier this week) moves to the next occurrence; a
                // time still ahead is scheduled as is.
                if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                    setRepeatAlarm(schedulerModel, calendar);
                } else {
                    setAlarm(schedulerModel, calendar);
                }
            }
        }
    }

    private Calendar setupCalendar(SchedulerModel schedulerModel) {
        Calendar defaultCalendar;
        Calendar calendarWithTime = Calendar.getInstance();
        String alarmTime = schedulerModel.getScheduledAt();
        String[] timeParts = alarmTime.split(" ");
        // Time.valueOf requires hh:mm:ss, so seconds are appended; e.g. "07:15 PM" gives
        // "07:15:00", and timeParts[1] supplies the AM/PM marker.
        String time = timeParts[0] + ":00";
        calendarWithTime.setTime(Time.valueOf(time));
        int amPm = timeParts[1].equalsIgnoreCase("AM") ? Calendar.AM : Calendar.PM;
        defaultCalendar = Calendar.getInstance();
        // The calendar starts from the current instant, so the date, seconds and milliseconds come
        // from now and only hour, minute and AM/PM are replaced.
        defaultCalendar.setTimeInMillis(System.currentTimeMillis());
        // HOUR is the 12-hour field, paired with AM_PM: "07:15 PM" gives HOUR 7 and PM, i.e.
        // 19:15; "12:30 PM" parses to hour 12, whose HOUR is 0, so it becomes 12:30.
        defaultCalendar.set(Calendar.HOUR, calendarWithTime.get(Calendar.HOUR));
        defaultCalendar.set(Calendar.MINUTE, calendarWithTime.get(Calendar.MINUTE));
        defaultCalendar.set(Calendar.AM_PM, amPm);
        if (schedulerModel.getScheduleType().equalsIgnoreCase("weekly")) {
            int day_of_week = getDayOfWeek(schedulerModel.getDay());
            // Setting DAY_OF_WEEK stays within the current week, so the result can lie earlier
            // than today; initSchedulerAlarm then treats it as past.
            defaultCalendar.set(Calendar.DAY_OF_WEEK, day_of_week);
        }

        return defaultCalendar;
    }

    private void setRepeatAlarm(SchedulerModel schedulerModel, Calendar calendar) {
        setAlarm(schedulerModel, setNextDayOrWeek(schedulerModel, calendar));
    }

    private Calendar setNextDayOrWeek(SchedulerModel schedulerModel, Calendar calendar) {
        // Daily schedules move one day and weekly ones seven; any other schedule type returns the
        // calendar unchanged.
        if (schedulerModel.getScheduleType().equalsIgnoreCase("daily")) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else if (schedulerModel.getScheduleType().equalsIgnoreCase("weekly")) {
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return calendar;
    }

    private void setAlarm(SchedulerModel schedulerModel, Calendar defaultCalendar) {
        alarmMgr = (AlarmManager) PhAwareApplication.getMyAppContext().getSystemService(Context
                .ALARM_SERVICE);
        Intent intent = new Intent(PhAwareApplication.getMyAppContext(), AlarmScheduler.class);
        intent.putExtra("test_sequence", schedulerModel.getScheduleType());
        intent.putExtra("survey_id", schedulerModel.getId());
        intent.putExtra("survey_name", schedulerModel.getName());
        // The schedule id is the request code, giving each schedule its own PendingIntent, and
        // FLAG_ONE_SHOT lets each be sent once.
        alarmIntent = PendingIntent.getBroadcast(PhAwareApplication.getMyAppContext(), schedulerModel.getId(),
                intent, PendingIntent.FLAG_ONE_SHOT);

        Log.e("Alarm For ", schedulerModel.getName() + " " + defaultCalendar.getTime());
        // The API level selects the most exact call available; below Lollipop the plain set with
        // RTC is used, which does not wake the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Following code will allow alarm to fire even in idle mode
            // Android versions M and higher have Doze mode
            alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    defaultCalendar.getTimeInMillis(), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP,
                    defaultCalendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC,
                    defaultCalendar.getTimeInMillis(), alarmIntent);
        }
    }

    public static void cancelSchedulerRTCNotification() {
        // alarmMgr stays null until setAlarm has run in this process, in which case there is
        // nothing to cancel.
        if (null != alarmMgr) {
            alarmMgr.cancel(alarmIntent);
        }
    }

    /**
     * Matches full English day names exactly and case-sensitively, so "monday" or "Mon" falls to
     * the default.
     */
    private int getDayOfWeek(String day) {
        int dayInInt;
        switch (day) {
            case "Sunday": {

                dayInInt = Calendar.SUNDAY;
                break;
            }
            case "Monday": {

                dayInInt = Calendar.MONDAY;
                break;
            }
            case "Tuesday": {

                dayInInt = Calendar.TUESDAY;
                break;
            }
            case "Wednesday": {

                dayInInt = Calendar.WEDNESDAY;
                break;
            }
            case "Thursday": {

                dayInInt = Calendar.THURSDAY;
                break;
            }
            case "Friday": {

                dayInInt = Calendar.FRIDAY;
                break;
            }
            case "Saturday": {

                dayInInt = Calendar.SATURDAY;
                break;
            }
            default: {
                // Unknown day names fall back to Tuesday
                dayInInt = Calendar.TUESDAY;
                break;
            }
        }
        return dayInInt;
    }
}
