/*
 * Handles what the connected wearable sends to the phone and turns it into local storage,
 * background work and local broadcasts. Messages are routed by path. A file-received path is
 * echoed back through MobileMessageSenderAsync. Casting JSON is saved and forwarded, summary JSON
 * is stored and then queued for upload, and scheduler JSON is stored and then announced by
 * broadcast. Files streamed over a channel on PATH are written to new local files, and once the
 * channel's input closes a wear-data upload is queued and an offline alert is broadcast. Each
 * changed data item is answered with a message to the node it came from.
 */
package com.jaldarex.walktalktrack.wear;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaldarex.pedometer.PedoUtils;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.shared.CastingData;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;
import com.google.android.gms.wearable.ChannelClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

public class MobileLayerListenerService extends WearableListenerService {
    private static final String TAG = "MobileLayerListener";

    private static final String PATH = "/path";

    /**
     * Message path for report summaries; the payload is a JSON array of PostReportRequest objects.
     */
    public static final String REPORT_SUMMARY_MESSAGE = "/report_summary_message";

    /**
     * Holds the same string as MobileMessageSenderAsync.TEST_ENABLE_DISABLE, so scheduler lists
     * going to and coming from the wearable share one path; the two values must be changed
     * together.
     */
    public static final String TEST_ENABLE_DISABLE = "/test_enable_disable";
    public static final String EMERGENCY_CALL_MESSAGE = "/emergency_call_message";

