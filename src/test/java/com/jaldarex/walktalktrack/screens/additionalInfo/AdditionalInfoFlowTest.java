/*
 * Signs up a participant, walks AdditionalInfoActivity's pager through gender, height, weight,
 * diagnosis, medication and date of birth, then the summary and home, and finally reads back the
 * profile the server stored. page finds a pager fragment's view by fragment type, and tap clicks
 * that page's views in turn, asserting each is enabled and idling after every click so the pager
 * has moved before the next lookup.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile questionnaire after the consent steps: the pager's pages (with the date of birth,
 * as no study data was saved), the summary, and the answers the study server stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AdditionalInfoFlowTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();
    /**
     * Set by the test itself; page and tap read it, so the activity must be built before either is
     * called.
     */
    private AdditionalInfoActivity mPager;

    @Before
    public void signUp() throws Exception {
        // Signing up stores the access token that the profile request at the end sends.
        Screens.signUp("kid@mail.example", "Kim");
    }

    @Test
    public void answersAreSentAndHomeOpens() throws Exception {
        mPager = Robolectric.buildActivity(AdditionalInfoActivity.class).setup().get();
        idle();
        tap(GenderFragment.class, R.id.boy, R.id.done);
        tap(HeightFragment.class, R.id.height);
        // Five feet-up taps and one inch-up tap give the height that the profile later reports as
        // "5 ft 1 in".
        for (int i = 0; i < 5; i++) {
            ShadowDialog.getLatestDialog().findViewById(R.id.feet_up).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.inch_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.height_set).performClick();
        tap(HeightFragment.class, R.id.done);
        ((EditText) page(WeightFragment.class).findViewById(R.id.etWeight)).setText("96");
        tap(WeightFragment.class, R.id.done);
        tap(DiagnosedFragment.class, R.id.radioYes, R.id.done);
        tap(MedicationFragment.class, R.id.radioNo, R.id.done);
        tap(DOBFragment.class, R.id.etAge);
        // The year twelve years back, used for both dates picked.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 12;
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A December birthday counts its full years, and the picker reopens on the date picked.
        date.updateDate(year, Calendar.DECEMBER, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("12", ((TextView) page(DOBFragment.class).findViewById(R.id.txtAgeValue)).getText().toString());
        tap(DOBFragment.class, R.id.etAge);
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The reopened picker shows December, the month of the first pick.
        assertEquals(Calendar.DECEMBER, date.getDatePicker().getMonth());
        // The second pick replaces the first, and the profile's birthdate of year-03-07 shows that
        // only the last pick is sent.
        date.updateDate(year, Calendar.MARCH, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(DOBFragment.class, R.id.done);

        // Returns the summary intent that the pager activity started, which is then used to build
        // the summary screen.
        Intent summaryIntent = awaitStarted(mPager, AdditionalInfoSummary.class);
        AdditionalInfoSummary summary = Robolectric.buildActivity(AdditionalInfoSummary.class, summaryIntent).setup().get();
        summary.findViewById(R.id.done).performClick();
        awaitStarted(summary, BottomBarActivity.class);

        // The server decrypted each answer it was sent.
        Request get = new Request.Builder().url(summary.getString(R.string.base_api) + "auth/UserProfile")
                .header("Authorization", SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "")).build();
        JsonObject profile = JsonParser.parseString(new OkHttpClient().newCall(get).execute().body().string()).getAsJsonObject();
        assertEquals("kid@mail.example", profile.get("actual_email").getAsString());
        assertEquals("Boy", profile.get("gender").getAsString());
        assertEquals("5 ft 1 in", profile.get("height").getAsString());
        assertEquals("96", profile.get("weight").getAsString());
        assertEquals("Yes", profile.get("diagnosed_with_ph").getAsString());
        assertEquals("No", profile.get("medication_for_ph").getAsString());
        assertEquals(year + "-03-07", profile.get("birthdate").getAsString());
    }

    /**
     * Returns the view of the first fragment of the given type; it fails if that page has not been
     * added to the fragment manager yet.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : mPager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Taps the page's views in turn (its Next is R.id.done); each must be enabled. */
    private void tap(Class<? extends Fragment> type, int... viewIds) {
        for (int id : viewIds) {
            // The page is looked up again for each id, because an earlier click may have moved the
            // pager.
            View view = page(type).findViewById(id);
            assertTrue(view.isEnabled());
            view.performClick();
            idle();
        }
    }
}
