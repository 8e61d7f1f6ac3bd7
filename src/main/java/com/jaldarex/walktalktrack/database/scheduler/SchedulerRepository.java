/*
 * Keeps rows in scheduler_table keyed by survey_id, holding each survey's schedule, status, day,
 * name and the time the test was taken. saveScheduler merges incoming schedules with stored rows,
 * updating existing surveys and inserting new ones, and keeps a stored status when the incoming
 * one is empty. saveSchedulerStatus later sets a survey's status and taken time. getActivityStatus
 * checks for the 'test_taken' status, and the two getScheduler methods rebuild models from the
 * rows.
 */
package com.jaldarex.walktalktrack.database.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Preconditions;
import android.text.TextUtils;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class SchedulerRepository implements ISchedulerSource {
    private static SchedulerRepository INSTANCE = null;
    private DbHelper mDbHelper;

    private SchedulerRepository(Context context) {
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);
    }

    public static SchedulerRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SchedulerRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public long saveScheduler(List<SchedulerModel> schedulerModels) {
        ContentValues values;
        long lastId = 0;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor;
        String schedulerStatus;
        for (SchedulerModel schedulerModel : schedulerModels) {
            // Reset per model, so a model with no stored row and no status does not inherit the
            // previous model's status.
            schedulerStatus = null;
            // Looks up an existing row for this survey; whether one exists decides update or
            // insert below, and its stored status is the fallback.
            cursor = db.rawQuery("SELECT * FROM scheduler_table" +
                    " WHERE survey_id = " + schedulerModel.getId(), null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                schedulerStatus = cursor.getString(cursor.getColumnIndex("scheduler_status"));
            }
            // A non-empty incoming status wins over the stored one. Example: a stored 'test_taken'
            // with an incoming empty or null status keeps 'test_taken', while any incoming
            // non-empty status replaces it. With no stored row and no incoming status, the column
            // is written as null.
            if (!TextUtils.isEmpty(schedulerModel.getStatus())) {
                schedulerStatus = schedulerModel.getStatus();
            }
            values = new ContentValues();
            values.put("scheduler_sequence", schedulerModel.getScheduleType());
            values.put("scheduler_time", schedulerModel.getScheduledAt());
            values.put("scheduler_status", schedulerStatus);
            // Uses the first entry of scheduleDays when that list has any entries, otherwise the
            // single day value; a list of two days stores only the first.
            values.put("scheduler_day", schedulerModel.getScheduleDays() != null &&
                    schedulerModel.getScheduleDays().size() > 0 ?
                    schedulerModel.getScheduleDays().get(0) : schedulerModel.getDay());
            values.put("survey_id", schedulerModel.getId());
            values.put("survey_name", schedulerModel.getName());
            // test_taken_at is not in values, so an update keeps the stored taken time. lastId
            // holds the affected row count after an update but the new row id after an insert;
            // only the last model's value is returned, and 0 for an empty list.
            if (cursor.getCount() > 0) {
                lastId = db.update("scheduler_table", values, "survey_id = ?",
                        new String[]{String.valueOf(schedulerModel.getId())});

            } else {
                lastId = db.insert("scheduler_table", null, values);
            }
            // Closed in each pass because a new cursor is opened for every model.
            cursor.close();
        }
        return lastId;
    }

    @Override
    public long saveSchedulerStatus(String status, String testTakenAt, int surveyId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("scheduler_status", status);
        values.put("test_taken_at", testTakenAt);
        // Returns the number of rows changed; 0 means no row exists for that survey, since this
        // only updates and never inserts.
        return db.update("scheduler_table", values, "survey_id = ?",
                new String[]{String.valueOf(surveyId)});
    }

    @Override
    public void deleteSchedulerData() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Clears every survey row, including stored statuses and taken times.
        db.delete("scheduler_table", null, null);
        db.close();
    }

    @Override
    public boolean getActivityStatus(int surveyId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // True only when a row for this survey has exactly the status text 'test_taken', as
        // written through saveSchedulerStatus or saveScheduler.
        Cursor cursor = db.rawQuery("SELECT * FROM scheduler_table" +
                " WHERE survey_id = " + surveyId + " AND " +
                "scheduler_status = 'test_taken'", null);
        return cursor.getCount() > 0;
    }

    @Override
    public SchedulerModel getScheduler(int surveyId) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SchedulerModel schedulerModel = null;
        Cursor cursor = db.rawQuery("SELECT * FROM scheduler_table" +
                " WHERE survey_id = " + surveyId, null);
        // Each row replaces the model, so the last matching row is returned; null when the survey
        // has no row.
        while (cursor.moveToNext()) {
            schedulerModel = new SchedulerModel();
            schedulerModel.setScheduledAt(cursor.getString(cursor.getColumnIndex("scheduler_time")));
            schedulerModel.setScheduleType(cursor.getString(cursor.getColumnIndex("scheduler_sequence")));
            schedulerModel.setStatus(cursor.getString(cursor.getColumnIndex("scheduler_status")));
            schedulerModel.setDay(cursor.getString(cursor.getColumnIndex("scheduler_day")));
            schedulerModel.setTestTakenAt(cursor.getString(cursor.getColumnIndex("test_taken_at")));
            schedulerModel.setId(cursor.getInt(cursor.getColumnIndex("survey_id")));
            schedulerModel.setName(cursor.getString(cursor.getColumnIndex("survey_name")));
        }
        return schedulerModel;
    }

    @Override
    public List<SchedulerModel> getScheduler() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Turns every row into a model; the list is empty when the table is empty.
        Cursor cursor = db.rawQuery("SELECT * FROM scheduler_table", null);
        List<SchedulerModel> lstSchedulerModel = new ArrayList<>();
        SchedulerModel schedulerModel;
        while (cursor.moveToNext()) {
            schedulerModel = new SchedulerModel();
            schedulerModel.setScheduledAt(cursor.getString(cursor.getColumnIndex("scheduler_time")));
            schedulerModel.setScheduleType(cursor.getString(cursor.getColumnIndex("scheduler_sequence")));
            schedulerModel.setStatus(cursor.getString(cursor.getColumnIndex("scheduler_status")));
            schedulerModel.setDay(cursor.getString(cursor.getColumnIndex("scheduler_day")));
            schedulerModel.setTestTakenAt(cursor.getString(cursor.getColumnIndex("test_taken_at")));
            schedulerModel.setId(cursor.getInt(cursor.getColumnIndex("survey_id")));
            schedulerModel.setName(cursor.getString(cursor.getColumnIndex("survey_name")));

            lstSchedulerModel.add(schedulerModel);
        }
        return lstSchedulerModel;
    }

}
