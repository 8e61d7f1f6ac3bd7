/*
 * Reads and writes the registration_details table through one DbHelper, created for a lazily built
 * shared instance. Each method gets its own database handle, runs a single query, insert or
 * delete, and closes the handle before returning, so calls need no set order. Saving appends a row
 * without clearing earlier ones, so deleteRegistrationData is what resets the table.
 */
package com.jaldarex.walktalktrack.database.registration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

public class RegistartionRepository implements IRegistrationDataSource {
    private static RegistartionRepository INSTANCE = null;
    private DbHelper mDbHelper;

    private RegistartionRepository(Context context) {
        mDbHelper = new DbHelper(context);
    }

    /**
     * Builds the instance on the first call from the application context, so that context must be
     * available before any repository call.
     */
    public static RegistartionRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RegistartionRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public String getRegistrationEmailSha() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String email_sha = null;
        Cursor c = db.query("registration_details", new String[]{"email_sha"}, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            // Walks every row and overwrites each time, so with several rows the last one in
            // cursor order wins; with no rows, or a null column, null is returned.
            while (c.moveToNext()) {
                email_sha = c.getString(c.getColumnIndexOrThrow("email_sha"));
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();

        if (email_sha == null) {
            return null;
        } else {
            return email_sha;
        }
    }

    /**
     * Same scan as the hash lookup, but on the email column.
     */
    public String getRegistrationEmail() {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String email = null;
        Cursor c = db.query("registration_details", new String[]{"email"}, null, null, null, null, null);
        if (c != null && c.getCount() > 0) {
            while (c.moveToNext()) {
                email = c.getString(c.getColumnIndexOrThrow("email"));
            }
        }
        if (c != null) {
            c.close();
        }
        db.close();

        if (email == null) {
            return null;
        } else {
            return email;
        }
    }

    @Override
    public long saveRegistrationData(RegistartionData registartionData) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        long newRowId = 0;
        values.put("email", registartionData.getEmail());
        values.put("email_sha",
                registartionData.getEmail_sha());
        values.put("user_name", registartionData.getUserName());
        values.put("user_name_sha", registartionData.getUserName_sha());

        // Returns the new row id, or -1 if the insert fails; only the four columns above are set,
        // and earlier rows stay in place.
        newRowId = db.insert("registration_details", null, values);

        db.close();
        return newRowId;
    }

    @Override
    public void deleteRegistrationData() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete("registration_details", null, null);
        db.close();
    }

}
