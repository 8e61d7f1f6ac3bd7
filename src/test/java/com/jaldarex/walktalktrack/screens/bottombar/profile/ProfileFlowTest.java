package com.jaldarex.walktalktrack.screens.bottombar.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static com.jaldarex.testing.Screens.assertCallOfferedOnceAfterResume;
import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profile screen: signing out (DELETE /auth/signout) and withdrawing from the study
 * (DELETE /study_consents/withdraw) on the study server stand-in each clear the participant's
 * local data and lead back to Welcome; the hidden e-mail row explains why it is hidden; the
 * watch's emergency call is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFlowTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Before
    public void signUp() throws Exception {
        Screens.signUp("leaver@mail.example", "Kim Leaver");
    }

    @Test
    public void signOutEndsTheSessionAndReturnsToWelcome() throws Exception {
        String token = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
        confirm(R.id.signOut);
        awaitWelcomeWithDataCleared();
        // The server has ended the session: the old token is refused.
        assertEquals(401, ApiClient.getClient(token).create(IApiRepo.class).getUserProfile().execute().code());
    }

    @Test
    public void withdrawReturnsToWelcome() throws Exception {
        confirm(R.id.withDraw);
        awaitWelcomeWithDataCleared();
    }

    @Test
    public void emailRowShowsTheEncryptionNotice() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.tvEmail).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.encrypt_msg),
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void watchEmergencyCallIsOfferedOnceAfterAResume() {
        ActivityController<ProfileActivity> profile = Robolectric.buildActivity(ProfileActivity.class).setup();
        assertCallOfferedOnceAfterResume(profile);
    }

    /** Opens the profile, taps the entry and answers its dialog with OK. */
    private static void confirm(int entry) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(entry).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Only the server's success answer leads to Welcome, on a new task and without the account. */
    private static void awaitWelcomeWithDataCleared() throws InterruptedException {
        Intent[] welcome = new Intent[1];
        waitFor(() -> (welcome[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && WelcomeActivity.class.getName().equals(welcome[0].getComponent().getClassName()));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, welcome[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", ""));
        assertNull(RegistartionRepository.getInstance().getRegistrationEmailSha());
        assertFalse(FlowRepository.getInstance().getAssentStatus(AppConstants.ADDITIONAL_INFO_FLOW));
    }

}
