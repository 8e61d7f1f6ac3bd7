package com.jaldarex.walktalktrack.firebase;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The push token: Firebase's token event for a signed-in participant saves the token and sends
 * it to the study server (PUT /auth/users/device_info).
 */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void tokenOfASignedInParticipantReachesTheServer() throws Exception {
        Screens.signUp("token@mail.example", "Toni Token");

        // Firebase tells the app's token service of a new token.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                .setClass(RuntimeEnvironment.getApplication(), MyFirebaseInstanceIDService.class);
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), SharedPrefSingleton.getInstance().getFcmToken());
        waitFor(() -> ShadowLog.getLogsForTag("FirebasePutApi").stream()
                .anyMatch(log -> log.msg.equals("FCM Put Response: {message=Device info updated.}")));
    }
}
