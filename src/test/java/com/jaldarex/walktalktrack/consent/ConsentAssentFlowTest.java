package com.jaldarex.walktalktrack.consent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.EditText;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ViewTaskActivity;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.assent.AssentActivity;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.login.LoginActivity;
import com.jaldarex.walktalktrack.screens.registration.RegisterActivity;

import com.jaldarex.testing.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stubs.server.StudyServer;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.awaitStarted;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consent, then assent, for a study that asks for both: registering opens the consent, each
 * screen downloads its document, opens the SDK's signing pages, and sends the signed PDF and the
 * name to the study server stand-in before moving on; signing in with the consent owed opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentAssentFlowTest {

    @Rule
    public TemporaryFolder mData = new TemporaryFolder();
    private StudyServer mServer;

    /** The server's data, with settings that ask for consent and assent. */
    @Before
    public void startServer() throws Exception {
        for (File file : new File(StudyServer.DEFAULT_DATA_DIR).listFiles()) {
            String text = new String(Files.readAllBytes(file.toPath()), "UTF-8")
                    .replace("consent\": false", "consent\": true").replace("assent\": false", "assent\": true");
            Files.write(new File(mData.getRoot(), file.getName()).toPath(), text.getBytes("UTF-8"));
        }
        System.setProperty(StudyServer.DATA_PROPERTY, mData.getRoot().getPath());
        mServer = Screens.startStudyServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
        System.clearProperty(StudyServer.DATA_PROPERTY);
    }

    @Test
    public void registeringLeadsThroughSignedConsentAndAssent() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.email)).setText("ada@example.org");
        ((EditText) register.findViewById(R.id.username)).setText("Ada");
        ((EditText) register.findViewById(R.id.password)).setText("secret-1");
        register.findViewById(R.id.done).performClick();

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, awaitStarted(register, ConsentActivity.class)).setup().get();
        awaitDocument(consent, "consent");
        consent.findViewById(R.id.btnStartConsent).performClick();
        sign(consent, consent.loadConsentJSONFromAsset(), "Ada");

        // After a consent the assent screen asks for a review; OK opens the signing pages.
        AssentActivity assent = Robolectric.buildActivity(AssentActivity.class, awaitStarted(consent, AssentActivity.class)).setup().get();
        awaitDocument(assent, "assent");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        sign(assent, assent.loadAssentJSONFromAsset(), "Tom");
        awaitStarted(assent, AdditionalInfoActivity.class);

        // The server decrypted both names; no call of its API returns them.
        Object participant = ((Map<?, ?>) field(field(mServer, "mStore"), "mAccountsByKey")).values().iterator().next();
        assertEquals("Ada Lovelace", field(field(participant, "mConsent"), "mName"));
        assertEquals("Tom Lovelace", field(field(participant, "mAssent"), "mName"));
    }

    /** A participant who still owes the consent is sent to it on signing in. */
    @Test
    public void signingInWithConsentOwedOpensConsent() throws Exception {
        Screens.signUp("owes@mail.example", "Ada");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("owes@mail.example");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret-pass");
        shadowOf(login).clickMenuItem(R.id.action_done);
        awaitStarted(login, ConsentActivity.class);
    }

    /**
     * Error statuses without a body end each wait: sending the signed consent and assent, then
     * downloading the consent document from its link and fetching the assent's link.
     */
    @Test
    public void errorRepliesWithoutBodyEndTheWait() throws Exception {
        Screens.signUp("late@mail.example", "Ada");
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        awaitDocument(consent, "consent");
        AssentActivity assent = Robolectric.buildActivity(AssentActivity.class).setup().get();
        awaitDocument(assent, "assent");
        mServer.stop();
        // In place of the study server: only the consent document has a link, to a missing file.
        String base = RuntimeEnvironment.getApplication().getString(R.string.base_api);
        HttpServer server = Screens.serveInstead(exchange -> {
            byte[] link = ("{\"link\":\"" + base + "files/gone.html\"}").getBytes("UTF-8");
            boolean linked = "doc_type=consent".equals(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(linked ? 200 : 500, linked ? link.length : -1);
            if (linked) {
                exchange.getResponseBody().write(link);
            }
            exchange.close();
        });
        try {
            consent.findViewById(R.id.btnStartConsent).performClick();
            sign(consent, consent.loadConsentJSONFromAsset(), "Ada");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(new File(consent.getFilesDir(), "Ph_html/consent.html").exists());
            assent.findViewById(R.id.btnStartConsent).performClick();
            sign(assent, assent.loadAssentJSONFromAsset(), "Tom");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(new File(assent.getFilesDir(), "Ph_html/assent.html").exists());

            Robolectric.buildActivity(ConsentActivity.class).setup();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            Robolectric.buildActivity(AssentActivity.class).setup();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }
    }

    /** Waits until the screen has downloaded its document whole into files/Ph_html. */
    private static void awaitDocument(Activity screen, String name) throws InterruptedException {
        long size = new File(StudyServer.DEFAULT_DATA_DIR, name + ".html").length();
        waitFor(() -> new File(screen.getFilesDir(), "Ph_html/" + name + ".html").length() == size);
    }

    /**
     * Takes the SDK's pages the screen opened with the given document, and hands back their result
     * with the name and signature they leave in the SDK's preferences.
     */
    private static void sign(Activity screen, String document, String firstName) throws Exception {
        Intent task = awaitStarted(screen, ViewTaskActivity.class);
        assertEquals(document, task.getStringExtra(SdkConstant.CONSENT_ASSENT_DATA));
        SdkSharedPrefSingleton prefs = SdkSharedPrefSingleton.getInstance();
        prefs.saveFirstName(AESCrypt.encrypt(SdkConstant.KEY, firstName));
        prefs.saveLastName(AESCrypt.encrypt(SdkConstant.KEY, "Lovelace"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 5, jpeg);
        prefs.saveSignature(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        shadowOf(screen).receiveResult(task, Activity.RESULT_OK, new Intent().putExtra("TAG", true));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
