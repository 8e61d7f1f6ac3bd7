/*
 * Runs the consent activity on the bundled Consent.json, page by page through its flow fragment's
 * pager: visual page, review with confirmation, user info, and signature pad. setUp writes the
 * review page's HTML file where the activity looks for it, and then launches the activity with the
 * whole document as an intent extra. The tests move through the pages by clicking views and
 * draining the main looper after each click. They check the pager position, what is stored in
 * SdkSharedPrefSingleton (encrypted names, a Base64 signature) and the finishing result.
 */
package com.jaldarex.researchaware.screentype.screens.assentconsent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldarex.researchaware.R;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.base.FlowFragment;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The consent flow as the phone starts it, with the app's own Consent.json: visual page, review,
 * user info and signature.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTaskActivityTest {

    private String mDocument;
    private ViewTaskActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        try (InputStream in = app.getAssets().open("Consent.json")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // file as one string.
            mDocument = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // What the phone's document download leaves for the review page.
        String html = new JSONObject(mDocument).getJSONArray("sections").getJSONObject(1).getString("htmlContent");
        // Section 1's htmlContent is a file name; a small page is written under that name in the
        // PH_HTML_DOCUMENTS folder so the review page has a document to load.
        File dir = new File(app.getFilesDir(), SdkConstant.PH_HTML_DOCUMENTS);
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, html))) {
            w.write("<html><body><p>Consent document</p></body></html>");
        }
        Intent intent = new Intent(app, ViewTaskActivity.class).putExtra(SdkConstant.CONSENT_ASSENT_DATA, mDocument);
        // setup() takes the activity through create, start and resume, so its pages exist before
        // the first click.
        mActivity = Robolectric.buildActivity(ViewTaskActivity.class, intent).setup().get();
        idle();
    }

    @Test
    public void pagesAdvanceNamesAreEncryptedAndSignatureIsReturned() throws Exception {
        View visual = page(0);
        // Learn More opens the LEARN_MORE_FRAGMENT dialog, which shows section 0's content text.
        click(visual, R.id.tvLearnMore);
        DialogFragment learnMore = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("LEARN_MORE_FRAGMENT");
        assertTrue(learnMore.getDialog().isShowing());
        String content = new JSONObject(mDocument).getJSONArray("sections").getJSONObject(0).getString("content");
        assertEquals(content, ((TextView) learnMore.getView().findViewById(R.id.tvContent)).getText().toString());
        click(learnMore.getView(), R.id.cancel);
        click(visual, R.id.btnNext);
        assertEquals(1, pager());

        // Agree only asks for confirmation in fragment_alert; the pager reaches page 2 after the
        // positive button.
        click(page(1), R.id.btnAgree);
        DialogFragment confirm = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, pager());

        enterNames("Ada", "Lovelace");
        assertEquals(3, pager());
        SdkSharedPrefSingleton prefs = SdkSharedPrefSingleton.getInstance();
        // The stored first name is not the plain text, but it decrypts with SdkConstant.KEY.
        assertNotEquals("Ada", prefs.getFirstName());
        assertEquals("Ada", AESCrypt.decrypt(SdkConstant.KEY, prefs.getFirstName()));
        assertEquals("Lovelace", AESCrypt.decrypt(SdkConstant.KEY, prefs.getLastName()));

        View signature = page(3);
        // Done stays disabled until the pad has a stroke.
        assertFalse(signature.findViewById(R.id.btnDone).isEnabled());
        sign(signature);
        click(signature, R.id.btnDone);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        // A TAG extra of true marks the document as signed.
        assertTrue(shadowOf(mActivity).getResultIntent().getBooleanExtra("TAG", false));
        // The stored signature is Base64 of a non-empty byte array.
        assertTrue(Base64.decode(prefs.getSignature(), Base64.DEFAULT).length > 0);
    }

    @Test
    public void disagreeCancelsAndToolbarCancelReportsNotSigned() {
        click(page(0), R.id.btnNext);
        // Disagree finishes at once with RESULT_CANCELED and no result intent.
        click(page(1), R.id.btnDisAgree);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(mActivity).getResultCode());
        assertNull(shadowOf(mActivity).getResultIntent());

        // A second activity is needed because the first one is already finishing.
        setUpQuietly();
        click(page(0), R.id.cancel);
        assertTrue(mActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mActivity).getResultCode());
        // The default of true makes a missing TAG extra fail the check, so only an explicit false
        // passes.
        assertFalse(shadowOf(mActivity).getResultIntent().getBooleanExtra("TAG", true));
    }

    @Test
    public void emptyNameStaysAndOfflineSignatureIsNotSaved() {
        click(page(0), R.id.btnNext);
        click(page(1), R.id.btnAgree);
        DialogFragment confirm = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        enterNames("", "Lovelace");
        // An empty first name keeps the pager on page 2 and sets an error on the field.
        assertEquals(2, pager());
        assertNotNull(((EditText) page(2).findViewById(R.id.etFirstName)).getError());
        enterNames("Ada", "Lovelace");

        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device counts as offline: Done neither finishes nor stores a
        // signature, and a dialog is shown instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        sign(page(3));
        click(page(3), R.id.btnDone);
        assertFalse(mActivity.isFinishing());
        assertEquals("", SdkSharedPrefSingleton.getInstance().getSignature());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void setUpQuietly() {
        // Same intent as setUp; the HTML file written there is still in place.
        Intent intent = new Intent(mActivity, ViewTaskActivity.class).putExtra(SdkConstant.CONSENT_ASSENT_DATA, mDocument);
        mActivity = Robolectric.buildActivity(ViewTaskActivity.class, intent).setup().get();
        idle();
    }

    private void enterNames(String first, String last) {
        View info = page(2);
        ((EditText) info.findViewById(R.id.etFirstName)).setText(first);
        ((EditText) info.findViewById(R.id.etLastName)).setText(last);
        click(info, R.id.btnNext);
    }

    /** Draws one stroke across the pad with touch events. */
    private void sign(View page) {
        View pad = page.findViewById(R.id.signature_pad);
        // The pad must already be laid out, or the stroke, which reaches x=180, has no measured
        // view to land on.
        assertTrue(pad.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (20,20), ten moves 20 ms apart that step +15 in x and +8 in y up to
        // (170,100), then up at (180,100) after 240 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 180, 100, 0));
        idle();
    }

    private View page(int position) {
        // Only pages the adapter has registered can be looked up this way.
        return flow().mAdapter.getRegisteredFragment(position).getView();
    }

    private int pager() {
        return flow().mPager.getCurrentItem();
    }

    private FlowFragment flow() {
        return (FlowFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(View root, int id) {
        // Idling after the click runs whatever the click posted, such as fragment transactions and
        // page changes.
        root.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
