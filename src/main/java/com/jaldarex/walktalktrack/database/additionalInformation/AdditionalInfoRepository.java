/*
 * Stores the six additional-info values as columns of one row in the additional_information table
 * and reads them back as an AdditionalInfo. Each save method names one column and passes it to
 * saveData, which updates the row with _id 1 when it exists and otherwise inserts one, so values
 * saved one at a time collect in the same row. Every call opens the database through the shared
 * DbHelper and closes it before returning. One lazily created instance, built on the application
 * context, serves all callers.
 */
package com.jaldarex.walktalktrack.database.additionalInformation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

public class AdditionalInfoRepository implements IAdditionalInfoSource {
    private DbHelper mDbHelper;
    /**
     * Created on the first getInstance call and kept for as long as the class stays loaded.
     */
    private static AdditionalInfoRepository INSTANCE;

    private AdditionalInfoRepository(@NonNull final Context context) {
        mDbHelper = new DbHelper(context);
    }

    public static AdditionalInfoRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AdditionalInfoRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public long saveGender(@NonNull final String gender) {
        return saveData("gender", gender);
    }

    @Override
    public long saveHeight(@NonNull final String height) {
        return saveData("height", height);
    }

    @Override
    public long saveWeight(@NonNull final String weight) {
        // The column is named weight although the AdditionalInfo field is weigh; getAdditionalInfo
        // maps the column back to setWeigh.
        return saveData("weight", weight);
    }

    @Override
    public long saveDaignoised(@NonNull final String daignoise) {
        return saveData("diagnoised_ph", daignoise);
    }

    @Override
    public long saveMedicated(@NonNull final String medication) {
        return saveData("medication_ph", medication);
    }

    @Override
    public long saveWearable(@NonNull final String wearable) {
        return saveData("wearable", wearable);
    }

    @Override
    public void deleteAdditionalInfo() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A null where clause removes every row, so the next save finds no row and goes down the
        // insert branch.
        db.delete("additional_information", null, null);
        db.close();
    }

    @Override
    public AdditionalInfo getAdditionalInfo() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Only the row with _id 1 is read. When that row is absent the loop never runs and every
        // field of the returned object stays null.
        Cursor cursor = db.rawQuery("SELECT * FROM additional_information WHERE _id = 1", null);
        AdditionalInfo additionalInfo = new AdditionalInfo();
        while (cursor.moveToNext()) {
            additionalInfo.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            additionalInfo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            additionalInfo.setWeigh(cursor.getString(cursor.getColumnIndex("weight")));
            additionalInfo.setDiagnosed(cursor.getString(cursor.getColumnIndex("diagnoised_ph")));
            additionalInfo.setMedication(cursor.getString(cursor.getColumnIndex("medication_ph")));
            additionalInfo.setWear(cursor.getString(cursor.getColumnIndex("wearable")));
        }
        db.close();
        return additionalInfo;
    }

    /*
     * Updates the single row with _id 1 if it exists, otherwise inserts a new row.
     */
    private long saveData(@NonNull final String columnName, @NonNull final String value) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM additional_information WHERE _id = 1", null);
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        // The meaning of the result depends on the branch: update returns the number of rows
        // changed (1 when the row exists), while insert returns the new row id, or -1 on failure.
        long rowId;
        if (cursor.getCount() > 0)
            rowId = db.update("additional_information", values, "_id =1", null);
        else
            rowId = db.insert("additional_information", null, values);
        cursor.close();
        db.close();
        return rowId;
    }
}
