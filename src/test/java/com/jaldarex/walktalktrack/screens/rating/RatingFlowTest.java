/*
 * Signs up, opens RatingActivity and checks that the smiley's drawable follows the stars (2 gives
 * sad, 4 gives happy), then submits four stars with a comment. After the thank-you AlertDialog
 * appears, the app's "Response:" log must show the stored rating and comment, and the rate count
 * in prefs must be -1. Confirming the dialog starts BottomBarActivity with
 * FLAG_ACTIVITY_CLEAR_TASK and finishes the rating screen.
 */
package com.jaldarex.walktalktrack.screens.rating;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RatingBar;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;


import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rating screen: the smiley follows the stars; stars and a comment are posted to the study server stand-in (POST /ratings), and
 * after the thank-you dialog the participant is back home.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {

    /**
     * JUnit runs the study server around this test; the rating is posted to it.
     */
    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void submittedRatingReachesServerAndLeadsHome() throws Exception {
        // Signing up first gives the app an account to post the rating with.
        Screens.signUp("rater@mail.example", "Lee Rater");
        RatingActivity rating = Robolectric.buildActivity(RatingActivity.class).setup().get();
        RatingBar stars = rating.findViewById(R.id.ratingBar);
        // The smiley follows the stars.
        stars.setRating(2);
        // getCreatedFromResId names the drawable resource the smiley's background was created
        // from.
        assertEquals(R.drawable.sad, shadowOf(rating.findViewById(R.id.imgSmiley).getBackground()).getCreatedFromResId());
        stars.setRating(4);
        assertEquals(R.drawable.happy, shadowOf(rating.findViewById(R.id.imgSmiley).getBackground()).getCreatedFromResId());
        ((EditText) rating.findViewById(R.id.etRateDescription)).setText("Easy to use");
        // With stars and a comment set, the submit button must be enabled.
        assertTrue(rating.findViewById(R.id.btnSubmit).isEnabled());
        rating.findViewById(R.id.btnSubmit).performClick();

        // The post is answered off the main thread, so waitFor polls until the latest dialog is an
        // AlertDialog; any other dialog shown meanwhile does not satisfy it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        // The server answers with the rating it stored, and the app logs that answer.
        assertTrue(ShadowLog.getLogsForTag("Response:").stream()
                .anyMatch(log -> log.msg.contains("rate=4.0") && log.msg.contains("comment=Easy to use")));
        // After a successful submit, the rate count in prefs must be -1.
        assertEquals(-1, SharedPrefSingleton.getInstance().getRateCount());

        // Confirming the thank-you dialog is what leads home; idle runs that click's work.
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent home = shadowOf(rating).getNextStartedActivity();
        assertEquals(BottomBarActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps only the CLEAR_TASK bit, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(rating.isFinishing());
    }
}
