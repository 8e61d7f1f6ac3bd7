/*
 * Sends one message to each nearby connected wearable node from a background thread. The integer
 * in the first execute argument picks the kind: 0 start activity, 1 stop activity, 2 file
 * received, 3 launch wear and 4 test enable/disable. Codes 2 and 4 also need a String second
 * argument as the payload. Every send blocks on Tasks.await, so nodes are messaged one after
 * another and a failure is logged without stopping the loop. MobileLayerListenerService compares
 * incoming paths with FILE_RECEIVED and CASTING_MESSAGE.
 */
package com.jaldarex.walktalktrack.wear;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * This is a raw AsyncTask, so execute takes plain Objects and nothing checks their types at
 * compile time.
 */
public class MobileMessageSenderAsync extends AsyncTask {


    public static final String TAG = "MobileMessageAsync";
    public static final String FILE_RECEIVED = "/file-received";
    protected static final String START_ACTIVITY_PATH = "/start-activity";

    protected static final String STOP_ACTIVITY_PATH = "/stop-activity";
    protected static final String LAUNCH_WEAR_PATH = "/launch-wear";
    protected static final String TEST_ENABLE_DISABLE = "/test_enable_disable";

    public static final String CASTING_MESSAGE = "/casting_message";

    @Override
    protected Object doInBackground(Object[] objects) {
        // The first argument must be an Integer, or the unboxing cast throws. Codes outside 0 to 4
        // send nothing, and if no node is found the loop does not run at all.
        int code = (int) objects[0];

        for (String node : getNodes()) {
            if (code == 0) {
                sendStartActivityMessage(node);
            } else if (code == 1) {
                sendStopActivityMessage(node);
            } else if (code == 2) {
                // For code 2 the second argument is the file path that the wearable reported,
                // echoed back so the wearable knows the phone has the file.
                sendFileReceivedMessage(node, (String) objects[1]);
            } else if (code == 3) {
                sendStartWear(node);
            } else if (code == 4) {

                sendTestEnableDisableStatus(node, (String) objects[1]);
            }

        }

        // The task produces no result and has no onPostExecute, so callers cannot tell whether
        // anything was sent.
        return null;
    }

    /**
     * The data string is sent on TEST_ENABLE_DISABLE as bytes in the platform default charset.
     */
    private void sendTestEnableDisableStatus(String node, String data) {
        SdkUtils.LOGD("MobileMessageAsync", "Node: Test Wear " + node);
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(PhAwareApplication.getMyAppContext())
                        .sendMessage(node, TEST_ENABLE_DISABLE, data.getBytes());
        try {
            // Tasks.await blocks until the send finishes and returns the request id that
            // MessageClient assigned. An error in delivery arrives as an ExecutionException.
            Integer result = Tasks.await(sendMessageTask);

            SdkUtils.LOGD("MobileMessageAsync", "Test Wear sent: " + result);

        } catch (ExecutionException exception) {
            Log.e("MobileMessageAsync", "Test Wear failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("MobileMessageAsync", "Test Wear occurred: " + exception);
        }


    }

    private void sendFileReceivedMessage(String node, String path) {
        SdkUtils.LOGD("MobileMessageAsync", "Node: " + node+" File: "+path);
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(PhAwareApplication.getMyAppContext())
                        .sendMessage(node, FILE_RECEIVED, path.getBytes());
        try {
            Integer result = Tasks.await(sendMessageTask);

            SdkUtils.LOGD("MobileMessageAsync", "Message sent: " + result);

        } catch (ExecutionException exception) {
            Log.e("MobileMessageAsync", "Task failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("MobileMessageAsync", "Interrupt occurred: " + exception);
        }
    }

    /**
     * Sends a local "RATING_ALERT" broadcast with no extras through the application context.
     */
    private void sendRatingAlert() {
        Log.d(TAG, "sendRatingAlert");
        Intent intent = new Intent("RATING_ALERT");
        LocalBroadcastManager.getInstance(PhAwareApplication.getMyAppContext()).sendBroadcast(intent);
    }

    protected void sendStartActivityMessage(String node) {
        SdkUtils.LOGD("MobileMessageAsync", "Node: " + node);
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(PhAwareApplication.getMyAppContext())
                        .sendMessage(node, START_ACTIVITY_PATH, new byte[0]);
        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            Integer result = Tasks.await(sendMessageTask);

            SdkUtils.LOGD("MobileMessageAsync", "Message sent: " + result);

        } catch (ExecutionException exception) {
            Log.e("MobileMessageAsync", "Task failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("MobileMessageAsync", "Interrupt occurred: " + exception);
        }

    }

    protected void sendStartWear(String node) {
        SdkUtils.LOGD("MobileMessageAsync", "Node: Launch Wear " + node);
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(PhAwareApplication.getMyAppContext())
                        .sendMessage(node, LAUNCH_WEAR_PATH, new byte[0]);
        try {
            Integer result = Tasks.await(sendMessageTask);

            SdkUtils.LOGD("MobileMessageAsync", "Launch Wear sent: " + result);

        } catch (ExecutionException exception) {
            Log.e("MobileMessageAsync", "Launch Wear failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("MobileMessageAsync", "Launch Wear occurred: " + exception);
        }

    }

    public void sendStopActivityMessage(String node) {
        SdkUtils.LOGD("MobileMessageAsync", "Node: " + node);
        Task<Integer> sendMessageTask =
                Wearable.getMessageClient(PhAwareApplication.getMyAppContext())
                        .sendMessage(node, STOP_ACTIVITY_PATH, new byte[0]);

        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            Integer result = Tasks.await(sendMessageTask);
            SdkUtils.LOGD("MobileMessageAsync", "Message sent: " + result);

        } catch (ExecutionException exception) {
            Log.e("MobileMessageAsync", "Task failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e("MobileMessageAsync", "Interrupt occurred: " + exception);
        }

    }

    /**
     * Blocks until the connected-node list arrives. If the lookup fails, the catch blocks leave
     * the set empty and doInBackground sends nothing.
     */
    protected Collection<String> getNodes() {
        // Using a HashSet means each node id is messaged at most once, even if the list repeats a
        // node.
        HashSet<String> results = new HashSet<>();

        Task<List<Node>> nodeListTask =
                Wearable.getNodeClient(PhAwareApplication.getMyAppContext()).getConnectedNodes();

        try {
            // Block on a task and get the result synchronously (because this is on a background
            // thread).
            List<Node> nodes = Tasks.await(nodeListTask);

            for (Node node : nodes) {
                // Only nodes the API reports as nearby are kept, so a connected node that is not
                // nearby gets no message.
                if (node.isNearby()) {
                    results.add(node.getId());
                }
            }

        } catch (ExecutionException exception) {
            Log.e(TAG, "Task failed: " + exception);

        } catch (InterruptedException exception) {
            Log.e(TAG, "Interrupt occurred: " + exception);
        }

        return results;
    }

}
