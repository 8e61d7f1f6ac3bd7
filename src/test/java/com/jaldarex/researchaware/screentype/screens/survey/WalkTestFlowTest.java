/*
 * Runs the six-minute walk test inside the survey activity, for activity 4, whose flow has seven
 * pages: two questions, a start page, the walk page, two more questions and a summary. The main
 * test binds the flow to a real step-service instance and feeds it sensor events and location
 * fixes. It advances the main looper's clock past the walk, then checks the walk-test folder, the
 * stored summary, the last answers and the result. The other tests cover a refused location
 * permission and a survey recreated from saved state. After a recreate the flow fragment has to be
 * fetched again, because page() goes through mFlow.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldarex.pedometer.accelerometer.AcceleroMeterService;
import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;
import com.jaldarex.researchaware.utilities.PermissionsUtility;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.tap;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's six-minute walk test in the SDK's SurveyActivity: two questions, the countdown, a
 * timed walk counted from accelerometer events with location fixes and gyroscope readings, the
 * saved test folder and summary, the last two questions and the summary screen; the emergency
 * call during the walk, the walk after the survey is recreated, and the location request's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkTestFlowTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Shares the application's sensor manager with the service, so sensors added here are the ones
     * the service sees.
     */
    private final ShadowSensorManager mSensors = shadowOf((SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE));
    private SurveyFlowFragment mFlow;
    private ActivityController<SurveyActivity> mController;

    @Test
    public void timedWalkSavesItsFilesAndShowsTheDistance() throws Exception {
        // With the location permission granted up front, the flow does not stop at a permission
        // dialog.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Weather was fetched on an earlier walk; on a device unbinding keeps the connection, so
        // the stopped step service still reports.
        SdkSharedPrefSingleton.getInstance().saveWeatherData("{\"name\":\"Springfield\"}");
        shadowOf(mApp).setUnbindServiceCallsOnServiceDisconnected(false);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        mSensors.addSensor(accelerometer);
        mSensors.addSensor(gyroscope);
        // Only created, not bound; the flow binds to it through the registration below.
        ServiceController<AcceleroMeterService> steps = Robolectric.buildService(AcceleroMeterService.class).create();
        Intent bind = new Intent(mApp, AcceleroMeterService.class);
        // Registers this instance's binder for the intent, so a bindService call with this
        // component connects the flow to this service.
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), steps.get().onBind(bind));
        SurveyActivity survey = start();
        answer(0);
        answer(1);
        page(2).findViewById(R.id.btnNext).performClick();
        // Seven seconds cover the countdown after the start page, and the flow then reaches the
        // walk page, page 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(3, mFlow.mPager.getCurrentItem());
        // Starting the walk also starts the step service with this component.
        assertEquals(bind.getComponent(), shadowOf(mApp).getNextStartedService().getComponent());

        fix(37.4270, -122.1700);
        // A single gyroscope reading, which later appears in deviceMotion.json.
        send(gyroscope, 0.1f, 0.2f, 0.3f);
        send(accelerometer, 0.3f, 0.2f, 9.8f);
        // Twenty steps of four readings each give 20 steps, and at 0.7 per step they give 14 m.
        for (int i = 0; i < 20; i++) {
            for (float z : new float[]{12.8f, 9.8f, 6.8f, 9.8f}) {
                send(accelerometer, 0.3f, 0.2f, z);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The second fix is the one whose latitude location.json must contain.
        fix(37.4275, -122.1702);
        assertEquals("14(m)", ((TextView) page(3).findViewById(R.id.tvDistance)).getText().toString());
        // Emergency Call asks for the call permission: a refusal asks again, a grant offers the call.
        page(3).findViewById(R.id.tvEmergencyCall).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(survey).getLastRequestedPermission();
        assertEquals(PermissionsUtility.PERMISSIONS_REQUEST, asked.requestCode);
        String[] call = {Manifest.permission.CALL_PHONE};
        // A denied call permission leads to a new request, so the last request is a different
        // object.
        survey.onRequestPermissionsResult(asked.requestCode, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertNotSame(asked, shadowOf(survey).getLastRequestedPermission());
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
        survey.onRequestPermissionsResult(asked.requestCode, call, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to make a emergency call?", message(offer));
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent dialled;
        // Reads started activities in order until the ACTION_CALL one; the loop assumes one was
        // started.
        do {
            dialled = shadowOf(survey).getNextStartedActivity();
        } while (!Intent.ACTION_CALL.equals(dialled.getAction()));
        assertEquals("tel:+911", dialled.getDataString());
        // 30 s plus 331 s put 361 s on the walk page, more than the six minutes its timer starts
        // from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(331));
        // Destroying the service makes it hand over its pedometer items, and only then does the
        // flow move on to page 4.
        steps.destroy();
        waitFor(() -> mFlow.mPager.getCurrentItem() == 4);

        // The flow stores the walk-test folder's path in preferences.
        File folder = new File(SdkSharedPrefSingleton.getInstance().getWalkTestFolderPath());
        assertTrue(folder.getName().startsWith(SdkConstant.TEST_PREFIX));
        String[] files = folder.list();
        Arrays.sort(files);
        // Sorted because File.list gives no order; exactly these seven files are expected.
        assertEquals(Arrays.asList("currentTime.json", "deviceMotion.json", "location.json", "pedometer.json",
                "stepCountOfDay.json", "summary.json", "weather.json"), Arrays.asList(files));
        assertTrue(read(folder, "location.json").contains("\"latitude\":37.4275"));
        assertTrue(read(folder, "deviceMotion.json").contains("0.3"));
        assertTrue(read(folder, "pedometer.json").contains("\"numberOfSteps\":20"));
        // The day's step count is written as the string "20", not as a number.
        assertEquals("{\"totalStepsInDay\":\"20\"}", read(folder, "stepCountOfDay.json"));
        String summary = SdkSharedPrefSingleton.getInstance().getTestSummary();
        assertTrue(summary, summary.contains("\"distance\":14,\"steps_count\":20"));
        // The summary in preferences and summary.json have the same text.
        assertEquals(summary, read(folder, "summary.json"));

        // Pages 4 and 5 are the last two questions.
        answer(4);
        answer(5);
        survey.getSupportFragmentManager().findFragmentByTag("ACTIVITY_COMPLETE_FRAGMENT").getView()
                .findViewById(R.id.cancel).performClick();
        idle();
        // The survey answers go into the walk-test folder, next to the walk files.
        assertTrue(new File(folder, "surveyResponse.json").exists());
        // Page 6 is the summary screen, which shows the same 14 m as meters.
        assertEquals("14 meters", ((TextView) page(6).findViewById(R.id.tv_distance_walk)).getText().toString());
        page(6).findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        // 4 is the activity id; the questions here have no ids of their own.
        assertEquals(4, shadowOf(survey).getResultIntent().getIntExtra(SdkConstant.SURVERY_ID, -1));
    }

    @Test
    public void refusedLocationShowsItsDialog() {
        SurveyActivity survey = start();
        // Without a granted location permission, starting the survey requests it.
        ShadowActivity.PermissionsRequest asked = shadowOf(survey).getLastRequestedPermission();
        survey.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).startsWith("Location permission is not enabled."));
    }

    @Test
    public void recreatedSurveyStillRunsAndStopsTheWalk() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only an accelerometer; no walk data is checked in this test.
        mSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Intent bind = new Intent(mApp, AcceleroMeterService.class);
        shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(AcceleroMeterService.class).create().get().onBind(bind));
        start();
        // Process restore: the activity and its pages come back from their saved state.
        SurveyActivity survey = mController.recreate().get();
        idle();
        // The old flow fragment is gone after the recreate, and page() reads mFlow.
        mFlow = (SurveyFlowFragment) survey.getSupportFragmentManager().findFragmentById(R.id.container);
        // All seven pages come back with the restored survey.
        assertEquals(7, mFlow.mAdapter.getCount());
        answer(0);
        answer(1);
        page(2).findViewById(R.id.btnNext).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(3, mFlow.mPager.getCurrentItem());
        // The timer starts from six minutes, so one second into the walk it reads 05:59.
        assertEquals("05:59", ((TextView) page(3).findViewById(R.id.tvTimer)).getText().toString());
        page(3).findViewById(R.id.btnStop).performClick();
        idle();
        // Stop asks for confirmation in ACTIVITY_STOP_FRAGMENT instead of ending the walk at once.
        assertTrue(survey.getSupportFragmentManager().findFragmentByTag("ACTIVITY_STOP_FRAGMENT").isAdded());
    }

    /** The walk test of activity 4 with four Yes/No questions. */
    private SurveyActivity start() {
        List<Questions> questions = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Questions q = new Questions();
            // All four questions use activity 4 and have no ids.
            q.setActivityId(4);
            q.setQuestion("Question " + i);
            q.setOptions(Arrays.asList(new Options(1, "Yes", null), new Options(2, "No", null)));
            questions.add(q);
        }
        Intent intent = new Intent(mApp, SurveyActivity.class)
                .putExtra(SdkConstant.SURVEY_QUESTION_LIST, new Gson().toJson(questions))
                .putExtra(SdkConstant.ACTIVITY_TITLE, "6 Minute Walk Test");
        // The controller is kept so the recreate test can restore this activity.
        mController = Robolectric.buildActivity(SurveyActivity.class, intent).setup();
        SurveyActivity survey = mController.get();
        idle();
        mFlow = (SurveyFlowFragment) survey.getSupportFragmentManager().findFragmentById(R.id.container);
        return survey;
    }

    private void answer(int position) {
        RecyclerView options = page(position).findViewById(R.id.recycleView);
        // Row 0 is Yes.
        tap(options, options.getChildAt(0));
        page(position).findViewById(R.id.btnNext).performClick();
        idle();
    }

    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix carries the current elapsed-realtime clock, so it is current rather than old.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivers the fix to the location manager's listeners; the idle below lets the flow
        // handle it.
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private void send(Sensor sensor, float... values) {
        mSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(System.nanoTime()).build(), sensor);
    }

    private static String message(AlertDialog dialog) {
        // AlertDialog shows its message in the android.R.id.message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String read(File folder, String name) throws Exception {
        // Decodes the file with the platform's default charset.
        return new String(Files.readAllBytes(new File(folder, name).toPath()));
    }

    private View page(int position) {
        // mFlow must be refreshed after a recreate before this is called.
        return mFlow.mAdapter.getRegisteredFragment(position).getView();
    }
}
