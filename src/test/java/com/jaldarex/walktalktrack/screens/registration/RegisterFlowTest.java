package com.jaldarex.walktalktrack.screens.registration;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.invite.InviteActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;

import com.jaldarex.testing.StudyServerRule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import retrofit2.Response;

import static com.jaldarex.testing.Screens.awaitStarted;
import static com.jaldarex.testing.Screens.serveInstead;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Joining the study through the real screens against the study server stand-in: Welcome, the
 * invite code, registration with the server's public key, then the study's first onboarding
 * step: on the default study (no consent, no assent) the profile questions.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void joinWithInviteCodeRegistersAndOpensAdditionalInfo() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.btnJoinStudy).performClick();
        Intent invite = awaitStarted(welcome);
        assertEquals(InviteActivity.class.getName(), invite.getComponent().getClassName());

        InviteActivity inviteScreen = Robolectric.buildActivity(InviteActivity.class, invite).setup().get();
        ((EditText) inviteScreen.findViewById(R.id.txt_pin_entry)).setText("24680");
        Intent register = awaitStarted(inviteScreen);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(inviteScreen.isFinishing());

        RegisterActivity registerScreen = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        ((EditText) registerScreen.findViewById(R.id.email)).setText("ada@example.org");
        ((EditText) registerScreen.findViewById(R.id.username)).setText("Ada");
        ((EditText) registerScreen.findViewById(R.id.password)).setText("secret-1");
        registerScreen.findViewById(R.id.done).performClick();
        Intent next = awaitStarted(registerScreen);
        assertEquals(AdditionalInfoActivity.class.getName(), next.getComponent().getClassName());

        // The key was fetched and the account exists: its token works, and the server decrypted
        // the RSA-encrypted name the screen sent.
        assertFalse(SharedPrefSingleton.getInstance().getPublicKey().isEmpty());
        String token = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
        Response<ProfileResponse> profile = ApiClient.getClient(token).create(IApiRepo.class)
                .getUserProfile().execute();
        assertEquals(200, profile.code());
        assertEquals("Ada", profile.body().getGivenName());
    }

    /**
     * Error statuses without a body end each wait: the invite check, then registering, whose
     * study key and sign-up fail with a server error and then with a conflict.
     */
    @Test
    public void errorRepliesWithoutBodyEndTheWait() throws Exception {
        mServer.get().stop();
        HttpServer server = answerAll(500);
        try {
            InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
            ((EditText) invite.findViewById(R.id.txt_pin_entry)).setText("24680");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            ((EditText) register.findViewById(R.id.email)).setText("ada@example.org");
            ((EditText) register.findViewById(R.id.username)).setText("Ada");
            ((EditText) register.findViewById(R.id.password)).setText("secret-1");
            register.findViewById(R.id.done).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            server.stop(0);
            server = answerAll(409);
            register.findViewById(R.id.done).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }
    }

    /** In place of the study server: every call gets the given status and no body. */
    private static HttpServer answerAll(int status) throws IOException {
        return serveInstead(exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
    }
}
