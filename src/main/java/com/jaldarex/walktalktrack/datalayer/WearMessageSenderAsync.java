package com.jaldarex.walktalktrack.datalayer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Sends one message from the watch to every nearby connected node (the phone). The arguments pick
 * the message:
 * <ul>
 * <li>none: "/casting_message" with the payload "null", which asks the phone for its login state
 * and the schedule;</li>
 * <li>one object (a CastingData): "/casting_message" with that object as JSON;</li>
 * <li>(payload, path): the payload's text on that path; a null payload on
 * "/report_summary_message" sends the stored test summaries, on any other path nothing.</li>
 * </ul>
 * It is built with no Context and uses the application's.
 */
public class WearMessageSenderAsync extends AsyncTask<Object, Void, Void> {

    private static final String TAG = "WearMessageSenderAsync";
    public static final String CASTING_MESSAGE = "/casting_message";
    public static final String REPORT_SUMMARY_MESSAGE = "/report_summary_message";

    @Override
    protected Void doInBackground(Object... params) {
        String path;
        String payload;
        if (params == null || params.length == 0) {
            path = CASTING_MESSAGE;
            payload = "null";
        } else if (params.length == 1) {
            path = CASTING_MESSAGE;
            payload = new Gson().toJson(params[0]);
        } else {
            path = (String) params[1];
            if (params[0] != null) {
                payload = params[0].toString();
            } else if (REPORT_SUMMARY_MESSAGE.equals(path)) {
                payload = WearPrefSingleton.getInstance().getTestSummary();
            } else {
                payload = "";
            }
        }

        Context context = PhAwareApplication.getMyAppContext();
        for (String node : getNodes(context)) {
            try {
                // Blocks this background thread until the message has gone out.
                Integer result = Tasks.await(Wearable.getMessageClient(context)
                        .sendMessage(node, path, payload.getBytes()));
                Log.d(TAG, "Sent " + path + " to " + node + ": " + result);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Sending " + path + " to " + node + " failed: " + e);
            }
        }
        return null;
    }

    /**
     * Ids of the connected nodes that are nearby; empty when the lookup fails.
     */
    static Collection<String> getNodes(Context context) {
        HashSet<String> results = new HashSet<>();
        try {
            List<Node> nodes = Tasks.await(Wearable.getNodeClient(context).getConnectedNodes());
            for (Node node : nodes) {
                if (node.isNearby()) {
                    results.add(node.getId());
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "Node lookup failed: " + e);
        }
        return results;
    }
}
