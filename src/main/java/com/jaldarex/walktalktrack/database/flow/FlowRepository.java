/*
 * Records, per screen name, a true or false status in the flow table. saveFlow always inserts a
 * new row, so one screen can gather several rows. getAssentStatus reads every row for that name
 * and reports the last one the cursor returns. deleteFlow clears all rows. Each call opens and
 * closes the database through one lazily created instance.
 */
package com.jaldarex.walktalktrack.database.flow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v4.util.Preconditions;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

/*
 * Repository for the flow status of screens, stored in the local database.
 */
public class FlowRepository implements IFlowSource {
    private DbHelper mDbHelper;
    private static FlowRepository INSTANCE;

    private FlowRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);
    }

    public static FlowRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FlowRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    /*
     * Returns whether the last stored status for the screen is non-zero.
     */
    @Override
    public boolean getAssentStatus(@NonNull String screenName) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String[] projection = {"status"};
        // The screen name is bound as an argument rather than concatenated into the SQL, so its
        // characters are matched literally.
        String selection = "screen_name=?";
        String[] selectionArgs = {screenName};
        Cursor cursor = db.query("flow", projection, selection, selectionArgs, null, null, null);
        // Stays false when no row matches, for example for a screen that was never saved.
        boolean status = false;
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Overwritten on each row, so if the rows for a screen come back as true and then
                // false, the result is false.
                status = cursor.getInt(cursor.getColumnIndexOrThrow("status")) != 0;
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        db.close();
        return status;
    }

    @Override
    public long saveFlow(@NonNull String screenName, boolean status) {
        Preconditions.checkNotNull(status);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("screen_name", screenName);
        // SQLite stores the boolean as 1 or 0, which matches the non-zero test in getAssentStatus.
        values.put("status", status);
        // Returns the new row id, or -1 if the insert fails.
        long id = db.insert("flow", null, values);
        db.close();
        return id;
    }

    @Override
    public void deleteFlow() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();

        db.delete("flow", null, null);

        db.close();
    }
}
