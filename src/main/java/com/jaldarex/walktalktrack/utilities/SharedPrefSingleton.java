/*
 * Stores app settings, tokens, the RSA public key and its URL, and a Gson-serialised study
 * configuration in the default SharedPreferences, through one lazily created shared instance.
 * initialize must run with a Context before any save or get call, since every accessor goes
 * through the field it sets. Writes use apply, so the in-memory values change at once and are
 * persisted in the background.
 */
package com.jaldarex.walktalktrack.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaldarex.walktalktrack.pojo.register.StudyConfiguration;
import com.google.gson.Gson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SharedPrefSingleton {
    /**
     * Key names; the public ones may also be passed to the generic save and get methods, while
     * study_config and fcm_token are reached only through their dedicated accessors.
     */
    public static final String PUBLIC_KEY_AWS_URL = "aws_url";
    public static final String PUBLIC_KEY = "public_key";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String RATING_COUNT = "RATING_COUNT";
    public static final String CASTED_DATA = "casted_data";
    private static final String STUDY_CONFIG = "study_config";
    private static final String FCM_TOKEN = "fcm_token";
    public static final String IS_USA = "IS_USA";
    public static final String COUNTRY = "COUNTRY";
    public static final String EMAIL = "email";
    private static SharedPrefSingleton ourInstance;
    /**
     * Null until initialize runs; every read and write goes through it.
     */
    SharedPreferences sharedPreferences;

    /**
     * Marker annotation with no members; SOURCE retention means it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TAG {
    }

    private SharedPrefSingleton() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards; it cannot read
     * or write until initialize has been called on it.
     */
    public static SharedPrefSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new SharedPrefSingleton();
        }
        return ourInstance;
    }

    /**
     * Binds to the app's default preferences file for the given context; calling it again simply
     * rebinds.
     */
    public void initialize(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    /**
     * Each call returns a fresh Editor, so every save below writes exactly one key per apply.
     */
    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    public void saveBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def_value) {
        return sharedPreferences.getBoolean(key, def_value);
    }


    public void saveString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public String getString(String key, String def_value) {
        return sharedPreferences.getString(key, def_value);
    }

    public void saveLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public long getLong(String key, long def_value) {
        return sharedPreferences.getLong(key, def_value);
    }

    public void saveInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }

    public int getInt(String key, int def_value) {
        return sharedPreferences.getInt(key, def_value);
    }

    /**
     * Removes each given key with its own apply; absent keys are ignored and an empty argument
     * list does nothing.
     */
    public void clearPhAwarePrefs(String... keys) {
        for (String key : keys) {
            getEditor().remove(key).apply();
        }
    }

    public void clearCalendarPrefs(String... keys) {
        for (String key : keys) {
            getEditor().remove(key).apply();
        }
    }

    public void clearStateTamadPrefs(String... keys) {
        for (String key : keys) {
            getEditor().remove(key).apply();
        }
    }

    public void savePublicKeyUrl(String url) {
        getEditor().putString(PUBLIC_KEY_AWS_URL, url).apply();
    }

    public String getPublicKeyUrl() {
        return sharedPreferences.getString(PUBLIC_KEY_AWS_URL, "");
    }

    public void savePublicKey(String public_key) {
        getEditor().putString(PUBLIC_KEY, public_key).apply();
    }

    /**
     * Returns an empty string when no key has been saved, which RSAEncryption turns into a null
     * public key.
     */
    public String getPublicKey() {
        return sharedPreferences.getString(PUBLIC_KEY, "");
    }

    public void saveCastData(String data) {
        getEditor().putString(CASTED_DATA, data).apply();
    }

    public String getCastedData() {
        return sharedPreferences.getString(CASTED_DATA, "");
    }

    public void saveRateCount(int rateCount) {
        getEditor().putInt(RATING_COUNT, rateCount).apply();
    }

    /**
     * Defaults to 0 before any rating count is saved.
     */
    public int getRateCount() {
        return sharedPreferences.getInt(RATING_COUNT, 0);
    }

    public String getUserEmail() {
        return sharedPreferences.getString(EMAIL, "");
    }

    public void saveUserEmail(String user_email) {
        getEditor().putString(EMAIL, user_email).apply();
    }

    public void saveFcmToken(String token) {
        getEditor().putString(FCM_TOKEN, token).apply();
    }

    public String getFcmToken() {
        return sharedPreferences.getString(FCM_TOKEN, "");
    }

    /**
     * Stores the configuration as one JSON string under study_config, replacing any earlier value.
     */
    public void saveStudyConfig(StudyConfiguration study_config) {
        Gson gson = new Gson();
        String study_config_str = gson.toJson(study_config, StudyConfiguration.class);
        getEditor().putString(STUDY_CONFIG, study_config_str).apply();
    }

    /**
     * Parses the stored JSON back; when nothing was saved Gson receives an empty string and
     * returns null, so callers must handle null.
     */
    public StudyConfiguration getStudyConfig() {
        Gson gson = new Gson();
        return gson.fromJson(sharedPreferences.getString(STUDY_CONFIG, ""), StudyConfiguration.class);
    }
}
