/*
 * Drives the daily reset from sign-up to firing under Robolectric, with the study server supplied
 * by the rule. Opening home must leave exactly two alarms armed, the rating reminder and a future
 * reset due at 07:00 local time. Firing the reset through the shadow AlarmManager and idling must
 * empty the activities and the survey questions for id 1, post the reset notice and leave a reset
 * alarm due at 07:00 the next calendar day. Alarms are picked out by the type extra of their
 * broadcast intent, not by list position.
 */
package com.jaldarex.walktalktrack.service.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.activities.ActivitiesRepository;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The daily reset: opening home arms it beside the rating reminder; at 07:00 it clears the day's
 * activities and questions, tells the participant and arms the next day's.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyResetTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void homeArmsTheResetThatClearsTheDay() throws Exception {
        Screens.signUp("early@mail.example", "Sam Early");
        BottomBarActivity home = Robolectric.buildActivity(BottomBarActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.activity_recycler);
        // Waits for the two activity rows so that home has finished loading before the alarms are
        // read.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // The five questions must be present first, so that the empty check after the reset shows
        // it cleared them rather than that they never loaded.
        waitFor(() -> QuestionsRepository.getInstance().getSurveyQuestions(1).size() == 5);

        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> armed = shadowOf(alarms).getScheduledAlarms();
        // Exactly two, so any extra alarm armed by home fails the test.
        assertEquals(2, armed.size());
        alarmOf(armed, NotificationHelper.ALARM_TYPE_RTC_RATING);
        ScheduledAlarm reset = alarmOf(armed, NotificationHelper.ALARM_TYPE_RTC_RESET);
        assertTrue(reset.getTriggerAtMs() > System.currentTimeMillis());
        assertTrue(due(reset).endsWith(" 07:00"));

        shadowOf(alarms).fireAlarm(reset);
        // Runs the work the fired broadcast queued on the main looper; without it the checks below
        // could see state from before the reset.
        idle();
        assertTrue(ActivitiesRepository.getInstance().getActivities().isEmpty());
        assertTrue(QuestionsRepository.getInstance().getSurveyQuestions(1).isEmpty());
        // The notice is looked up under an id equal to the reset alarm type.
        Notification notice = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(NotificationHelper.ALARM_TYPE_RTC_RESET);
        assertEquals("Survey has been reset", shadowOf(notice).getContentText().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime()) + " 07:00",
                due(alarmOf(shadowOf(alarms).getScheduledAlarms(), NotificationHelper.ALARM_TYPE_RTC_RESET)));
    }

    /** The alarm whose broadcast to AlarmReceiver carries the given type. */
    private static ScheduledAlarm alarmOf(List<ScheduledAlarm> alarms, int type) {
        for (ScheduledAlarm alarm : alarms) {
            // The extra defaults to 0, so an alarm whose intent lacks it matches only a lookup for
            // type 0.
            if (shadowOf(alarm.operation).getSavedIntent().getIntExtra(NotificationHelper.ALARM_RECEIVER_TYPE, 0) == type) {
                return alarm;
            }
        }
        // An assertion error rather than null, so a missing alarm fails the test where it is
        // looked up.
        throw new AssertionError("no alarm of type " + type);
    }

    private static String due(ScheduledAlarm alarm) {
        // HH is the 24-hour clock, so " 07:00" means morning, read in the default time zone as the
        // tomorrow check also is.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(alarm.getTriggerAtMs()));
    }
}
