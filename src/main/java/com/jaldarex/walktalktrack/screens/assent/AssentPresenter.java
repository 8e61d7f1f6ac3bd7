/*
 * Sits between the assent screen and two network helpers. createAssentService hands the request to
 * CreateAssentApi, which later calls postResult. postResult sends a non-null response to the
 * view's success callback when it carries an assent id, and to the error callback when it does
 * not. downloadDocument asks DocumentDownloadApi for the "assent" document; that helper is handed
 * this presenter, and the presenter's onDownloadComplete forwards completion to the view.
 */
package com.jaldarex.walktalktrack.screens.assent;

import com.jaldarex.walktalktrack.pojo.assent.AssentCreateRequest;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;
import com.jaldarex.walktalktrack.screens.registration.DocumentDownloadApi;

public class AssentPresenter {
    private DocumentDownloadApi mDocumentDownloadApi;

    private AssentViewContract assentViewContract;

    private CreateAssentApi mAssentPostApi;

    public AssentPresenter(AssentViewContract contract, CreateAssentApi assentPostApi, DocumentDownloadApi documentDownloadApi) {
        assentViewContract = contract;
        this.mAssentPostApi = assentPostApi;
        this.mDocumentDownloadApi = documentDownloadApi;
    }

    public void createAssentService(AssentCreateRequest request) {
        mAssentPostApi.createAssent(request, this);
    }

    public void postResult(AssentCreatedResponse assentCreatedResponse) {
        // A null response matches neither branch, so the view receives no callback at all.
        if (assentCreatedResponse != null && assentCreatedResponse.getAssentForId() != null) {
            assentViewContract.onSuccessResponse(assentCreatedResponse);
        } else if (assentCreatedResponse != null) {
            assentViewContract.onErrorResponse(assentCreatedResponse);
        }
    }

    public void downloadDocument() {
        String[] documentTypes = {"assent"};
        for (int i = 0; i < 1; i++) {
            String type = documentTypes[i];
            mDocumentDownloadApi.downloadDocument(null, this, type);
        }
    }

    public void onDownloadComplete() {
        assentViewContract.onDownloadComplete();
    }
}
