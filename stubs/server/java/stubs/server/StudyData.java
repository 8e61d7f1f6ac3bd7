/*
 * Stands in for the study's server: the study's own settings and content, read from its data
 * folder (settings.json, activities.json, the documents and the news feed).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The data folder of the study. settings.json holds the invite settings and the onboarding steps;
 * activities.json the activities, their schedule and each activity's questions. Other files of
 * the folder are served by name (documents, news pages, the feed).
 */
class StudyData {

    /** File names that may be served: no folders, no dot files. */
    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]*");

    private final File mDir;
    private final boolean mInviteCodesRequired;
    private final List<String> mInviteCodes = new ArrayList<>();
    private final boolean mStudyConsent;
    private final boolean mStudyAssent;
    private final boolean mUserProfileRequired;
    private final JsonObject mSchedulerDetails;
    private final JsonArray mActivities;

    StudyData(File dir) throws IOException {
        mDir = dir;
        JsonObject settings = readJson("settings.json");
        mInviteCodesRequired = settings.get("invite_codes_required").getAsBoolean();
        for (JsonElement code : settings.getAsJsonArray("invite_codes")) {
            mInviteCodes.add(code.getAsString());
        }
        mStudyConsent = settings.get("study_consent").getAsBoolean();
        mStudyAssent = settings.get("study_assent").getAsBoolean();
        mUserProfileRequired = settings.get("user_profile_required").getAsBoolean();

        JsonObject activities = readJson("activities.json");
        mSchedulerDetails = activities.getAsJsonObject("scheduler_details");
        mActivities = activities.getAsJsonArray("activities");
    }

    private JsonObject readJson(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(mDir, name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    boolean isInviteCodesRequired() {
        return mInviteCodesRequired;
    }

    boolean isInviteCode(String code) {
        return code != null && mInviteCodes.contains(code);
    }

    boolean isStudyConsent() {
        return mStudyConsent;
    }

    boolean isStudyAssent() {
        return mStudyAssent;
    }

    boolean isUserProfileRequired() {
        return mUserProfileRequired;
    }

    /**
     * The study_configuration object the app saves: which documents the study asks to sign.
     */
    JsonObject studyConfiguration() {
        JsonObject config = new JsonObject();
        config.addProperty("study_consent", mStudyConsent);
        config.addProperty("study_assent", mStudyAssent);
        return config;
    }

    JsonObject schedulerDetails() {
        return mSchedulerDetails.deepCopy();
    }

    /**
     * The activities without their questions, in data-file order.
     */
    JsonArray activityList() {
        JsonArray list = new JsonArray();
        for (JsonElement element : mActivities) {
            JsonObject activity = element.getAsJsonObject().deepCopy();
            activity.remove("questions");
            list.add(activity);
        }
        return list;
    }

    /**
     * The questions of one activity, each with its activity_id, or null for an unknown id.
     */
    JsonArray questions(int activityId) {
        for (JsonElement element : mActivities) {
            JsonObject activity = element.getAsJsonObject();
            if (activity.get("id").getAsInt() == activityId) {
                JsonArray questions = activity.getAsJsonArray("questions").deepCopy();
                for (JsonElement question : questions) {
                    question.getAsJsonObject().addProperty("activity_id", activityId);
                }
                return questions;
            }
        }
        return null;
    }

    /**
     * A file of the data folder by plain name, or null when there is none.
     */
    File file(String name) {
        if (!FILE_NAME.matcher(name).matches()) {
            return null;
        }
        File file = new File(mDir, name);
        return file.isFile() ? file : null;
    }
}
