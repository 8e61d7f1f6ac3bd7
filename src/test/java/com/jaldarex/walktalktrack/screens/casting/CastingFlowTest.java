/*
 * Runs a watch walk through the phone's casting screens. Each cast() sends a CastingData through
 * WearMessageSenderAsync, picks up the intent it started for MobileLayerListenerService and runs
 * that service, which updates whichever casting screen is current. Messages move the flow along in
 * order: the live CastingActivity, then CastRestingHeartRateActivity, then CastingReviewActivity,
 * whose Done button leads to BottomBarActivity and leaves the cast data in prefs empty. next()
 * checks each hand-over, and texts() joins the shown values so one assertion covers a whole
 * screen.
 */
package com.jaldarex.walktalktrack.screens.casting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.wear.MobileLayerListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.jaldarex.testing.Screens.assertCallOfferedOnceAfterResume;
import static com.jaldarex.testing.Screens.awaitStarted;
import static com.jaldarex.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live casting of a watch walk: the watch's casting messages reach the phone over the Data Layer
 * stand-in and drive the casting, resting and review screens, which end on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CastingFlowTest {

    /**
     * Two coordinates in JSON; the review map must draw them, in this order, as one polyline.
     */
    private static final String ROUTE = "{\"items\":[{\"coordinate\":{\"latitude\":37.427,\"longitude\":-122.17}},"
            + "{\"coordinate\":{\"latitude\":37.428,\"longitude\":-122.171}}]}";

    @Test
    public void watchWalkIsShownLiveThenReviewedWithItsRoute() throws Exception {
        // The controller is kept so assertCallOfferedOnceAfterResume can pause and resume this
        // same instance later.
        ActivityController<CastingActivity> controller = Robolectric.buildActivity(CastingActivity.class).setup();
        CastingActivity casting = controller.get();
        // Before any message has arrived, the alert view is shown.
        assertEquals(View.VISIBLE, casting.findViewById(R.id.tvAlert).getVisibility());
        cast(new CastingData(95, 120.6, "04:35", null, 0, false, false, 150));
        assertEquals(View.VISIBLE, casting.findViewById(R.id.castLayout).getVisibility());
        // The distance 120.6 appears as "121", rounded to a whole number; the order is duration,
        // distance, heart rate.
        assertEquals("04:35 121 95", texts(casting, R.id.tvDuration, R.id.tvDistance, R.id.tvHeartRate));
        // The emergency call's permission, denied for good, is not asked for again.
        casting.findViewById(R.id.tvEmergencyCall).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(casting).getLastRequestedPermission();
        casting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows no newer permission request was made after the denial: the last request
        // is still the one from the tap.
        assertSame(asked, shadowOf(casting).getLastRequestedPermission());

        // Back on the screen after a pause, the watch's emergency call is offered once.
        assertCallOfferedOnceAfterResume(controller);

        // A message with both flags true and zero values moves from casting to the resting screen;
        // next() also checks that CastingActivity is finishing.
        cast(new CastingData(0, 0.0, "01:00", null, 0, true, true, 0));
        CastRestingHeartRateActivity resting = Robolectric.buildActivity(CastRestingHeartRateActivity.class,
                next(casting, CastRestingHeartRateActivity.class)).setup().get();
        // Zero heart rate is shown as "0", not hidden.
        assertEquals("01:00 0", texts(resting, R.id.tvDuration, R.id.tvHeartRate));
        // A later message updates the open resting screen in place, shown by the same instance now
        // displaying "00:42 88".
        cast(new CastingData(88, 0.0, "00:42", null, 0, true, true, 0));
        assertEquals("00:42 88", texts(resting, R.id.tvDuration, R.id.tvHeartRate));

        // The final message carries the maximum heart rate, the average and the route.
        cast(new CastingData(140, 410.4, "06m : 00s", ROUTE, 110, true, false, 600));
        // The review screen is built from the intent the resting screen started, so it shows what
        // the final message carried.
        CastingReviewActivity review = Robolectric.buildActivity(CastingReviewActivity.class,
                next(resting, CastingReviewActivity.class)).setup().get();
        // Idling runs posted work before the texts are read.
        idle();
        // 410.4 m shows as "410"; tvHeartRate shows the average 110 and tvMaxHeartRate the 140
        // carried in the first argument.
        assertEquals("06m : 00s 410 110 140",
                texts(review, R.id.tvDuration, R.id.tvDistance, R.id.tvHeartRate, R.id.tvMaxHeartRate));
        // A one-element array lets the lambda store the map; getMapAsync delivers it only after
        // the idle below.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) review.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        // The map's text must contain a polyline with both ROUTE points; the whole string is the
        // failure message.
        assertTrue(map[0].toString(), map[0].toString().contains(
                "Polyline{points=[lat/lng: (37.427,-122.17), lat/lng: (37.428,-122.171)]"));

        review.findViewById(R.id.done).performClick();
        next(review, BottomBarActivity.class);
        // After Done, the stored cast data is the empty string.
        assertEquals("", SharedPrefSingleton.getInstance().getCastedData());
    }

    /** Sends the message as the watch does and hands it to the phone's listener, as Play services would. */
    private static void cast(CastingData data) throws InterruptedException {
        // The sender runs as an async task; awaitStarted then waits until the listener-service
        // intent, matched with CASTING_MESSAGE, has been started.
        new WearMessageSenderAsync().execute(data);
        Intent message = awaitStarted(MobileLayerListenerService.class, WearMessageSenderAsync.CASTING_MESSAGE);
        // Creating the service and giving it the intent through startCommand (flags 0, start id 1)
        // hands over the message; idle then runs the UI updates it posts.
        Robolectric.buildService(MobileLayerListenerService.class, message).create().startCommand(0, 1);
        idle();
    }

    /** The screen the activity went on to, which must be the given one. */
    private static Intent next(Activity from, Class<?> screen) {
        // Takes the oldest started intent, asserts it targets the given screen and that the source
        // screen is finishing.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return started;
    }

    private static String texts(FragmentActivity screen, int... ids) {
        // Values are joined with single spaces and no leading space, e.g. "01:00" and "0" give
        // "01:00 0".
        StringBuilder shown = new StringBuilder();
        for (int id : ids) {
            shown.append(shown.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getText());
        }
        return shown.toString();
    }

}
