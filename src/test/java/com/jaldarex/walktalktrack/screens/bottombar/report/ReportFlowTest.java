package com.jaldarex.walktalktrack.screens.bottombar.report;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;


import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * Reports tab: finished walk-test summaries are stored and posted to the study server stand-in
 * (POST /reports), and the Today and Date Range pages show what GET /reports answers, with the
 * totals the server computed, or no data when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportFlowTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void uploadedSummariesShowWithServerTotals() throws Exception {
        Screens.signUp("walker@mail.example", "Pat Walker");
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -3);
        // The SDK's walk test keeps finished tests in its prefs: two today, one three days ago.
        SdkSharedPrefSingleton.getInstance().saveTestSummary(new Gson().toJson(Arrays.asList(
                summary(410.5, 520, new Date()), summary(380, 495, new Date()), summary(300.25, 400, earlier.getTime()))));

        // Home after the walk test (activity 4) stores them in report_summary and queues their upload.
        Intent finished = new Intent(RuntimeEnvironment.getApplication(), BottomBarActivity.class)
                .putExtra("is_survey_completed", true).putExtra("survey_id", 4);
        BottomBarActivity home = Robolectric.buildActivity(BottomBarActivity.class, finished).setup().get();
        String email = SharedPrefSingleton.getInstance().getUserEmail();
        assertEquals(3, ReportRepository.getInstance().getReport(email).size());
        Screens.runBackgroundWork(Utility.BackgroundAction.upload_summary_data);
        // Each local copy goes once the server has accepted it.
        waitFor(() -> ReportRepository.getInstance().getReport(email).isEmpty());

        home.findViewById(R.id.action_report).performClick();
        idle();
        assertPage(home, ReportTodayFragment.class, 2, "790.5 m", "1015");

        // Date Range from three days ago to today holds both days' tests.
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(3).select();
        home.findViewById(R.id.etFromDate).performClick();
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        from.updateDate(earlier.get(Calendar.YEAR), earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        home.findViewById(R.id.etToDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPage(home, ReportRangeFragment.class, 3, "1090.75 m", "1415");

        // With the server unreachable, a new start date (31 August of last year) ends in the
        // no-data view, and the end-date picker keeps that start as its lower bound.
        mServer.get().stop();
        home.findViewById(R.id.etFromDate).performClick();
        from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        from.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 1, Calendar.AUGUST, 31);
        from.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View range = home.getSupportFragmentManager().getFragments().stream()
                .filter(ReportRangeFragment.class::isInstance).findFirst().get().getView();
        waitFor(() -> range.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.etToDate).performClick();
        Calendar lowest = Calendar.getInstance();
        lowest.setTimeInMillis(((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
        assertEquals(31, lowest.get(Calendar.DAY_OF_MONTH));
    }

    /** One finished walk test as the SDK stores it (no user name yet). */
    private static PostReportRequest summary(double distance, long steps, Date takenAt) {
        return new PostReportRequest(null, 92, 121, distance, steps, "6m : 00s", SdkUtils.getRangeDate(takenAt), 0);
    }

    /** Waits for the page's list, then checks its rows and the totals from the server. */
    private static void assertPage(BottomBarActivity home, Class<? extends Fragment> type, int rows,
                                   String distance, String steps) throws InterruptedException {
        View page = home.getSupportFragmentManager().getFragments().stream().filter(type::isInstance)
                .findFirst().get().getView();
        RecyclerView list = page.findViewById(R.id.reportRecycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(distance, ((TextView) page.findViewById(R.id.totalDistance)).getText().toString());
        assertEquals(steps, ((TextView) page.findViewById(R.id.totalStepsCount)).getText().toString());
    }
}
