/*
 * Handles Firebase issuing a new registration token by storing it in SharedPrefSingleton and then
 * sending it to the backend. The upload happens only when a user access token is saved. It goes
 * through FirebasePutApi with the new token, device type "android" and the stored user email.
 */
package com.jaldarex.walktalktrack.firebase;

import android.text.TextUtils;
import android.util.Log;

import com.jaldarex.walktalktrack.pojo.fcm.FcmPutRequest;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "FCM token: " + refreshedToken);
        // The token is saved before the upload check, so the local copy is kept even when no
        // upload is attempted.
        SharedPrefSingleton.getInstance().saveFcmToken(refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        String auth_token = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
        Log.e(TAG, "Access token present: " + !TextUtils.isEmpty(auth_token));
        // With an empty access token no request is built, because FirebasePutApi authorises its
        // call with that same stored token.
        if (!TextUtils.isEmpty(auth_token)) {
            FcmPutRequest fcmPutRequest = new FcmPutRequest();
            fcmPutRequest.setDevice_token(refreshedToken);
            fcmPutRequest.setDevice_type("android");
            fcmPutRequest.setEmail(SharedPrefSingleton.getInstance().getUserEmail());
            new FirebasePutApi().updateFcmKey(fcmPutRequest);
        }
    }
}
