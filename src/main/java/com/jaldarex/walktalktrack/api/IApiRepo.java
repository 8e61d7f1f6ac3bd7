/*
 * Declares the Retrofit endpoints the app calls: study activities and questions, feeds, keys,
 * reports, sign-in and profile, assent and consent records, study documents, file uploads, and
 * weather and geocoding lookups. Methods returning Call are run by the caller with execute or
 * enqueue, while those returning Single or Observable are RxJava streams that send the request
 * when subscribed. Paths that begin with a slash replace the path part of the Retrofit base URL,
 * while relative ones such as weather and json are appended to it. Methods taking a @Url argument
 * ignore the base URL and request the full address given.
 */
package com.jaldarex.walktalktrack.api;

import com.jaldarex.researchaware.model.fit.weather.WeatherResponse;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.model.report.ReportResponse;
import com.jaldarex.researchaware.model.survey.QuestionList;
import com.jaldarex.walktalktrack.pojo.activities.Activities;
import com.jaldarex.walktalktrack.pojo.activities.OldParticipant;
import com.jaldarex.walktalktrack.pojo.additionalInfo.AdditionalInfoRequest;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreateRequest;
import com.jaldarex.walktalktrack.pojo.assent.AssentCreatedResponse;
import com.jaldarex.walktalktrack.pojo.consent.ConsentCreateRequest;
import com.jaldarex.walktalktrack.pojo.consent.ConsentResponse;
import com.jaldarex.walktalktrack.pojo.document.DocumentResponse;
import com.jaldarex.walktalktrack.pojo.fcm.FcmPutRequest;
import com.jaldarex.walktalktrack.pojo.feed.Feed;
import com.jaldarex.walktalktrack.pojo.geocode.GeoResponse;
import com.jaldarex.walktalktrack.pojo.invite.InviteToggleResponse;
import com.jaldarex.walktalktrack.pojo.login.SignInRequest;
import com.jaldarex.walktalktrack.pojo.login.SignInResponse;
import com.jaldarex.walktalktrack.pojo.rating.Rating;
import com.jaldarex.walktalktrack.pojo.refreshToken.RefreshTokenReponse;
import com.jaldarex.walktalktrack.pojo.register.RegisterRequest;
import com.jaldarex.walktalktrack.pojo.register.RegisterResponse;
import com.jaldarex.walktalktrack.pojo.upload.PhUploadRequest;
import com.jaldarex.walktalktrack.pojo.upload.PhUploadResponse;
import com.jaldarex.walktalktrack.pojo.userProfile.ProfileResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Interface Model for all Api calls
 */

public interface IApiRepo {

    @GET("/activities")
    Call<Activities> getActivities();


    /**
     * The surveyId argument fills the {activity_id} segment, so an id of 4 requests
     * /activities/4/questions.
     */
    @GET("/activities/{activity_id}/questions")
    Call<QuestionList> getQuestionsList(@Path("activity_id") int surveyId);

    @GET("/rss")
    Call<Feed> getPhAwareFeed();

    @GET("/rss/youth")
    Call<Feed> getPhAwareFeedDenver();

    /**
     * The caller supplies the whole address, so the base URL plays no part in this request.
     */
    @GET
    Single<String> getAwsPublicKey(@Url String endUrl);

    @GET("/study/certificate.json")
    Single<PhPublicKey> getPublicKey();

    /**
     * Each map entry becomes one query parameter with its value turned into text; Retrofit throws
     * when the call is built if any key or value is null.
     */
    @GET("weather")
    Call<WeatherResponse> getWeather(@QueryMap Map<String, Object> queryParameter);


    @POST("/reports")
    Call<Object> postReports(@Body PostReportRequest reportsRequest);

    /**
     * Report filters go in as map entries, each sent as a name=value query pair.
     */
    @GET("/reports")
    Call<ReportResponse> getReports( @QueryMap Map<String, String> queryParameter);

    @PUT("/auth/users/device_info")
    Call<Object> updateFcm(@Body FcmPutRequest fcmPutRequest);

    @POST("/auth/signin")
    Call<SignInResponse> signIn(@Body SignInRequest signInRequest);

    @POST("/ratings")
    Call<Object> ratings(@Body Rating rating);

    /**
     * The raw body comes back unparsed, leaving the caller to read the verification result.
     */
    @GET("/study/verify_token")
    Call<ResponseBody> validateInviteToken(@Query("user_token") String userToken);

    /**
     * DELETE normally carries no body, so hasBody = true is what lets the form-encoded email and
     * device_type fields travel with it.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/auth/signout", hasBody = true)
    Call<Void> signOut(@Field("email") String email,@Field("device_type") String devicetype);

    /**
     * Only the email is sent, as a single form field.
     */
    @FormUrlEncoded
    @POST("/auth/refresh_token")
    Call<RefreshTokenReponse> refreshToken(@Field("email") String email);


    @POST("/auth/signup")
    Call<RegisterResponse> getRegister(@Body RegisterRequest registerRequest);

    @GET("/auth/UserProfile")
    Call<ProfileResponse> getUserProfile();

    @POST("/auth/UserProfile")
    Single<ResponseBody> sendAdditionalInfo(@Body AdditionalInfoRequest additionalInfoRequest);


    @POST("/study_assents")
    Call<AssentCreatedResponse> createAssent(@Body AssentCreateRequest assentCreateRequest);

    @POST("/study_consents")
    Call<ConsentResponse> createConsent(@Body ConsentCreateRequest consentCreateRequest);

    @GET(" /study_documents/get_latest_doc")
    Single<DocumentResponse> getStudyDocument(@Query("doc_type") String docType);

    //legacy user
    @POST("/old_participants")
    Call<ResponseBody> oldParticipant(@Body OldParticipant oldParticipant);

    @GET("/study/token_verification_required")
    Single<InviteToggleResponse> validateTokenOnOFF();

    @POST("/uploads")
    Observable<PhUploadResponse> upload(@Body PhUploadRequest phUploadRequest);

    /**
     * Sends the given body to a full caller-given URL, adding every entry of the headers map as a
     * request header.
     */
    @PUT
    Observable<ResponseBody> uploadPresigned(@Url String url, @Body RequestBody requestBody, @HeaderMap Map<String, String> headers);

    /**
     * The id fills the path segment, so 12 gives PUT /uploads/12.
     */
    @PUT("/uploads/{id}")
    Observable<ResponseBody> uploadConfirmation(@Path("id") int id);

    @GET
    Call<ResponseBody> downloadFromAws(@Url String fullUrl);

    @GET("json")
    Call<GeoResponse> getGeoLocation(@QueryMap Map<String, Object> queryParams);

    /**
     * As with signOut, hasBody = true allows the email form field on a DELETE request.
     */
    @FormUrlEncoded
    @HTTP(path = "/study_consents/withdraw", method = "DELETE", hasBody = true)
    Call<Void> consentWithdraw(@Field("email") String email);
}
