package com.jaldarex.walktalktrack.screens.bottombar.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyActivity;
import com.jaldarex.researchaware.screentype.screens.survey.SurveyFlowFragment;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.SurveyConfirmActivity;
import com.jaldarex.walktalktrack.screens.rating.RatingActivity;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.utilities.Utility;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.tap;
import static com.jaldarex.testing.Screens.waitFor;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Survey completion and upload: a signed-up participant takes the Quality of Life Survey from the Activities tab and
 * the answers reach the study server stand-in (POST /uploads, presigned PUT, confirmation); home
 * then offers to rate.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyUploadFlowTest {

    private static final String QUALITY_OF_LIFE = "Quality of Life Survey";
    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void completedSurveyIsUploaded() throws Exception {
        Screens.signUp("walker@mail.example", "Pat Walker");

        // Activities tab: the list and every activity's questions come from the server.
        BottomBarActivity home = Robolectric.buildActivity(BottomBarActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.activity_recycler);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        waitFor(() -> QuestionsRepository.getInstance().getSurveyQuestions(1).size() == 5);
        View row = rowNamed(list, QUALITY_OF_LIFE);
        tap(list, row);

        // Confirmation screen, then the SDK's survey with the activity's questions.
        Intent confirmIntent = startedForResult(home, SurveyConfirmActivity.class).intent;
        SurveyConfirmActivity confirm = Robolectric.buildActivity(SurveyConfirmActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult surveyStart = startedForResult(confirm, SurveyActivity.class);
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, surveyStart.intent).setup().get();
        idle();
        SurveyFlowFragment flow = (SurveyFlowFragment) survey.getSupportFragmentManager()
                .findFragmentById(com.jaldarex.researchaware.R.id.container);
        // Five questions from the server and the medication question the SDK adds before the last.
        assertEquals(6, flow.mAdapter.getCount());
        for (int page = 0; page < 6; page++) {
            View pageView = flow.mAdapter.getRegisteredFragment(page).getView();
            RecyclerView options = pageView.findViewById(com.jaldarex.researchaware.R.id.recycleView);
            tap(options, options.getChildAt(0));
            pageView.findViewById(com.jaldarex.researchaware.R.id.btnNext).performClick();
            idle();
        }
        DialogFragment done = (DialogFragment) survey.getSupportFragmentManager().findFragmentByTag("ACTIVITY_COMPLETE_FRAGMENT");
        done.getView().findViewById(com.jaldarex.researchaware.R.id.cancel).performClick();
        idle();
        File root = new File(survey.getFilesDir(), SdkConstant.ROOT_APP_FOLDER_NAME);
        assertEquals(1, root.listFiles().length);

        // The result goes back through the confirmation screen to a fresh home screen.
        shadowOf(confirm).receiveResult(surveyStart.intent, shadowOf(survey).getResultCode(),
                shadowOf(survey).getResultIntent());
        Intent back = shadowOf(confirm).getNextStartedActivity();
        assertEquals(BottomBarActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("is_survey_completed", false));
        assertEquals(1, back.getIntExtra("survey_id", -1));
        Robolectric.buildActivity(BottomBarActivity.class, back).setup();
        idle();

        // The upload was queued as background work; the job scheduler stand-in runs no jobs, so
        // the test runs the queued action on the service itself.
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(BackGroundService.class.getName(), job.getService().getClassName());
        Screens.runBackgroundWork(Utility.BackgroundAction.upload_survey);
        // The local folder goes once the zip is packed; the zip, once the server confirmed it,
        // and the app then tells the participant.
        waitFor(() -> root.listFiles().length == 0);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification uploaded = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(home.getString(R.string.upload_title), shadowOf(uploaded).getContentTitle().toString());

        // The confirmed upload arms the rating prompt on home; Rate opens the rating screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to rate this test?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Screens.awaitStarted(home, RatingActivity.class);
    }

    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tvQuestion);
            if (name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The screen's latest start for a result of the given screen; others (the permission request)
     * are skipped.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> screen) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(from).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && screen.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }
}
