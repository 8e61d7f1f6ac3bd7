/*
 * Drives the watch's walk-test screens under Robolectric with the watch qualifier, checking the
 * start screen's refusals, a full run through answers, countdown, six-minute walk, one-minute rest
 * and summary, an early-ended walk, and the emergency call. Most tests begin with startSurvey,
 * which logs the watch in, stores a pending schedule and builds SurveyActivity from the intent
 * MainActivity starts. From there, answer, closeConfirmation and bindable step the pager forward.
 * Time is advanced with the main looper's idleFor, so the page reached after each step depends on
 * the seconds idled. Services that a page binds to are registered with bindable just before the
 * step that binds them.
 */
package com.jaldarex.walktalktrack.screens;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.ConfirmationActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldarex.pedometer.accelerometer.AcceleroMeterService;
import com.jaldarex.pedometer.accelerometer.PedometerSettings;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.BackGroundWearService;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.walktest.HeartRateSensorService;
import com.jaldarex.walktalktrack.walktest.WalkTestFragment;
import com.jaldarex.walktalktrack.wear.MobileLayerListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static com.jaldarex.testing.Screens.awaitStarted;
import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.tap;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch's six-minute walk test: the start screen's gates, the survey through countdown, walk,
 * rest and summary with its files and the summary sent to the phone, and the emergency call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "watch")
public class WatchWalkTest {

    /**
     * One schedule entry with id 3; the %s status is filled with "test_taken" or "pending", and
     * only "pending" lets Start Walk open the survey.
     */
    private static final String SCHEDULE = "[{\"id\":3,\"name\":\"6 Minute Walk Test\",\"status\":\"%s\"}]";
    private Application mApp;

