/*
 * Creates the app's local SQLite database file and its tables on first open. Each CREATE TABLE
 * statement is built once as a static string from the column names in DbTableColumns plus type
 * suffixes. onCreate runs all nine statements in sequence when SQLiteOpenHelper finds no stored
 * version. Other classes, such as ActivitiesRepository, construct a helper and get handles through
 * getWritableDatabase or getReadableDatabase. On each open, the stored version is compared with
 * DATABASE_VERSION to choose between onCreate, onUpgrade and onDowngrade.
 */
package com.jaldarex.walktalktrack.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it makes the
     * next open call onUpgrade instead of onCreate on devices that already have the file.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "Tasks.db";
    /**
     * Each type suffix begins with a space so it can be appended directly after a column name.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String BOOLEAN_TYPE = " INTEGER";
    /**
     * Under SQLite's type affinity rules, DOUBLE maps to REAL affinity.
     */
    private static final String DOUBLE_TYPE = " DOUBLE";
    private static final String INTEGER_TYPE = " INTEGER";
    /**
     * LONG matches none of the INT, TEXT or REAL patterns, so SQLite gives such a column NUMERIC
     * affinity rather than INTEGER.
     */
    private static final String LONG_TYPE = " LONG";
    private static final String COMMA_SEP = ",";
    /**
     * The study row is keyed by the text study_id, so its key does not alias SQLite's rowid, and a
     * second row with the same study_id fails the PRIMARY KEY constraint.
     */
    private static final String SQL_CREATE_JOIN_STUDY =
            "CREATE TABLE " + DbTableColumns.JoinStudy.TABLE_NAME + " (" +
                    DbTableColumns.JoinStudy.COLUMN_NAME_ID + TEXT_TYPE + " PRIMARY KEY," +
                    DbTableColumns.JoinStudy.COLUMN_NAME_YEAR + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.JoinStudy.COLUMN_NAME_MONTH + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.JoinStudy.COLUMN_NAME_DAY + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.JoinStudy.COLUMN_NAME_AGE + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.JoinStudy.COLUMN_NAME_STATUS + TEXT_TYPE + " " +
                    ")";
    /**
     * Declaring _id as INTEGER PRIMARY KEY makes it the rowid alias: a row inserted without _id
     * gets the next rowid automatically, and insert returns that same value; the other _id keys
     * below behave the same way.
     */
    private static final String SQL_CREATE_REGISTRATION =
            "CREATE TABLE " + DbTableColumns.Registartion.TABLE_NAME + " (" +
                    DbTableColumns.Registartion._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.Registartion.COLUMN_NAME_EMAIL + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Registartion.COLUMN_NAME_EMAIL_SHA + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Registartion.COLUMN_NAME_USERNAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Registartion.COLUMN_NAME_USERNAME_SHA + TEXT_TYPE +
                    " )";
    /**
     * This table declares no key, so nothing stops two rows sharing a screen_name, and each row
     * has only its implicit rowid.
     */
    private static final String SQL_CREATE_FLOW =
            "CREATE TABLE " + DbTableColumns.Flow.TABLE_NAME + " (" +
                    DbTableColumns.Flow.SCREEN_NAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Flow.STATUS + INTEGER_TYPE +
                    " )";
    /**
     * All six profile values use TEXT affinity, so numbers such as height and weight are stored
     * and read back as strings unless a caller converts them.
     */
    private static final String SQL_ADDITIONALINFORMATION_FLOW =
            "CREATE TABLE " + DbTableColumns.AdditionalInformation.TABLE_NAME + " (" +
                    DbTableColumns.AdditionalInformation._ID + INTEGER_TYPE + " PRIMARY KEY,"
                    + DbTableColumns.AdditionalInformation.GENDER + TEXT_TYPE + COMMA_SEP
                    + DbTableColumns.AdditionalInformation.HEIGHT + TEXT_TYPE + COMMA_SEP
                    + DbTableColumns.AdditionalInformation.WEIGHT + TEXT_TYPE + COMMA_SEP
                    + DbTableColumns.AdditionalInformation.DIAGNOISED_PH + TEXT_TYPE + COMMA_SEP
                    + DbTableColumns.AdditionalInformation.MEDICATION_PH + TEXT_TYPE + COMMA_SEP
                    + DbTableColumns.AdditionalInformation.WEARABLE + TEXT_TYPE +
                    " )";

    /**
     * ActivitiesRepository fills _id from each ActivityList's id, so the rowid equals that id, and
     * activity_answered holds 0 or 1.
     */
    private static final String SQL_CREATE_ACTIVITIES =
            "CREATE TABLE " + DbTableColumns.Activities.TABLE_NAME + " (" +
                    DbTableColumns.Activities._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.Activities.NAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.SCHEDULE_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.ACTIVITY_TYPE_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.CREATED_AT + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.UPDATED_AT + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.USER_GROUP_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Activities.ACTIVITY_ANSWERED + INTEGER_TYPE +
                    " )";
    private static final String SQL_CREATE_QUESTIONS =
            "CREATE TABLE " + DbTableColumns.Questions.TABLE_NAME + " (" +
                    DbTableColumns.Questions._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.Questions.IDENTIFIER + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Questions.FIELD_TYPE_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Questions.ACTIVITY_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Questions.QUESTION + TEXT_TYPE +
                    " )";
    /**
     * In this table the IMAGE constant names a column called laying and QUESTION_ID names one
     * called activity_id, so raw SQL must use those strings.
     */
    private static final String SQL_CREATE_QUESTIONS_OPTIONS =
            "CREATE TABLE " + DbTableColumns.QuestionOptions.TABLE_NAME + " (" +
                    DbTableColumns.QuestionOptions._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.QuestionOptions.NAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.QuestionOptions.IMAGE + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.QuestionOptions.QUESTION_ID + INTEGER_TYPE +
                    " )";

    /**
     * Through the DOUBLE and LONG suffixes, distance gets REAL affinity and steps_count gets
     * NUMERIC affinity, while the duration and timestamp are kept as text.
     */
    private static final String SQL_CREATE_REPORT_SUMMARY =
            "CREATE TABLE " + DbTableColumns.ReportSummary.TABLE_NAME + " (" +
                    DbTableColumns.ReportSummary._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.ReportSummary.USER_NAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.AVERAGE_HEART_RATE + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.MAX_HEART_RATE + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.DISTANCE + DOUBLE_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.STEPS_COUNT + LONG_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.DURATION_OF_TEST + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.ReportSummary.TEST_TAKEN_AT + TEXT_TYPE +
                    " )";

    private static final String SQL_CREATE_SCHEDULER =
            "CREATE TABLE " + DbTableColumns.Scheduler.TABLE_NAME + " (" +
                    DbTableColumns.Scheduler._ID + INTEGER_TYPE + " PRIMARY KEY," +
                    DbTableColumns.Scheduler.SCHEDULER_SEQUENCE + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.SCHEDULER_TIME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.SCHEDULER_DAY + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.SCHEDULER_STATUS + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.SURVEY_ID + INTEGER_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.SURVEY_NAME + TEXT_TYPE + COMMA_SEP +
                    DbTableColumns.Scheduler.TEST_TAKEN_AT + TEXT_TYPE +
                    " )";

    /**
     * Passing null as the cursor factory gives default cursors; the file is not opened here but on
     * the first getWritableDatabase or getReadableDatabase call.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No statement declares a foreign key, so the order of these calls does not decide whether
        // creation succeeds. SQLiteOpenHelper runs onCreate inside a transaction, so a failure in
        // any statement leaves no tables behind.
        db.execSQL(SQL_CREATE_JOIN_STUDY);
        db.execSQL(SQL_CREATE_REGISTRATION);
        db.execSQL(SQL_CREATE_FLOW);
        db.execSQL(SQL_ADDITIONALINFORMATION_FLOW);
        db.execSQL(SQL_CREATE_ACTIVITIES);
        db.execSQL(SQL_CREATE_QUESTIONS);
        db.execSQL(SQL_CREATE_QUESTIONS_OPTIONS);
        db.execSQL(SQL_CREATE_REPORT_SUMMARY);
        db.execSQL(SQL_CREATE_SCHEDULER);
    }

    /**
     * Runs when DATABASE_VERSION exceeds the stored version. With an empty body, existing tables
     * keep their columns, and tables added only to onCreate are not created on such devices.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default of throwing when the stored version is
     * higher, so opening then succeeds with the tables unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
