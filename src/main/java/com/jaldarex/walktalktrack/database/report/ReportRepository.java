/*
 * Stores test summaries (heart rates, distance, duration, time taken and step count) in the
 * report_summary table, keyed by user name and the generated _id. Saving copies each
 * PostReportRequest into a row under the caller's user name. Reading rebuilds the objects for one
 * user from those rows, and deleting removes either one row or the whole table. Each call gets and
 * closes its own database handle through the one DbHelper held by the shared instance.
 */
package com.jaldarex.walktalktrack.database.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.Preconditions;
import android.util.Log;

import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.DbHelper;

import java.util.ArrayList;
import java.util.List;

public class ReportRepository implements IReportSource {
    private static ReportRepository INSTANCE = null;
    private DbHelper mDbHelper;

    private ReportRepository(Context context) {
        // Throws NullPointerException when the application context is null, before any DbHelper is
        // built.
        Preconditions.checkNotNull(context);
        mDbHelper = new DbHelper(context);
    }

    public static ReportRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReportRepository(PhAwareApplication.getMyAppContext());
        }
        return INSTANCE;
    }

    @Override
    public List<PostReportRequest> getReport(String userName) {
        // Returned even when no row matches, so callers get an empty list rather than null.
        List<PostReportRequest> lstPostReportRequest = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        // Bound argument; String.valueOf makes a null user name match the text 'null'
        Cursor cursor = db.rawQuery("SELECT * FROM report_summary WHERE user_name=? ",
                new String[]{String.valueOf(userName)});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                PostReportRequest postReportRequest = new PostReportRequest();
                // The _id is kept on each object so deleteReport can later target this exact row
                // together with its user name.
                postReportRequest.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                postReportRequest.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));

                postReportRequest.setMax_heart_rate(cursor.getInt(cursor.getColumnIndex("max_heart_rate")));
                postReportRequest.setAverage_heart_rate(cursor.getInt(cursor.getColumnIndex("avg_heart_rate")));
                postReportRequest.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
                postReportRequest.setDuration_of_test(cursor.getString(cursor.getColumnIndex("duration_of_test")));
                postReportRequest.setTest_taken_at(cursor.getString(cursor.getColumnIndex("test_taken_at")));
                postReportRequest.setSteps_count(cursor.getLong(cursor.getColumnIndex("steps_count")));

                lstPostReportRequest.add(postReportRequest);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return lstPostReportRequest;
    }

    @Override
    public long saveReport(List<PostReportRequest> postReportRequestList, String userName) {
        // A null list throws here, before any database handle is opened.
        Preconditions.checkNotNull(postReportRequestList);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        ContentValues values;
        long result = 0;
        for (PostReportRequest postReportRequest : postReportRequestList
                ) {
            values = new ContentValues();
            // The user name argument, not the one inside each request, goes into every row, so
            // getReport must be queried with that same name.
            values.put("user_name", userName);
            values.put("max_heart_rate", postReportRequest.getMax_heart_rate());
            values.put("avg_heart_rate", postReportRequest.getAverage_heart_rate());
            values.put("distance", postReportRequest.getDistance());
            values.put("duration_of_test", postReportRequest.getDuration_of_test());
            values.put("test_taken_at", postReportRequest.getTest_taken_at());
            values.put("steps_count", postReportRequest.getSteps_count());
            // Each insert overwrites result, so the return is the row id of the last item, -1 if
            // that last insert failed, and 0 for an empty list; earlier failures are not reported.
            result = db.insert("report_summary", null, values);
        }
        db.close();
        return result;
    }

    @Override
    public void deleteReport(PostReportRequest postReportRequest) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Both conditions must hold, so an id paired with a different user name deletes nothing;
        // the deleted count is logged either way.
        String selection = "user_name=? AND _id=? ";
        String[] selectionArgs = {postReportRequest.getUsername(), String.valueOf(postReportRequest.getId())};
        int deletedRows = db.delete("report_summary", selection, selectionArgs);
        Log.e("Report Deleted ", deletedRows + "");
        db.close();

    }

    @Override
    public void deleteReportData() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // A null where clause removes every row for every user.
        db.delete("report_summary", null, null);
        db.close();
    }
}