    @Before
    public void grantSensorsAndLocation() {
        mApp = RuntimeEnvironment.getApplication();
        // Granted before every test, as the walk reads heart rate and location.
        shadowOf(mApp).grantPermissions(Manifest.permission.BODY_SENSORS, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The gates are checked in order: not logged in gives a "Please login" dialog, logged in with
     * no schedule gives the relaunch toast, and a taken test gives the taken toast.
     */
    @Test
    public void startWalkOpensTheSurveyOnlyWhenLoggedInAndNotTaken() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapStartWalk(main);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Please login"));
        WearPrefSingleton.getInstance().setLogined(true);
        tapStartWalk(main);
        assertEquals(main.getString(R.string.please_relaunch_phoneapp), ShadowToast.getTextOfLatestToast());
        WearPrefSingleton.getInstance().saveSchedulerModel(String.format(SCHEDULE, "test_taken"));
        tapStartWalk(main);
        assertEquals(main.getString(R.string.test_taken_message), ShadowToast.getTextOfLatestToast());
        // None of the three refusals may have started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        WearPrefSingleton.getInstance().saveSchedulerModel(String.format(SCHEDULE, "pending"));
        tapStartWalk(main);
        Intent survey = shadowOf(main).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
        String questions = survey.getStringExtra("questions_list");
        // The questions reach the survey as Gson JSON of a QuestionList; the walk test's list
        // holds 4.
        assertEquals(4, new Gson().fromJson(questions, QuestionList.class).getQuestions().size());
    }

    @Test
    public void walkTestSavesItsFilesAndSendsTheSummaryToThePhone() throws Exception {
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Sensor heart = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        shadowOf(sensors).addSensor(heart);
        // Every sound the flow plays gets media info, 1000 ms long and prepared with no delay, so
        // the media player shadow has something to play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // On a device unbinding keeps the connection, so the stopped step service still reports.
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        // Recreated (as on a configuration change) before the first answer, the survey runs on.
        ActivityController<SurveyActivity> survey = startSurvey();
        survey.recreate();
        idle();
        SurveyFlowFragment flow = flowOf(survey);
        answer(flow, 0);
        answer(flow, 1);
        // Back from the countdown stops it: the survey stays on the question.
        flow.getActivity().onBackPressed();
        // Seven seconds would cover the countdown, so still being on page 1 shows that back
        // stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, flow.mPager.getCurrentItem());
        answer(flow, 1);
        // The walk page binds the step service, so it is registered before the countdown runs out.
        ServiceController<AcceleroMeterService> walkSteps = bindable(AcceleroMeterService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Page 3 is the walk, reached once the countdown page has passed.
        assertEquals(3, flow.mPager.getCurrentItem());
        // No location is cached on the watch; the walk still records the fixes that come.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The same coordinates are looked for later in location.json.
        fix.setLatitude(48.5);
        fix.setLongitude(9.25);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Two readings of 70 and 90 bpm give a maximum of 90 and an average of (70 + 90) / 2 = 80,
        // as the summary message asserts.
        for (float bpm : new float[]{70f, 90f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(heart)
                    .setValues(new float[]{bpm}).setTimestamp(1).build(), heart);
        }
        // 361 s is the six-minute walk of 360 s plus one, so the walk's timer has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(361));
        // The walk's step service is destroyed here, so the rest page below gets its own instance
        // from bindable.
        walkSteps.destroy();
        // Waits for the message service to be started with this path; the message's bytes carry
        // the JSON summary.
        Intent summary = awaitStarted(MobileLayerListenerService.class, "/report_summary_message");
        assertTrue(new String(summary.getByteArrayExtra("wearable.data"))
                .contains("\"max_heart_rate\":90,\"average_heart_rate\":80"));

        bindable(HeartRateSensorService.class);
        ServiceController<AcceleroMeterService> restSteps = bindable(AcceleroMeterService.class);
        // The step service's running flag left set (as a walk test killed midway leaves it).
        new PedometerSettings(PreferenceManager.getDefaultSharedPreferences(mApp)).saveServiceRunningWithTimestamp(true);
        // Closing the confirmation after the walk moves the pager to page 4, the rest.
        closeConfirmation(flow);
        assertEquals(4, flow.mPager.getCurrentItem());
        // 61 s is the one-minute rest plus one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        restSteps.destroy();
        closeConfirmation(flow);
        // Pages 5 and 6 are questions after the rest; the last confirmation then leads to the
        // summary on page 7.
        answer(flow, 5);
        answer(flow, 6);
        closeConfirmation(flow);

        View summaryPage = flow.mAdapter.getRegisteredFragment(7).getView();
        // The full 360 s of the walk shows as 6 minutes and 0 seconds.
        assertEquals("6m : 00s", ((TextView) summaryPage.findViewById(R.id.tvTime)).getText().toString());
        // File.list gives no order, so the names are sorted before being compared with the nine
        // expected files.
        String[] files = WearUtils.getAllDirectories(mApp)[0].list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("RestingheartRate.json", "SurveyResponse.json", "currentTime.json",
                "deviceMotion.json", "location.json", "pedometer.json", "stepCountOfDay.json", "summary.json",
                "walkingHeartRate.json"), Arrays.asList(files));
        assertTrue(read("walkingHeartRate.json").contains("90 BPM"));
        assertTrue(read("location.json").contains("\"latitude\":48.5,\"longitude\":9.25"));
        // A null path waits for any start of the background wear service.
        awaitStarted(BackGroundWearService.class, null);
        summaryPage.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(flow.getActivity()).getResultCode());
    }

    @Test
    public void emergencyCallDuringTheWalkReachesThePhone() throws Exception {
        // The walk fragment is taken from the adapter on page 3 without stepping the pager there.
        WalkTestFragment walk = (WalkTestFragment) flowOf(startSurvey()).mAdapter.getRegisteredFragment(3);
        walk.childAdapter.getRegisteredFragment(0).getView().findViewById(R.id.btnCall).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(MobileLayerListenerService.class, "/emergency_call_message");
    }

