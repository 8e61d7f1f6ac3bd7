/*
 * Callbacks the rating screen implements for star changes, the submit action and submission
 * outcomes.
 */
package com.jaldarex.walktalktrack.screens.rating;

import retrofit2.Response;

public interface RatingView {

    void onRateChange(float rating);
    void onSubmitPressed();
    void onSuccess(Response response);
    void onFailure(Response response);
    void onError(Response response);
}
