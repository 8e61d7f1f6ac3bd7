package com.jaldarex.walktalktrack.datalayer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jaldarex.walktalktrack.helper.WearPrefSingleton;
import com.jaldarex.walktalktrack.helper.WearUtils;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.Wearable;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Sends the watch's finished walk tests to the phone. Each test folder under files/Phaware is
 * packed into one zip, sent through a channel on "/path" (the phone keeps one file per channel),
 * and then announced with "/file-received" carrying the folder's path. The phone echoes that path
 * back once it has the file, and the watch's listener then deletes the folder and its zip.
 */
public class BackGroundWearService extends IntentService {

    private static final String TAG = "BackGroundWearService";
    public static final String CHANNEL_PATH = "/path";
    public static final String FILE_RECEIVED = "/file-received";

    public BackGroundWearService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        File[] entries = WearUtils.getAllDirectories(this);
        if (entries == null) {
            return;
        }
        // Only the folders the watch's walk test names "<android id>_<millis>"; the one whose
        // path is still stored is being written and waits for the next run.
        String prefix = WearUtils.getAndroidId(this) + "_";
        String openFolder = WearPrefSingleton.getInstance().getWalkTestFolderPath();
        for (File entry : entries) {
            if (entry.isDirectory() && entry.getName().startsWith(prefix)
                    && !entry.getPath().equals(openFolder)) {
                sendFolder(entry);
            }
        }
    }

    private void sendFolder(File folder) {
        File zip = zipOf(this, folder);
        if (!FileHelper.zipDirectory(folder, zip)) {
            return;
        }
        ChannelClient channelClient = Wearable.getChannelClient(this);
        for (String node : WearMessageSenderAsync.getNodes(this)) {
            try {
                ChannelClient.Channel channel = Tasks.await(channelClient.openChannel(node, CHANNEL_PATH));
                Tasks.await(channelClient.sendFile(channel, Uri.fromFile(zip)));
                Tasks.await(Wearable.getMessageClient(this)
                        .sendMessage(node, FILE_RECEIVED, folder.getPath().getBytes()));
                Log.d(TAG, "Sent " + folder.getName() + " to " + node);
            } catch (ExecutionException | InterruptedException e) {
                Log.e(TAG, "Sending " + folder.getName() + " to " + node + " failed: " + e);
            }
        }
    }

    /**
     * The zip a test folder is sent as: "&lt;folder name&gt;.zip" in the cache folder.
     */
    static File zipOf(Context context, File folder) {
        return new File(context.getCacheDir(), folder.getName() + ".zip");
    }
}
