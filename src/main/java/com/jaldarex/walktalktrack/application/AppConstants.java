/*
 * Collects shared constants: string keys for extras, stored values and flow steps, integer message
 * codes, a repeat time and a font asset name. AssentActivity, for example, reads LOGIN as an
 * intent extra and passes CONSENT_ONE_FLOW and CONSENT_TWO_FLOW to FlowRepository as flow names.
 */
package com.jaldarex.walktalktrack.application;

/**
 * Constants for various keys and constant value used in application
 */
public class AppConstants {


    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String AGE = "age";
    public static final String OFFLINE_ALERT = "offline_alert";

    public static final String TEST_SEQUENCE = "test_sequence";
    public static final String RATE_APP = "rate_app";

    public static final String IS_ELIGIBLE = "is_eligible";

    public static final String BACKGROUND_ACTION = "background_action";
    /**
     * Boolean intent extra; when true, AssentActivity skips its review alert after the documents
     * finish downloading.
     */
    public static final String LOGIN = "login";
    /**
     * Flow names for FlowRepository: AssentActivity checks the assent status under
     * CONSENT_ONE_FLOW and saves CONSENT_TWO_FLOW as true before moving on to additional info.
     */
    public static final String CONSENT_ONE_FLOW = "consent_one_flow";
    public static final String CONSENT_TWO_FLOW = "consent_two_flow";
    public static final String REGISTER_FLOW = "registerFlow";
    public static final String ADDITIONAL_INFO_FLOW = "additionalInfoFlow";
    public static final String RATING_ALERT = "RATING_ALERT";

    public static final String DEVICE_TYPE = "android";

    public static final int REPEAT_HOUR = 07;
    public static final int REPEAT_MIN = 0;
    public static final String HTML_FILE = "html_file";
    public static final String WEAR_MESSAGE_EMERGENCY_CALL = "WEAR_MESSAGE_EMERGENCY_CALL";

    public static final String APP_FONT_DEFAULT = "proximaNova-Regular.ttf";

    /**
     * Codes 0 to 4 must stay distinct, since any code that tells these messages apart by value
     * could not separate two equal ones.
     */
    public static final int APP_LOGINED = 0;
    public static final int APP_LOGOUT = 1;
    public static final int ZIP_FILE_RECEIVED = 2;
    public static final int LAUNCH_WEAR = 3;
    public static final int TEST_SCHEDULER_ENABLE = 4;
    public static final String WEAR_MESSAGE_SCHEDULER_STATUS = "scheduler_test_status";


    //for background wake up
    public static final String TASK_TAG_PERIODIC = "periodic_task";
    public static final String SURVEY_ID="survey_id";
    public static final String PROFILE_ABOUT = "profile_about";
    public static final String ACTIVITY_ID_ARRAY = "activity_id_array";
    public static final String SURVEY_NAME = "survey_name";
    public static final String ACTIVITY_HAS_RESET="activity_has_reset";
    public static final String PAGE_TITLE = "page_title";
}
