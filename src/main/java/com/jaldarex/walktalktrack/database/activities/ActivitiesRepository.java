/*
 * Stores and reads the activity list in the activity_list table through a single DbHelper. One
 * instance is created from the application context on the first getInstance call and reused
 * afterwards. saveData inserts rows with activity_answered false, and getActivities reads them all
 * back. updateSurveyCompleted sets the flag for one id, and deleteActivities clears the table.
 */
package com.jaldarex.walktalktrack.database.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Preconditions;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;
import com.jaldarex.walktalktrack.database.DbTableColumns;
import com.jaldarex.walktalktrack.pojo.activities.ActivityList;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesRepository implements IActivitiesSource {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ActivitiesRepository INSTANCE = null;
    private DbHelper mDbHelper;

    // Prevent direct instantiation.
    private ActivitiesRepository(Context context) {
        // Throws NullPointerException if the application context is not yet available, instead of
        // building a helper around null.
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);

    }

    public static ActivitiesRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ActivitiesRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public long saveData(List<ActivityList> activityList) {
        // Each ActivityList becomes one row whose _id is the activity's own id, so that id also
        // becomes the rowid.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Create a new map of values, where column names are the keys
        long newRowId = 0;
        for (ActivityList activity : activityList) {
            ContentValues values = new ContentValues();
            values.put(DbTableColumns.Activities._ID, activity.getId());
            values.put(DbTableColumns.Activities.NAME, activity.getName());
            values.put(DbTableColumns.Activities.SCHEDULE_ID, activity.getScheduleId());
            values.put(DbTableColumns.Activities.ACTIVITY_TYPE_ID, activity.getActivityTypeId());
            values.put(DbTableColumns.Activities.CREATED_AT, activity.getCreatedAt());
            values.put(DbTableColumns.Activities.UPDATED_AT, activity.getUpdatedAt());
            values.put(DbTableColumns.Activities.USER_GROUP_ID, activity.getUserGroupId());
            // The Boolean is stored as the integer 0, which getActivities reads back with getInt.
            values.put(DbTableColumns.Activities.ACTIVITY_ANSWERED, false);

            // Insert the new row, returning the primary key value of the new row
            newRowId = db.insert(DbTableColumns.Activities.TABLE_NAME, null, values);
        }
        // Closing the handle here means the next method call reopens the database through the
        // helper.
        db.close();
        return newRowId;
    }

    @Override
    public void deleteActivities() {
        // getReadableDatabase normally returns the same writable handle, which is why the delete
        // succeeds on it.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        db.execSQL("delete from " + DbTableColumns.Activities.TABLE_NAME);
    }

    @Override
    public List<ActivityList> getActivities() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DbTableColumns.Activities.TABLE_NAME, null);
        List<ActivityList> activities = new ArrayList<>();
        // An empty table yields an empty list rather than null.
        while (cursor.moveToNext()) {
            ActivityList activity = new ActivityList();
            // Columns are looked up by name, so the mapping does not depend on the column order
            // that SELECT * returns.
            activity.setId(cursor.getInt(cursor.getColumnIndex(DbTableColumns.Activities._ID)));
            activity.setName(cursor.getString(cursor.getColumnIndex(DbTableColumns.Activities.NAME)));
            activity.setScheduleId(cursor.getInt(cursor.getColumnIndex(DbTableColumns.Activities.SCHEDULE_ID)));
            activity.setActivityTypeId(cursor.getInt(cursor.getColumnIndex(DbTableColumns.Activities.ACTIVITY_TYPE_ID)));
            activity.setCreatedAt(cursor.getString(cursor.getColumnIndex(DbTableColumns.Activities.CREATED_AT)));
            activity.setUpdatedAt(cursor.getString(cursor.getColumnIndex(DbTableColumns.Activities.UPDATED_AT)));
            activity.setUserGroupId(cursor.getInt(cursor.getColumnIndex(DbTableColumns.Activities.USER_GROUP_ID)));
            activity.setIsActivityAnswered(cursor.getInt(cursor.getColumnIndex(DbTableColumns.Activities.ACTIVITY_ANSWERED)));

            activities.add(activity);
        }
        cursor.close();
        db.close();
        return activities;
    }

    @Override
    public long updateSurveyCompleted(int activity_id) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(DbTableColumns.Activities.ACTIVITY_ANSWERED, true);
        // Returns the number of rows changed. Because _id is the primary key, that is 1 when an
        // activity with this id exists and 0 otherwise.
        return db.update(
                DbTableColumns.Activities.TABLE_NAME,
                values,
                DbTableColumns.Activities._ID + " = " + activity_id,
                null);

    }
}
