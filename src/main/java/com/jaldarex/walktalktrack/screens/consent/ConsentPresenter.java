/*
 * Connects the consent screen to two network helpers. createConsentService hands a request to
 * CreateConsentApi, which later calls postResult with the server reply or a built error object,
 * and postResult routes it to the view. downloadDocument asks DocumentDownloadApi for the consent
 * document, and onDownloadComplete relays its completion to the view.
 */
package com.jaldarex.walktalktrack.screens.consent;

import com.jaldarex.walktalktrack.pojo.consent.ConsentCreateRequest;
import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;
import com.jaldarex.walktalktrack.screens.registration.DocumentDownloadApi;

public class ConsentPresenter {

    private ConsenttViewContract mConsenttViewContract;
    private CreateConsentApi mConsentPostApi;

    DocumentDownloadApi mDocumentDownloadApi;

    public ConsentPresenter(ConsenttViewContract consenttViewContract, CreateConsentApi consentPostApi, DocumentDownloadApi docDownloadApi) {
        this.mConsenttViewContract = consenttViewContract;
        this.mConsentPostApi = consentPostApi;
        this.mDocumentDownloadApi = docDownloadApi;
    }

    public void createConsentService(ConsentCreateRequest request) {
        mConsentPostApi.createConsent(request, this);
    }

    public void postResult(ConsentResponse response) {
        // A reply with an id counts as success and a non-null reply without one is an error; a
        // null reply reaches no view method.
        if (response != null && response.getId() != null) {
            mConsenttViewContract.onSuccessResponse(response);
        } else if (response != null) {
            mConsenttViewContract.onErrorResponse(response);
        }
    }

    public void downloadDocument() {
        String docNames[] = new String[]{"consent"};
        for (int i = 0; i < docNames.length ; i++) {
            String docName = docNames[i];
            mDocumentDownloadApi.downloadDocument( this, null, docName );
        }
    }

    public void onDownloadComplete(){
        mConsenttViewContract.onDownloadComplete();
    }
}
