/*
 * Callbacks the consent presenter uses to report that a download finished and how creating a
 * consent turned out.
 */
package com.jaldarex.walktalktrack.screens.consent;

import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;

public interface ConsenttViewContract {
    void onDownloadComplete();

    void onSuccessResponse( ConsentResponse successResponse );

    void onFailureResponse(ConsentResponse failureReponse );

    void onErrorResponse(ConsentResponse response);
}
