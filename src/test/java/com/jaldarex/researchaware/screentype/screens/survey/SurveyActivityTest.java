/*
 * Launches the survey activity with four generated Yes/No questions and answers them by tapping
 * option rows, as a user would. Each click is followed by draining the main looper so that page
 * changes and dialogs are in place before the next check. finishAndReadAnswers closes the
 * completion dialog and parses the surveyResponse.json file written into the single survey folder,
 * and the tests check the answers, dates and result extras there. The third test uses the Quality
 * of Life title, which adds a medication question.
 */
package com.jaldarex.researchaware.screentype.screens.survey;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.model.survey.Options;
import com.jaldarex.researchaware.model.survey.Questions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RA SurveyActivity started with four questions of activity 1, answered by tapping option rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    private SurveyActivity mActivity;

    @Test
    public void answeringWritesSurveyResponseAndReturnsCompleted() throws Exception {
        start("Daily Check-in");
        for (int i = 0; i < 4; i++) {
            assertEquals(i, flow().mPager.getCurrentItem());
            // i % 2 picks rows 0, 1, 0, 1, so question 1 is answered Yes and question 4 is
            // answered No.
            tapOption(i, i % 2);
            click(page(i), R.id.btnNext);
        }
        List<Map<String, Object>> answers = finishAndReadAnswers();
        assertEquals(4, answers.size());
        // Gson reads JSON arrays into Lists, so a comparison with Arrays.asList holds.
        assertEquals("Question 1", answers.get(0).get("questions"));
        assertEquals(Arrays.asList("Yes"), answers.get(0).get("answers"));
        assertEquals(Arrays.asList("No"), answers.get(3).get("answers"));
        assertNotNull(answers.get(3).get("date"));
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        Intent result = shadowOf(mActivity).getResultIntent();
        assertTrue(result.getBooleanExtra(SdkConstant.IS_SURVEY_COMPLETED, false));
        // Survey id 1 matches the activity id the questions carry.
        assertEquals(1, result.getIntExtra(SdkConstant.SURVERY_ID, -1));
    }

    @Test
    public void nextWithoutAnswerWarnsAndSkipRecordsNull() throws Exception {
        start("Daily Check-in");
        click(page(0), R.id.btnNext);
        // Next without a selection keeps the pager on page 0 and shows a snackbar asking for an
        // answer.
        assertEquals(0, flow().mPager.getCurrentItem());
        TextView snack = mActivity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(mActivity.getString(R.string.please_select_answer), snack.getText().toString());

        tapOption(0, 0);
        // Skip after a selection still records a null answer, although the date is filled in.
        click(page(0), R.id.tvSkip);
        assertEquals(1, flow().mPager.getCurrentItem());
        for (int i = 1; i < 4; i++) {
            click(page(i), R.id.tvSkip);
        }
        List<Map<String, Object>> answers = finishAndReadAnswers();
        assertNull(((List<?>) answers.get(0).get("answers")).get(0));
        assertNotNull(answers.get(0).get("date"));
    }

    @Test
    public void qualityOfLifeAsksMedicationAndNoEndsTheSurvey() throws Exception {
        start(RuntimeEnvironment.getApplication().getString(R.string.quality_of_life));
        // Five pages: the four questions plus a medication question at page 3, whose Skip is
        // hidden.
        assertEquals(5, flow().mAdapter.getCount());
        View medication = page(3);
        assertEquals(mActivity.getString(R.string.medication_alert),
                ((TextView) medication.findViewById(R.id.tvQuestion)).getText().toString());
        assertEquals(View.INVISIBLE, medication.findViewById(R.id.tvSkip).getVisibility());
        for (int i = 0; i < 3; i++) {
            tapOption(i, 0);
            click(page(i), R.id.btnNext);
        }
        // No on the medication question goes straight to the completion dialog, so the question on
        // page 4 is never shown.
        tapOption(3, 1);
        click(medication, R.id.btnNext);
        List<Map<String, Object>> answers = finishAndReadAnswers();
        assertEquals(Arrays.asList("No"), answers.get(3).get("answers"));
        assertEquals(1, shadowOf(mActivity).getResultIntent().getIntExtra(SdkConstant.SURVERY_ID, -1));
    }

    private void start(String title) {
        List<Questions> questions = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            Questions q = new Questions();
            // Ids 1 to 4 under activity 1, each with the options Yes (1) and No (2).
            q.setId(i);
            q.setActivityId(1);
            q.setQuestion("Question " + i);
            q.setOptions(Arrays.asList(new Options(1, "Yes", null), new Options(2, "No", null)));
            questions.add(q);
        }
        // The questions go in as a JSON string and the title as a separate extra; the title alone
        // switches the third test to the Quality of Life pages.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra(SdkConstant.SURVEY_QUESTION_LIST, new Gson().toJson(questions))
                .putExtra(SdkConstant.ACTIVITY_TITLE, title);
        mActivity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        idle();
    }

    /** Taps done in the completion dialog and reads the one new survey folder's answers. */
    private List<Map<String, Object>> finishAndReadAnswers() throws Exception {
        DialogFragment done = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("ACTIVITY_COMPLETE_FRAGMENT");
        click(done.getView(), R.id.cancel);
        assertTrue(mActivity.isFinishing());
        // Exactly one folder is expected under ROOT_APP_FOLDER_NAME, so each test must start with
        // an empty app folder.
        File[] folders = new File(mActivity.getFilesDir(), SdkConstant.ROOT_APP_FOLDER_NAME).listFiles();
        assertEquals(1, folders.length);
        assertTrue(folders[0].getName().startsWith(SdkConstant.SURVEY_PREFIX));
        try (FileReader r = new FileReader(new File(folders[0], "surveyResponse.json"))) {
            // The anonymous TypeToken subclass keeps the generic list-of-maps type for Gson.
            return new Gson().fromJson(r, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        }
    }

    /** A tap (down and up) on an option row, dispatched to the list as a finger would. */
    private void tapOption(int position, int row) {
        RecyclerView list = page(position).findViewById(R.id.recycleView);
        tap(list, list.getChildAt(row));
        // The checked radio button confirms that the tap reached the row.
        assertTrue(((RadioButton) list.getChildAt(row).findViewById(R.id.radio)).isChecked());
    }

    private View page(int position) {
        return flow().mAdapter.getRegisteredFragment(position).getView();
    }

    private SurveyFlowFragment flow() {
        // The flow fragment in R.id.container owns the pager and the page adapter that the tests
        // read.
        return (SurveyFlowFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
