package com.jaldarex.walktalktrack.firebase;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.service.alarm.AlarmScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.jaldarex.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scheduled surveys: a push with the study's schedule is stored and arms one alarm per survey;
 * the alarm that fires marks its survey pending at the time of day, tells the participant and arms
 * the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledSurveyTest {

    private static final String SCHEDULE = "[{\"id\":4,\"name\":\"6 Minute Walk Test\",\"status\":\"test_taken\","
            + "\"schedule_type\":\"daily\",\"scheduled_at\":\"7:30 PM\"},{\"id\":1,\"name\":\"Quality of Life Survey\","
            + "\"schedule_type\":\"weekly\",\"scheduled_at\":\"9:15 AM\",\"schedule_days\":[\"Monday\"]}]";

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void pushedScheduleArmsAlarmsAndTheDueSurveyIsNotified() throws Exception {
        // The phone's clock reads three in the afternoon.
        int utcHour = LocalTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((15 - utcHour + 36) % 24 - 12)));
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(mApp, MyFirebaseMessagingService.class)
                .putExtra("from", "study-server").putExtra("scheduler_details", SCHEDULE);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);

        assertEquals("test_taken", SchedulerRepository.getInstance().getScheduler(4).getStatus());
        SchedulerModel weekly = SchedulerRepository.getInstance().getScheduler(1);
        assertNull(weekly.getStatus());
        assertEquals("Monday", weekly.getDay());
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, armed.size());
        assertTrue(alarmOf(armed, 4).getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(due(alarmOf(armed, 4)).endsWith(" 19:30"));
        ScheduledAlarm survey = alarmOf(armed, 1);
        assertDue(survey, "Mon 09:15");
        // A survey alarm wakes the device, even in Doze.
        assertEquals(AlarmManager.RTC_WAKEUP, survey.getType());

        // The alarm goes off: its broadcast reaches AlarmScheduler.
        shadowOf(alarms).fireAlarm(survey);
        idle();
        assertEquals("pending", SchedulerRepository.getInstance().getScheduler(1).getStatus());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'15:", Locale.US).format(new Date()),
                SchedulerRepository.getInstance().getScheduler(1).getTestTakenAt().substring(0, 14));
        Notification shown = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals(mApp.getString(R.string.please_take_test) + " Quality of Life Survey",
                shadowOf(shown).getContentText().toString());
        // The fired alarm is gone and the survey's next one is armed.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        assertDue(alarmOf(shadowOf(alarms).getScheduledAlarms(), 1), "Mon 09:15");
    }

    /** The alarm armed for the survey, found by the survey id its broadcast carries. */
    private static ScheduledAlarm alarmOf(List<ScheduledAlarm> alarms, int surveyId) {
        for (ScheduledAlarm alarm : alarms) {
            Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
            if (AlarmScheduler.class.getName().equals(broadcast.getComponent().getClassName())
                    && broadcast.getIntExtra("survey_id", -1) == surveyId) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for survey " + surveyId);
    }

    /** The alarm goes off in the future, on the given weekday and time. */
    private static void assertDue(ScheduledAlarm alarm, String dayAndTime) {
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(dayAndTime, due(alarm));
    }

    private static String due(ScheduledAlarm alarm) {
        return new SimpleDateFormat("EEE HH:mm", Locale.US).format(new Date(alarm.getTriggerAtMs()));
    }
}
