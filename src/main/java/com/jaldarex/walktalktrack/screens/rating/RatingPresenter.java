/*
 * Builds a Rating from the stars, the comment and the stored hashed email and sends it through
 * RatingApi. It relays star changes and API results to the view, and every error reaches onError.
 */
package com.jaldarex.walktalktrack.screens.rating;

import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.pojo.rating.Rating;

import retrofit2.Response;

public class RatingPresenter {

    private RatingView ratingView;
    private RatingApi ratingApi;
    public RatingPresenter(RatingView ratingView, RatingApi ratingApi) {
        this.ratingView = ratingView;
        this.ratingApi = ratingApi;
    }

    void onSubmit(float rating, String comment) {
        Rating rate = new Rating();
        rate.setComment(comment);
        rate.setRate(rating);
        // The username is the hashed registration email kept by the repository, not the address
        // the user typed.
        rate.setUsername(RegistartionRepository.getInstance().getRegistrationEmailSha());
        ratingApi.submitRating(rate, this);
    }

    void onRatingChange(float rating) {
        ratingView.onRateChange(rating);
    }

    public void onApiSuccess(Response response){
        ratingView.onSuccess(response);
    }

    public void onApiError(Response response) {
        ratingView.onError(response);
    }
}