    /**
     * Path of the reply that onDataChanged sends back to the node that wrote each data item.
     */
    public static String SERVICE_CALLED_WEAR = "WearWalkTestCompleted";
    /*
     * Receive the DataItems and reply to each sending node with a completion message.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "onDataChanged: " + dataEvents);
        }

        Iterator<DataEvent> eventsIter = dataEvents.iterator();
        while (eventsIter.hasNext()) {
            DataEvent event = eventsIter.next();
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo("/count") == 0) {
                    DataMapItem.fromDataItem(item).getDataMap();
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
            }
        }

        Iterator<DataEvent> events = dataEvents.iterator();
        while (events.hasNext()) {
            DataEvent event = events.next();
            Uri uri = event.getDataItem().getUri();
            String nodeId = uri.getHost();
            String messageUri = uri.toString();
            Wearable.getMessageClient(this).
                    sendMessage(nodeId, SERVICE_CALLED_WEAR, messageUri.getBytes());
        }

    }

    /**
     * @param messageEvent path /file-received
     *                     /casting_message
     */
    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        // Paths are matched exactly, and a message on any other path is ignored after the super
        // call. Payloads are decoded from bytes with the platform default charset.
        if (messageEvent.getPath().equals(MobileMessageSenderAsync.FILE_RECEIVED)) {
            // The wearable reports a file path, and it is passed unchanged to
            // MobileMessageSenderAsync as code 2, which sends it back on FILE_RECEIVED to every
            // nearby node.
            sendAcknoledgementWearToDeleteFile(new String(messageEvent.getData()));
        } else if (messageEvent.getPath().equals(MobileMessageSenderAsync.CASTING_MESSAGE)) {
            sendCastingData(new String(messageEvent.getData()));

        } else if (messageEvent.getPath().equals(EMERGENCY_CALL_MESSAGE)) {
            sendEmergencyCall();
        } else if (messageEvent.getPath().equals(REPORT_SUMMARY_MESSAGE)) {
            Log.e("Phone Summary reciv! ", new String(messageEvent.getData()));
            saveSummaryDataInDatabaseFromPreference(new String(messageEvent.getData()));
        } else if (messageEvent.getPath().equals(TEST_ENABLE_DISABLE)) {
            String json = new String(messageEvent.getData());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic List<SchedulerModel> type, so
            // Gson builds SchedulerModel elements rather than generic maps.
            Type listType = new TypeToken<List<SchedulerModel>>() {
            }.getType();
            List<SchedulerModel> schedulerList = gson.fromJson(json, listType);
            SchedulerRepository.getInstance().saveScheduler(schedulerList);
            // The broadcast comes after the save so that receivers reading SchedulerRepository see
            // the new list.
            sendSchedulerStatus();
            Log.e(TAG,"MobileLayer updated model received from Wear: "+json);
        }

    }

    /**
     * Parses a JSON array of PostReportRequest. The report is saved before the upload is queued,
     * so the background worker finds the rows it has to send.
     */
    private void saveSummaryDataInDatabaseFromPreference(String summary) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<PostReportRequest>>() {
        }.getType();
        List<PostReportRequest> summaryList = gson.fromJson(summary, listType);
        // A null result or an empty array such as "[]" skips both the save and the upload.
        if (summaryList != null && summaryList.size() > 0) {
            saveSummary(summaryList);
            startBackgroundServiceUploadSummary();
        }
    }

    public long saveSummary(final List<PostReportRequest> requests) {

        // Reports are stored under the user email held in shared preferences, and the repository's
        // return value is passed through unchanged.
        String email = SharedPrefSingleton.getInstance().getUserEmail();
        return ReportRepository.getInstance().saveReport(requests, email);

    }

    @Override
    public void onChannelOpened(ChannelClient.Channel channel) {
        super.onChannelOpened(channel);
        // Only channels on PATH get a receiver. Channels on other paths are opened, but nothing
        // reads them here.
        if (channel.getPath().equals(PATH)) {
            // Each transfer is written to a new unique file so that earlier files are not
            // overwritten, and the false argument means the file is not appended to.
            File tempFile = SdkUtils.createUniqueFile(this);
            Wearable.getChannelClient(this)
                    .receiveFile(channel, Uri.fromFile(tempFile), false)
                    .addOnSuccessListener(aVoid -> Log.e("File received! ", "OnSuccess"));
        }
    }

    private void sendAcknoledgementWearToDeleteFile(String path) {
        new MobileMessageSenderAsync().execute(2, path);
    }

    @Override
    public void onChannelClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
        super.onChannelClosed(channel, closeReason, appSpecificErrorCode);
        Log.e("File received! ", "onChannelClosed");
    }

    @Override
    public void onInputClosed(ChannelClient.Channel channel, int closeReason, int appSpecificErrorCode) {
        super.onInputClosed(channel, closeReason, appSpecificErrorCode);
        Log.e("File received! ", "onInputClosed");
        // This runs whatever closeReason is given, so the wear-data upload is queued and the
        // offline alert is broadcast each time a channel's input closes.
        startBackGroundService();
        sendOfflineAlert();
    }

    /**
     * The enum constant's name is sent as the background_action string extra, and
     * BackGroundService reads it to pick the job. The application context is used in place of this
     * service.
     */
    private void startBackGroundService() {
        Intent serviceIntent = new Intent(PhAwareApplication.getMyAppContext(), BackGroundService.class);
        serviceIntent.putExtra("background_action", String.valueOf(Utility.BackgroundAction.upload_wear_data));
        BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), serviceIntent);

    }

    private void startBackgroundServiceUploadSummary() {
        Intent serviceIntent = new Intent(PhAwareApplication.getMyAppContext(), BackGroundService.class);
        serviceIntent.putExtra("background_action", String.valueOf(Utility.BackgroundAction.upload_summary_data));
        BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), serviceIntent);
    }

    /**
     * The raw JSON, not the parsed object, is what gets stored and broadcast, while the parsed
     * heart rate and step values go to PedoUtils.
     */
    private void sendCastingData(String messageData) {
        Log.d(TAG, messageData);
        Gson gson = new Gson();
        CastingData castingData = gson.fromJson(messageData, CastingData.class);
        if (castingData != null) {
            SharedPrefSingleton.getInstance().saveCastData(messageData);
            PedoUtils.insertHeartRateDataToGoogleFit(castingData.getHeartRate(), this);
            PedoUtils.insertStepDataToGoogleFit(castingData.getStep(), this);
        }

        // Listeners for "message_receiver" get the raw JSON in the "message" extra. This is sent
        // even when Gson returns null.
        Intent intent = new Intent("message_receiver");
        intent.putExtra("message", messageData);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * The broadcast carries no extras, so the action name alone signals the emergency call.
     */
    private void sendEmergencyCall() {
        Log.d(TAG, "Emergency Call");
        Intent intent = new Intent("WEAR_MESSAGE_EMERGENCY_CALL");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    private void sendSchedulerStatus() {
        Log.d(TAG, "Send Scheduler Status ");
        Intent intent = new Intent("scheduler_test_status");

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * Only the action name is sent, and it is broadcast after the wear-data upload has been
     * queued.
     */
    private void sendOfflineAlert() {
        Log.d(TAG, "Send Offline Status ");
        Intent intent = new Intent("offline_alert");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
