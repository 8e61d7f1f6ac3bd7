package com.jaldarex.walktalktrack.service;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.pojo.upload.PhUploadRequest;
import com.jaldarex.walktalktrack.screens.bottombar.report.ReportApi;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.utilities.Utility;

import java.io.File;
import java.util.List;

/**
 * Background work queued by screens, receivers and the watch listener. The String extra
 * "background_action" names a {@link Utility.BackgroundAction}:
 * <ul>
 * <li>the upload actions send everything waiting under the SDK's root folder: each result folder
 * (survey, walk test) is zipped, each file received from the watch taken as it is, then encrypted
 * into "&lt;name&gt;.zip" beside it, the original deleted, and the encrypted zip handed to
 * {@link SurveyUploadApi}, which deletes it once the server confirms. A ".zip" left by an earlier
 * failed upload is sent again;</li>
 * <li>upload_summary_data posts each walk-test summary stored for the signed-in user;
 * upload_all_pending does both.</li>
 * </ul>
 */
public class BackGroundService extends JobIntentService {

    private static final String TAG = BackGroundService.class.getSimpleName();
    private static final int JOB_ID = 1001;
    private static final String UPLOAD_SUFFIX = ".zip";
    private static final String UPLOAD_CONTENT_TYPE = "application/zip";

    public static void enqueueBackgroundWork(Context context, Intent intent) {
        enqueueWork(context, BackGroundService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String action = intent.getStringExtra("background_action");
        Log.d(TAG, "Background action " + action);
        if (action == null) {
            return;
        }
        switch (Utility.BackgroundAction.valueOf(action)) {
            case upload_all_pending:
                // Utility.uploadPendingData queues this action for stored summaries as well.
                uploadPendingFiles();
                uploadSummaries();
                break;
            case upload_survey:
            case upload_walk_test:
            case upload_wear_data:
                uploadPendingFiles();
                break;
            case upload_summary_data:
                uploadSummaries();
                break;
        }
    }

    private void uploadPendingFiles() {
        File[] entries = SdkUtils.getAllDirectories(this);
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            File upload = prepareUpload(entry);
            if (upload != null) {
                upload(upload);
            }
        }
    }

    /**
     * Turns one entry of the root folder into the encrypted zip to send.
     *
     * @return the zip, or null when the entry is empty or cannot be packed (it then stays for the
     * next run)
     */
    private File prepareUpload(File entry) {
        if (entry.isFile() && entry.getName().endsWith(UPLOAD_SUFFIX)) {
            return entry;
        }
        File source;
        File plainZip = null;
        if (entry.isDirectory()) {
            plainZip = new File(getCacheDir(), entry.getName() + UPLOAD_SUFFIX);
            if (!FileHelper.zipDirectory(entry, plainZip)) {
                return null;
            }
            source = plainZip;
        } else if (entry.length() > 0) {
            // A file received from the watch is already the zip of its test folder.
            source = entry;
        } else {
            return null;
        }
        File encrypted = new File(entry.getParentFile(), entry.getName() + UPLOAD_SUFFIX);
        boolean done = FileHelper.encryptedZip(source.getPath(), encrypted.getPath());
        FileHelper.deleteRecursive(plainZip);
        if (!done) {
            return null;
        }
        FileHelper.deleteRecursive(entry);
        return encrypted;
    }

    private void upload(File zipFile) {
        PhUploadRequest request = new PhUploadRequest();
        request.setContentType(UPLOAD_CONTENT_TYPE);
        request.setContentLength(zipFile.length());
        request.setContentMd5(Utility.getMD5(zipFile));
        Log.d(TAG, "Uploading " + zipFile.getName());
        new SurveyUploadApi().uploadSurvey(request, zipFile);
    }

    private void uploadSummaries() {
        String email = SharedPrefSingleton.getInstance().getUserEmail();
        List<PostReportRequest> reports = ReportRepository.getInstance().getReport(email);
        ReportApi reportApi = new ReportApi();
        for (PostReportRequest report : reports) {
            reportApi.uploadSummary(report);
        }
    }
}