    /**
     * The screen is destroyed during the rest with the rest timer still running, and the last idle
     * lets that timer run out afterwards; the test ends without asserting anything after it.
     */
    @Test
    public void walkEndedEarlyGoesOnToTheRestAndTheRestStopsWithTheScreen() throws Exception {
        SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        ActivityController<SurveyActivity> survey = startSurvey();
        SurveyFlowFragment flow = flowOf(survey);
        answer(flow, 0);
        answer(flow, 1);
        // Registered before the 7 s idle, as in the full walk, because the walk page binds it.
        ServiceController<AcceleroMeterService> walkSteps = bindable(AcceleroMeterService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        WalkTestFragment walk = (WalkTestFragment) flow.mAdapter.getRegisteredFragment(3);
        walk.childAdapter.getRegisteredFragment(0).getView().findViewById(R.id.btnEnd).performClick();
        // The walk's step service is ended, and fresh heart-rate and step services are registered
        // below for the rest page.
        walkSteps.destroy();
        bindable(HeartRateSensorService.class);
        bindable(AcceleroMeterService.class);
        closeConfirmation(flow);
        assertEquals(4, flow.mPager.getCurrentItem());
        // The "collecting data" loader of the end button has gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The screen closes during the one-minute rest.
        survey.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    /** The survey of a logged-in watch whose walk test is due, started from the start screen. */
    private ActivityController<SurveyActivity> startSurvey() {
        WearPrefSingleton.getInstance().setLogined(true);
        WearPrefSingleton.getInstance().saveSchedulerModel(String.format(SCHEDULE, "pending"));
        // setup() runs the activity through create, start and resume before the start button is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapStartWalk(main);
        Intent start = shadowOf(main).getNextStartedActivity();
        ActivityController<SurveyActivity> survey = Robolectric.buildActivity(SurveyActivity.class, start).setup();
        // Idling lets the survey's pager and first page be built before the caller looks them up.
        idle();
        return survey;
    }

    private static SurveyFlowFragment flowOf(ActivityController<SurveyActivity> survey) {
        // The SurveyFlowFragment has to be the first fragment in the activity's fragment manager.
        return (SurveyFlowFragment) survey.get().getSupportFragmentManager().getFragments().get(0);
    }

    private String read(String name) throws Exception {
        // Reads the file from the first directory WearUtils returns, where the run's files are
        // listed as well.
        return new String(Files.readAllBytes(new java.io.File(WearUtils.getAllDirectories(mApp)[0], name).toPath()));
    }

    private static void tapStartWalk(MainActivity main) {
        // Pending main-looper work runs first, so the screen's views are in place before the
        // click.
        idle();
        // The start button is taken as the first child of the content view's root layout, so it
        // depends on that layout's order.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick();
    }

    /** Picks the first option of a question page and goes on. */
    private static void answer(SurveyFlowFragment flow, int page) {
        View question = flow.mAdapter.getRegisteredFragment(page).getView();
        RecyclerView options = question.findViewById(R.id.recycleView);
        // Taps the first visible option row, then Next, and idles so the pager moves before the
        // next page is looked up.
        tap(options, options.getChildAt(0));
        question.findViewById(R.id.tvNext).performClick();
        idle();
    }

    /** Makes the service reachable by bindService, as the system would create it. */
    private <T extends Service> ServiceController<T> bindable(Class<T> type) {
        // create() runs onCreate, and the binder from onBind is registered so an app bindService
        // for this class connects to this very instance.
        ServiceController<T> service = Robolectric.buildService(type).create();
        Intent intent = new Intent(mApp, type);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.get().onBind(intent));
        return service;
    }

    /** Waits for the confirmation screen (earlier starts are passed over) and closes it. */
    private static void closeConfirmation(SurveyFlowFragment flow) throws InterruptedException {
        ShadowActivity survey = shadowOf(flow.getActivity());
        ShadowActivity.IntentForResult[] shown = new ShadowActivity.IntentForResult[1];
        // Each poll removes the next start-for-result, so starts that are not the confirmation are
        // discarded; the one-element array carries the match out of the lambda.
        waitFor(() -> (shown[0] = survey.getNextStartedActivityForResult()) != null
                && ConfirmationActivity.class.getName().equals(shown[0].intent.getComponent().getClassName()));
        // Returns RESULT_CANCELED with no data for the confirmation's request, and the idle lets
        // the flow act on it.
        survey.receiveResult(shown[0].intent, Activity.RESULT_CANCELED, null);
        idle();
    }
}
