package com.jaldarex.walktalktrack.datalayer;

import android.content.Intent;
import android.util.Log;

import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.screens.MainActivity;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.io.File;

/**
 * Watch-side endpoint for the phone's messages: the login state of the phone app, a request to
 * open the watch app, the schedule, and the acknowledgement of a received test.
 */
public class WearLayerListenerService extends WearableListenerService {

    private static final String TAG = "WearLayerListener";
    public static final String START_ACTIVITY_PATH = "/start-activity";
    public static final String STOP_ACTIVITY_PATH = "/stop-activity";
    public static final String LAUNCH_WEAR_PATH = "/launch-wear";
    public static final String TEST_ENABLE_DISABLE = "/test_enable_disable";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        String path = messageEvent.getPath();
        String data = new String(messageEvent.getData());
        Log.d(TAG, "Received " + path);

        if (START_ACTIVITY_PATH.equals(path)) {
            WearPrefSingleton.getInstance().setLogined(true);
        } else if (STOP_ACTIVITY_PATH.equals(path)) {
            WearPrefSingleton.getInstance().setLogined(false);
        } else if (LAUNCH_WEAR_PATH.equals(path)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (TEST_ENABLE_DISABLE.equals(path)) {
            WearPrefSingleton.getInstance().saveSchedulerModel(data);
        } else if (BackGroundWearService.FILE_RECEIVED.equals(path)) {
            // The phone has the test: the folder and the zip it was sent as go.
            File folder = new File(data);
            FileHelper.deleteRecursive(BackGroundWearService.zipOf(this, folder));
            FileHelper.deleteRecursive(folder);
        }
    }
}
