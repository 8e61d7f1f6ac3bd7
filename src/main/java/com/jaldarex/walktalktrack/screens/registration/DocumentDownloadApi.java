/*
 * Fetches a study document for a consent or assent screen in two steps. First, an authorised
 * request returns a link for the given document type. Then a second client downloads that link and
 * streams the body into an HTML file named after the type. Every outcome ends in downloadEnded: a
 * failed link request, a failed or unsuccessful download, or the end of writing. The requesting
 * presenter is then told it can stop waiting. Callers pass one presenter and may pass null for the
 * other.
 */
package com.jaldarex.walktalktrack.screens.registration;

import android.util.Log;

import com.jaldarex.walktalktrack.api.ApiClient;
import com.jaldarex.walktalktrack.api.IApiRepo;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.pojo.document.DocumentResponse;
import com.jaldarex.walktalktrack.screens.assent.AssentPresenter;
import com.jaldarex.walktalktrack.screens.consent.ConsentPresenter;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.researchaware.helper.SdkConstant;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DocumentDownloadApi {

    /**
     * Holds the link from the most recent successful document request; each later request on the
     * same instance overwrites it.
     */
    private String mAwsDownloadURL;
    private String TAG="DocumentDownloadApi";


    public void downloadDocument(ConsentPresenter consentPresenter, AssentPresenter assentPresenter, String docType) {

        IApiRepo service;

        // The main client carries the stored access token, or an empty string when none is saved;
        // the second client takes the returned link as the download target.
        service = ApiClient.getClient(SharedPrefSingleton.getInstance().getString(SharedPrefSingleton.ACCESS_TOKEN, "")).create(IApiRepo.class);
        IApiRepo serviceAws = ApiClient.getAwsDocumentClient().create(IApiRepo.class);
        // Only exceptions thrown while building and subscribing the chain reach the catch below;
        // failures of the request itself arrive in onError instead.
        try {
            service.getStudyDocument(docType)

                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<DocumentResponse>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(DocumentResponse value) {
                            // The link from the document response is passed straight to the
                            // download call, so a missing link fails there and reaches onFailure.
                            mAwsDownloadURL= value.getLink();
                            Call<ResponseBody> downloadCall = serviceAws.downloadFromAws(mAwsDownloadURL);

                            downloadCall.enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                                    // A failed status has no body to write; it ends the download as a failure does.
                                    if (response.isSuccessful()) {
                                        writeResponseBodyToDisk(response.body(),docType,consentPresenter,assentPresenter);
                                    } else {
                                        onFailure(call, null);
                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    downloadEnded(consentPresenter, assentPresenter);
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable e) {
                            downloadEnded(consentPresenter, assentPresenter);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Streams the body into PH_HTML_DOCUMENTS/<docType>.html inside the app's files directory,
     * 4096 bytes at a time. It returns true once the stream ends and the output is flushed, and
     * false on an IOException. The finally block calls downloadEnded, so the presenter hears of
     * the end only after both streams are closed, on the success and failure paths alike.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body,String docType, ConsentPresenter consentPresenter, AssentPresenter assentPresenter) {
        try {
            File htmlDirectory = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath()
                            + File.separator + SdkConstant.PH_HTML_DOCUMENTS);

            if(!htmlDirectory.exists()){
                // mkdir creates only this last folder and relies on the app's files directory
                // already existing.
                htmlDirectory.mkdir();
            }

            // The name comes from the document type, so each type keeps one file; a copy from an
            // earlier download of the same type is removed first.
            File myFile = new File(htmlDirectory, docType+".html");
            if(myFile.exists()){
                myFile.delete();
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength is -1 when the server sends no length, so the log may read "file
                // download: 4096 of -1" after the first chunk.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(myFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    // read returns -1 only at end of stream; a shorter read of n bytes writes just
                    // the first n bytes of the buffer below.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                downloadEnded(consentPresenter, assentPresenter);
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** Tells the screen that asked that its download has ended, written or not. */
    private static void downloadEnded(ConsentPresenter consentPresenter, AssentPresenter assentPresenter) {
        // At least one presenter must be non-null; when both are given, only the consent presenter
        // is told.
        if(consentPresenter!=null){
            consentPresenter.onDownloadComplete();
        }
        else {
            assentPresenter.onDownloadComplete();
        }
    }
}
