/*
 * Persists the join-study details (year, month, day, an age string and a status flag) in the
 * join_study_details table and rebuilds them as a StudyData. saveStudyData inserts without
 * removing earlier rows, so repeated saves add rows, and getStudyData reads them all and keeps the
 * last one the cursor yields. deleteStudyData removes every row. Each method opens and closes the
 * database itself, using one lazily created instance built on the application context.
 */
package com.jaldarex.walktalktrack.database.joinstudy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Preconditions;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

/*
 * Repository for the join-study details, stored in the local database.
 */
public class StudyRepository implements IStudyDataSource {
    private DbHelper mDbHelper;
    private static StudyRepository INSTANCE;

    private StudyRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);
    }

    public static StudyRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new StudyRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Nullable
    @Override
    public StudyData getStudyData() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();

        String[] projection = {
                "year",
                "month",
                "day",
                "age",
                "study_status"
        };

        Cursor cursor = db.query("join_study_details", projection, null, null, null, null, null);
        // Stays null when the table is empty, and callers receive that null as "nothing stored".
        StudyData data = null;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int year = cursor.getInt(cursor.getColumnIndexOrThrow("year"));
                int month = cursor.getInt(cursor.getColumnIndexOrThrow("month"));
                int day = cursor.getInt(cursor.getColumnIndexOrThrow("day"));
                String age = cursor.getString(cursor.getColumnIndexOrThrow("age"));
                // Only a stored 1 maps to true; saveStudyData writes the boolean status, which
                // SQLite keeps as 1 or 0.
                boolean status = cursor.getInt(cursor.getColumnIndexOrThrow("study_status")) == 1 ? true : false;
                data = new StudyData(year, month, day, age, status);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();
        if (data == null) return null;
        return data;
    }

    @Override
    public void saveStudyData(@NonNull final StudyData studyData) {
        Preconditions.checkNotNull(studyData);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("year", studyData.getYear());
        values.put("month", studyData.getMonth());
        values.put("day", studyData.getDay());
        values.put("age", studyData.getAge());
        values.put("study_status", studyData.getStatus());
        // Adds one row on every call; earlier rows remain until deleteStudyData runs.
        db.insert("join_study_details", null, values);
        db.close();
    }

    @Override
    public void deleteStudyData() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.delete("join_study_details", null, null);

        db.close();
    }
}
