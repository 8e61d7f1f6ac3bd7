/*
 * Holds shared keys, file and folder names, a request code and a phone number used across the SDK,
 * plus an enum that picks where PDFs live.
 */
package com.jaldarex.researchaware.helper;

public class SdkConstant {

    /**
     * Unlike every other field here, this one is not final, so any code can reassign it at run
     * time.
     */
    public static String KEY = "YOUR_KEY_HERE";
    public static final String SURVERY_ID = "survey_id";
    public static final String ACTIVITY_TITLE = "activity_title";
    public static final String SURVERY_TITLE = "survey_title";
    public static final String LEARN_MORE_TITLE = "learn_more_title";
    public static final String LEARN_MORE_TEXT = "learn_more";
    public static final String POSITION = "mPosition";
    public static final String IS_SURVEY_COMPLETED = "is_survey_completed";
    public static final String SURVEY_QUESTION_LIST = "survey_question_list";
    public static final String QUESTION = "question";
    public static final String ARGUMENT = "argument";
    public static final String APP_FONT = "ChicaGogoNF.ttf";

    /**
     * Root folder inside the app's internal files directory; SdkUtils creates its survey and test
     * entries beneath it.
     */
    public static final String ROOT_APP_FOLDER_NAME = "Phaware";
    public static final String SURVEY_PREFIX = "Survey_";
    public static final String TEST_PREFIX = "6MWT_";

    public static final String PH_PDF_DOCUMENTS = "Ph_PDF";
    public static final String PH_HTML_DOCUMENTS = "Ph_html";

    public static final int REQUEST_CALL_PHONE = 100;
    public static final long EMERGENCY_NUMBER = 911;
    public static final String CONSENT_ASSENT_DATA = "consent_assent_data";

    /**
     * Chosen in SdkUtils.getPdfDirectory: External maps to shared external storage, App to the
     * app's internal files directory.
     */
    public enum PDF_DIRECTORY {
        External, App
    }


}
