package com.jaldarex.walktalktrack.screens.login;

import android.content.Intent;
import android.widget.EditText;

import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.additionalInfo.AdditionalInfoActivity;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;


import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.awaitStarted;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in from Welcome ("Already participating") with an account that exists on the study
 * server stand-in: the right password leads home, a wrong one shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    private static final String EMAIL = "grace@mail.example";
    @Rule
    public final StudyServerRule mServer = new StudyServerRule();
    private String mSignUpToken;

    @Before
    public void signUp() throws Exception {
        Screens.signUp(EMAIL, "Grace");
        mSignUpToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
    }

    @Test
    public void signInGoesHomeWithTheProfileName() throws Exception {
        LoginActivity login = signIn("secret-pass");
        Intent home = awaitStarted(login);
        assertEquals(BottomBarActivity.class.getName(), home.getComponent().getClassName());
        assertNotEquals(mSignUpToken, SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", ""));
        // The server decrypted the name sent at sign-up and hands it back in the profile.
        assertEquals("Grace", SdkSharedPrefSingleton.getInstance().getActualName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("not-the-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(mSignUpToken, SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", ""));
    }

    /**
     * A sign-in answered 412 leads to the registration step the server names; a profile request
     * that fails after signing in ends the wait with the server's message.
     */
    @Test
    public void partialRegistrationAndFailedProfileAreAnswered() throws Exception {
        mServer.get().stop();
        HttpServer server = serve(412, "{\"registration_status\":\"user_profile\"}");
        try {
            awaitStarted(signIn("secret-pass"), AdditionalInfoActivity.class);
        } finally {
            server.stop(0);
        }
        server = serve(200, "{\"access_token\":\"t\",\"registration_status\":\"complete\"}");
        try {
            signIn("secret-pass");
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Profile unavailable.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    /**
     * In place of the study server: the sign-in gets the given status and body, every other call
     * 401 with an error message.
     */
    private static HttpServer serve(int status, String signIn) throws IOException {
        return Screens.serveInstead(exchange -> {
            boolean isSignIn = exchange.getRequestURI().getPath().equals("/auth/signin");
            byte[] body = (isSignIn ? signIn : "{\"error_message\":\"Profile unavailable.\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(isSignIn ? status : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Welcome → "Already participating" → the sign-in form, filled in and sent. */
    private static LoginActivity signIn(String password) throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle();
        welcome.findViewById(R.id.already_participating).performClick();
        Intent form = awaitStarted(welcome);
        assertEquals(LoginActivity.class.getName(), form.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, form).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        shadowOf(login).clickMenuItem(R.id.action_done);
        return login;
    }
}
