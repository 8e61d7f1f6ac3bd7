/*
 * Callbacks through which EligibilityPresenter reports the invite toggle result or an error.
 */
package com.jaldarex.walktalktrack.screens.eligibility;

public interface EligibilityView {
    void onValidationSuccess(boolean isValid);

    void onValidationFail(String errorMsg);

    void onApiError(String errorMsg);
}
