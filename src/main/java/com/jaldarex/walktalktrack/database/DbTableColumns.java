/*
 * Holds the table and column name strings that DbHelper uses to build its CREATE TABLE statements
 * and that repositories use in inserts, queries and where clauses. Each nested abstract class
 * groups the names for one table. Each also implements BaseColumns, which supplies the _ID name
 * "_id" that most tables use as their integer key.
 */
package com.jaldarex.walktalktrack.database;

import android.provider.BaseColumns;

/* Table and column names of the local database */
public final class DbTableColumns {
    /**
     * The private constructor keeps this a holder of constants with no instances.
     */
    private DbTableColumns() {
    }

    /**
     * This table is keyed by COLUMN_NAME_ID rather than the inherited _ID, which DbHelper leaves
     * out here; the date is kept as separate year, month and day integer columns.
     */
    public static abstract class JoinStudy implements BaseColumns {
        public static final String TABLE_NAME = "join_study_details";
        public static final String COLUMN_NAME_ID = "study_id";
        public static final String COLUMN_NAME_YEAR = "year";
        public static final String COLUMN_NAME_MONTH = "month";
        public static final String COLUMN_NAME_DAY = "day";
        public static final String COLUMN_NAME_AGE = "age";
        public static final String COLUMN_NAME_STATUS = "study_status";
    }

    /**
     * Each plain value has a companion _sha column; DbHelper stores all four as TEXT and keys the
     * table by the inherited _ID.
     */
    public static abstract class Registartion implements BaseColumns {
        public static final String TABLE_NAME = "registration_details";
        public static final String COLUMN_NAME_EMAIL = "email";
        public static final String COLUMN_NAME_EMAIL_SHA = "email_sha";
        public static final String COLUMN_NAME_USERNAME = "user_name";
        public static final String COLUMN_NAME_USERNAME_SHA = "user_name_sha";
    }

    /**
     * DbHelper creates this table with only screen_name and status, without the inherited _ID.
     */
    public static abstract class Flow implements BaseColumns {
        public static final String TABLE_NAME = "flow";
        public static final String SCREEN_NAME = "screen_name";
        public static final String STATUS = "status";
    }

    public static abstract class AdditionalInformation implements BaseColumns {
        public static final String TABLE_NAME = "additional_information";

        public static final String GENDER = "gender";
        public static final String HEIGHT = "height";
        public static final String WEIGHT = "weight";
        public static final String DIAGNOISED_PH = "diagnoised_ph";
        public static final String MEDICATION_PH = "medication_ph";
        public static final String WEARABLE = "wearable";
    }

    /**
     * ActivitiesRepository.saveData writes activity_answered as 0, and updateSurveyCompleted sets
     * it to 1.
     */
    public static abstract class Activities implements BaseColumns {
        public static final String TABLE_NAME = "activity_list";

        public static final String NAME = "name";
        public static final String SCHEDULE_ID = "schedule_id";
        public static final String ACTIVITY_TYPE_ID = "activity_type_id";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";
        public static final String USER_GROUP_ID = "user_group_id";
        public static final String ACTIVITY_ANSWERED = "activity_answered";

    }

    public static abstract class Questions implements BaseColumns {
        public static final String TABLE_NAME = "questions_list";
        public static final String IDENTIFIER = "identifier";
        public static final String FIELD_TYPE_ID = "field_type_id";
        public static final String ACTIVITY_ID = "activity_id";
        public static final String QUESTION = "question";
    }

    /**
     * Two constant names differ from their values: IMAGE maps to column laying and QUESTION_ID to
     * activity_id, the same string as Questions.ACTIVITY_ID.
     */
    public static abstract class QuestionOptions implements BaseColumns {
        public static final String TABLE_NAME = "option_list";
        public static final String NAME = "name";
        public static final String IMAGE = "laying";
        public static final String QUESTION_ID = "activity_id";
    }

    /**
     * FLOOR_ASCENDED is not part of the report_summary CREATE TABLE statement in DbHelper, so a
     * table made by onCreate has no floor_ascended column.
     */
    public static abstract class ReportSummary implements BaseColumns {
        public static final String TABLE_NAME = "report_summary";
        public static final String USER_NAME = "user_name";
        public static final String AVERAGE_HEART_RATE = "avg_heart_rate";
        public static final String MAX_HEART_RATE = "max_heart_rate";
        public static final String DISTANCE = "distance";
        public static final String STEPS_COUNT = "steps_count";
        public static final String FLOOR_ASCENDED = "floor_ascended";
        public static final String DURATION_OF_TEST = "duration_of_test";
        public static final String TEST_TAKEN_AT = "test_taken_at";

    }

    /**
     * TEST_TAKEN_AT has the same value as ReportSummary.TEST_TAKEN_AT; the two belong to different
     * tables, so the names do not clash.
     */
    public static abstract class Scheduler implements BaseColumns {
        public static final String TABLE_NAME = "scheduler_table";
        public static final String SCHEDULER_SEQUENCE = "scheduler_sequence";
        public static final String SCHEDULER_TIME = "scheduler_time";
        public static final String SCHEDULER_DAY = "scheduler_day";
        public static final String SCHEDULER_STATUS = "scheduler_status";
        public static final String SURVEY_ID = "survey_id";
        public static final String SURVEY_NAME = "survey_name";
        public static final String TEST_TAKEN_AT = "test_taken_at";
    }
}
