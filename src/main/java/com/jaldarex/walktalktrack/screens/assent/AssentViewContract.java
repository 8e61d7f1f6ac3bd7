/*
 * Callbacks the assent view implements so AssentPresenter can report creation success, creation
 * errors and finished downloads.
 */
package com.jaldarex.walktalktrack.screens.assent;

import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;

public interface AssentViewContract {
    public void onSuccessResponse( AssentCreatedResponse response);
    public void onErrorResponse( AssentCreatedResponse response);
    public void onDownloadComplete();
}
