package com.jaldarex.walktalktrack.database.joinstudy;

/**
 * Join-study details: date of birth, the age derived from it and the eligibility status. Stored as
 * the single row of join_study_details.
 */
public class StudyData {

    private int mYear;
    private int mMonth;
    private int mDay;
    private String mAge;
    private boolean mStatus;

    public StudyData(int year, int month, int day, String age, boolean status) {
        mYear = year;
        mMonth = month;
        mDay = day;
        mAge = age;
        mStatus = status;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }

    public String getAge() {
        return mAge;
    }

    public boolean getStatus() {
        return mStatus;
    }
}
