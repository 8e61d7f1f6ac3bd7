/*
 * Uploads a zipped survey in three chained network calls. First the metadata request goes to the
 * study API. Then the zip is PUT to the URL that call returned. Finally the returned id is
 * confirmed with the study API. Each step starts only from the previous step's callback, so an
 * error at any step stops the chain and leaves the zip on disk. The two fields carry the first
 * response into the later callbacks, so one instance should run one upload at a time. After
 * confirmation the zip is deleted, the upload notice is shown and a rating broadcast is sent.
 */
package com.jaldarex.walktalktrack.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.ApiServiceSettings;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.pojo.upload.PhUploadRequest;
import com.jaldarex.walktalktrack.pojo.upload.PhUploadResponse;
import com.jaldarex.walktalktrack.service.alarm.NotificationHelper;
import com.jaldarex.walktalktrack.utilities.FileHelper;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

public class SurveyUploadApi {

    /**
     * Presigned target URL from the first response; it is read in onComplete when the zip is sent.
     */
    private String mAwsUploadURL;
    /**
     * Kept so the confirmation call can send its id after the zip upload succeeds.
     */
    private PhUploadResponse mPhUploadResponse;
    private String TAG = SurveyUploadApi.class.getSimpleName();

    public void uploadSurvey(final PhUploadRequest phUploadRequest, final File zipFile) {

        // Both clients are built up front. This one carries the study headers from
        // createPhUploadHeader. The second is used for the presigned upload, whose per-file
        // headers are passed on each call instead.
        Retrofit client = ApiClient.getClient(createPhUploadHeader());
        final IApiRepo service = client.create(IApiRepo.class);

        Retrofit clientAws = ApiClient.getClient(createAwsUploadHeader(phUploadRequest));
        final IApiRepo serviceAws = clientAws.create(IApiRepo.class);
        try {
            // Errors from the three calls arrive in their onError callbacks, not in the catch
            // below. The catch only sees exceptions thrown while starting the first call.
            service.upload(phUploadRequest).subscribe(
                    new Observer<PhUploadResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PhUploadResponse phUploadResponse) {
                            // Get the AwsUploadUrl & Id
                            mPhUploadResponse = phUploadResponse;
                            mAwsUploadURL = phUploadResponse.getUrl();
                        }

                        // After an error onComplete is not called, so nothing is uploaded and the
                        // zip file stays.
                        @Override
                        public void onError(Throwable e) {
                            Log.e("*upload Error*", e.toString());
                        }

                        @Override
                        public void onComplete() {

                            // onComplete runs after onNext has stored the URL, which is why the
                            // file upload starts here rather than in onNext.
                            Log.e(TAG, "UPLOAD meta data 1");

                            //Upload the file to the presigned AWS url
                            String accessToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");
                            Map<String, String> awsHeader = new HashMap<>();
                            // Type, length and MD5 come from the request sent in the first step,
                            // not from zipFile, so they must describe this exact file.
                            awsHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.content_type), phUploadRequest.getContentType());
                            awsHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.content_length), String.valueOf(phUploadRequest.getContentLength()));
                            awsHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.md5), phUploadRequest.getContentMd5());
                            // If no token is stored, the default empty string is sent as the
                            // session value.
                            awsHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.bridge_session), accessToken);

                            // The whole zip file becomes the request body, typed application/zip.
                            RequestBody fileBody = RequestBody.create(MediaType.parse("application/zip"), zipFile);
                            serviceAws.uploadPresigned(mAwsUploadURL, fileBody, awsHeader)
                                    .subscribe(new Observer<ResponseBody>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onNext(ResponseBody responseBody) {

                                            Log.e(TAG, "AWS UPLOAD SUCCESS 2 " + responseBody.toString());

                                            // The id from the first response tells the study API
                                            // which upload finished.
                                            service.uploadConfirmation(mPhUploadResponse.getId()).subscribe(
                                                    new Observer<ResponseBody>() {
                                                        @Override
                                                        public void onSubscribe(Disposable d) {

                                                        }

                                                        @Override
                                                        public void onNext(ResponseBody responseBody1) {
                                                            Log.e(TAG, "UPLOAD Confirmation 3 " + responseBody1.toString());
                                                            //Clean data
                                                            FileHelper.deleteRecursive(zipFile);
                                                            NotificationHelper.showNotification();
                                                            sendRatingMessageToActivityScreen();

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                        }

                                                        @Override
                                                        public void onComplete() {
                                                        }
                                                    }
                                            );
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Log.e("*uploadPresigned Error*", e.toString());
                                        }

                                        @Override
                                        public void onComplete() { }
                                    });
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Map<String, String> createPhUploadHeader() {
        Map<String, String> phUploadHeader = new HashMap<>();
        // A missing token yields an empty Authorization value rather than an absent header.
        String accessToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");

        phUploadHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.content_type),
                "application/x-www-form-urlencoded");
        phUploadHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.accept),
                "application/json");
        phUploadHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.token),
                ApiServiceSettings.getStudyToken());
        phUploadHeader.put(PhAwareApplication.getMyAppContext().getString(R.string.authorization),
                accessToken);
        return phUploadHeader;
    }

    /**
     * The returned map gets no entries, so the client built from it adds no headers of its own;
     * the presigned call receives its headers in onComplete.
     */
    private Map<String, String> createAwsUploadHeader(PhUploadRequest phUploadRequest) {
        Map<String, String> awsHeader = new HashMap<>();

        String accessToken = SharedPrefSingleton.getInstance().getString("ACCESS_TOKEN", "");

        return awsHeader;
    }

    private void sendRatingMessageToActivityScreen() {
        Log.d("SurveyUploadApi", "send Rating Message To ActivityScreen ");
        // The first confirmed upload arms the rating prompt; a rating already sent (-1) stays.
        if (SharedPrefSingleton.getInstance().getRateCount() == 0) {
            SharedPrefSingleton.getInstance().saveRateCount(1);
        }
        // Sent on every confirmed upload, even when the count is left unchanged. It goes through
        // LocalBroadcastManager, so only receivers in this process registered for rate_app get it.
        Intent intent = new Intent("rate_app");
        LocalBroadcastManager.getInstance(PhAwareApplication.getMyAppContext()).sendBroadcast(intent);
    }
}
