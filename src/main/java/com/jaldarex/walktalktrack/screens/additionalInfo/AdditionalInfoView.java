/*
 * Callbacks a screen implements to learn how the additional-info upload ended.
 */
package com.jaldarex.walktalktrack.screens.additionalInfo;

public interface AdditionalInfoView {

    void onSuccess();

    void onFailure();

    void onError();


}
