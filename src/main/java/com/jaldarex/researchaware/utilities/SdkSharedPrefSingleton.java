/*
 * Holds participant, walk-test and location values in one SharedPreferences file behind a lazily
 * created singleton. initialize must be called before any get or save, because until then
 * mSharedPreferences is null and every accessor throws. Getters return "" for missing strings and
 * false for the missing walk-test flag. Each save commits through apply.
 */
package com.jaldarex.researchaware.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SdkSharedPrefSingleton {

    public static final String FIRST_NAME = "first_name";
    public static final String ACTUAL_GIVEN_NAME = "actual_given_name";
    public static final String LAST_NAME = "last_name";
    public static final String ASSENT_PREFERENCE = "assent_preference";
    public static final String WALK_TEST_ACTIVE = "mwt_active";
    public static final String SIGNATURE = "signature";
    public static final String WEATHER_DATA = "weather_data";
    public static final String WALK_TEST_FOLDER_PATH = "walk_folder_path";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String SUMMARY = "summary";
    public static final String ANSWERS = "answers";


    @StringDef({FIRST_NAME,
            LAST_NAME,
            ASSENT_PREFERENCE
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface TAG {}


    private SharedPreferences mSharedPreferences;

    /**
     * Created on the first getInstance call and shared afterward by every caller.
     */
    private static SdkSharedPrefSingleton sInstance = null;

    public static SdkSharedPrefSingleton getInstance() {
        if (sInstance == null)
            sInstance = new SdkSharedPrefSingleton();
        return sInstance;
    }

    private SdkSharedPrefSingleton() {

    }

    /**
     * Returns the shared instance for chaining. Calling it again with another name switches the
     * file for all holders of the singleton; for example, values saved under "a" are no longer
     * visible after initialize(ctx, "b").
     */
    public SdkSharedPrefSingleton initialize(Context context, String preferenceName) {

        mSharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);

        return sInstance;
    }

    /**
     * Each call gives a fresh Editor, so each save below is its own separate apply.
     */
    private SharedPreferences.Editor getEditor() {
        return mSharedPreferences.edit();
    }


    /**
     * apply updates the in-memory value at once and writes to disk in the background, so a
     * getSignature right after this call already sees the new value.
     */
    public void saveSignature(String pSignature) {
        getEditor().putString(SIGNATURE, pSignature).apply();
    }

    public String getSignature() {
        return mSharedPreferences.getString(SIGNATURE, "");
    }

    public void saveFirstName(String pFirstName) {
        getEditor().putString(FIRST_NAME, pFirstName).apply();
    }

    public String getFirstName() {
        return mSharedPreferences.getString(FIRST_NAME, "");
    }

    public void saveActualName(String pActualFirstName) {
        getEditor().putString(ACTUAL_GIVEN_NAME, pActualFirstName).apply();
    }

    public String getActualName() {
        return mSharedPreferences.getString(ACTUAL_GIVEN_NAME, "");
    }


    public void saveLastName(String pLastName) {
        getEditor().putString(LAST_NAME, pLastName).apply();
    }

    public String getLastName() {
        return mSharedPreferences.getString(LAST_NAME, "");
    }

    public void saveWeatherData(String pWeatherData) {
        getEditor().putString(WEATHER_DATA, pWeatherData).apply();
    }

    public String getWeatherData() {
        return mSharedPreferences.getString(WEATHER_DATA, "");
    }


    /**
     * Read back by isWalkTestActive, which returns false until this is first saved.
     */
    public void saveWalkTestActive(boolean isMtwActive) {
        getEditor().putBoolean(WALK_TEST_ACTIVE, isMtwActive).apply();
    }

    public boolean isWalkTestActive() {
        return mSharedPreferences.getBoolean(WALK_TEST_ACTIVE, false);
    }

    public void saveWalkTestFolderPath(String pMtwFolderPath) {
        getEditor().putString(WALK_TEST_FOLDER_PATH, pMtwFolderPath).apply();
    }

    public String getWalkTestFolderPath() {
        return mSharedPreferences.getString(WALK_TEST_FOLDER_PATH, "");
    }

    /**
     * Coordinates are stored as strings, so parsing them back into numbers is left to the caller.
     */
    public void saveLatitude(String lat) {
        getEditor().putString(LATITUDE, lat).apply();
    }

    public String getLatitude() {
        return mSharedPreferences.getString(LATITUDE, "");
    }

    public void saveLongitude(String lon) {
        getEditor().putString(LONGITUDE, lon).apply();
    }

    public String getLongitude() {
        return mSharedPreferences.getString(LONGITUDE, "");
    }

    public void saveTestSummary(String summary) {
        getEditor().putString(SUMMARY, summary).apply();
    }

    public String getTestSummary() {
        return mSharedPreferences.getString(SUMMARY, "");
    }

    public void saveQuestionAnswers(String answers) {
        getEditor().putString(ANSWERS, answers).apply();
    }

    public String getQuestionAnswers() {
        return mSharedPreferences.getString(ANSWERS, "");
    }


    /**
     * Keys that are not present are ignored, and calling with no keys does nothing. Example:
     * passing WALK_TEST_ACTIVE and ANSWERS makes isWalkTestActive return false and
     * getQuestionAnswers return "".
     */
    public void clearActiveResearchPrefs(String... pKeys) {
        for (String key : pKeys) {
            getEditor().remove(key).apply();
        }
    }
}
