package com.jaldarex.walktalktrack.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldarex.walktalktrack.application.PhAwareApplication;

/**
 * The watch's stored state: whether the phone app is logged in, the schedule the phone sent, the
 * folder of the walk test being written, the list of test summaries and the day's step total. It
 * keeps its own preference file, apart from the phone's, and opens it through the application
 * context, so it needs no Context from its callers.
 */
public class WearPrefSingleton {

    private static final String PREF_NAME = "wear_preferences";
    private static final String IS_LOGINED = "is_logined";
    private static final String SCHEDULER_MODEL = "scheduler_model";
    private static final String WALK_TEST_FOLDER_PATH = "walk_test_folder_path";
    private static final String TEST_SUMMARY = "test_summary";
    private static final String TOTAL_STEPS_FOR_THE_DAY = "total_steps_for_the_day";

    private static WearPrefSingleton ourInstance;

    private WearPrefSingleton() {
    }

    public static synchronized WearPrefSingleton getInstance() {
        if (ourInstance == null) {
            ourInstance = new WearPrefSingleton();
        }
        return ourInstance;
    }

    /**
     * The file of the current application; the platform caches it, so each call is cheap.
     */
    private SharedPreferences prefs() {
        return PhAwareApplication.getMyAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True once the phone has said its app is logged in ("/start-activity"), until it says it
     * logged out ("/stop-activity").
     */
    public boolean isLogined() {
        return prefs().getBoolean(IS_LOGINED, false);
    }

    public void setLogined(boolean isLogined) {
        prefs().edit().putBoolean(IS_LOGINED, isLogined).apply();
    }

    /**
     * The schedule list as the phone serializes it; empty when none is stored.
     */
    public String getSchedulerModel() {
        return prefs().getString(SCHEDULER_MODEL, "");
    }

    public void saveSchedulerModel(String schedulerJson) {
        prefs().edit().putString(SCHEDULER_MODEL, schedulerJson).apply();
    }

    /**
     * The folder the running walk test writes into; empty (never null) when none is open.
     */
    public String getWalkTestFolderPath() {
        return prefs().getString(WALK_TEST_FOLDER_PATH, "");
    }

    /**
     * Null forgets the folder, so the next test opens a new one.
     */
    public void saveWalkTestFolderPath(String folderPath) {
        prefs().edit().putString(WALK_TEST_FOLDER_PATH, folderPath).apply();
    }

    /**
     * The JSON list of the summaries of the tests taken on this watch; empty when none.
     */
    public String getTestSummary() {
        return prefs().getString(TEST_SUMMARY, "");
    }

    public void saveTestSummary(String summaryJson) {
        prefs().edit().putString(TEST_SUMMARY, summaryJson).apply();
    }

    /**
     * The day's step total with its date, as JSON; empty when none is stored.
     */
    public String getTotalStepsForTheDay() {
        return prefs().getString(TOTAL_STEPS_FOR_THE_DAY, "");
    }

    public void saveTotalStepsForTheDay(String totalStepsJson) {
        prefs().edit().putString(TOTAL_STEPS_FOR_THE_DAY, totalStepsJson).apply();
    }
}
