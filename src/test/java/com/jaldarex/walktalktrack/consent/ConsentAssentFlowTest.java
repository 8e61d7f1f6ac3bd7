package com.jaldarex.walktalktrack.consent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.util.Base64;

import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.screentype.screens.assentconsent.ViewTaskActivity;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.assent.AssentActivity;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.service.PublicKeyApi;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import com.jaldarex.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import stubs.server.StudyServer;

import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Consent, then assent, for a study that asks for both: each screen downloads its document,
 * opens the SDK's signing pages, and sends the signed PDF and the name to the study server
 * stand-in before moving on.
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
    public void signedConsentAndAssentReachTheServer() throws Exception {
        PublicKeyApi keyApi = new PublicKeyApi();
        keyApi.getPublicKey(keyApi.getPresendUrl().blockingGet().getUrl()).blockingGet();
        RegisterRequest request = new RegisterRequest();
        request.setEmail("ab12@registry.example");
        request.setPassword("secret-pass");
        RegisterResponse account = ApiClient.getClient("").create(IApiRepo.class).getRegister(request).execute().body();
        SharedPrefSingleton.getInstance().saveString("ACCESS_TOKEN", account.getAccessToken());
        SharedPrefSingleton.getInstance().saveStudyConfig(account.getStudyConfiguration());

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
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

    /** Waits until the activity starts the given screen; other starts on the way are passed over. */
    private static Intent awaitStarted(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
