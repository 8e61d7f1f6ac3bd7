/*
 * Reads a week of Google Fit history for the last signed-in Google account and shows it as a plain
 * text list. onCreate picks heart rate or steps from the intent and then starts readHistory, whose
 * request aggregates the chosen type into time buckets. The asynchronous result goes to
 * showHistory, which builds one row per data point, newest first. A failed read or an empty result
 * goes to showMessage instead. mIsHeartRate must be set before readHistory runs, because both the
 * request and the row format depend on it.
 */
package com.jaldarex.walktalktrack.screens.bottombar.fithistory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.application.AppConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Lists the last seven days of Google Fit history, newest first. The boolean extra "page_title"
 * picks what: true lists the heart-rate readings (one per second at most), false the steps of each
 * day.
 */
public class GoogleFitHistoryActivity extends AppCompatActivity {

    private static final String TAG = GoogleFitHistoryActivity.class.getSimpleName();
    private static final int HISTORY_DAYS = 7;
    /**
     * Set once in onCreate; a missing extra means steps.
     */
    private boolean mIsHeartRate;
    private ListView mHistoryList;
    private TextView mNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit_history);
        mIsHeartRate = getIntent().getBooleanExtra(AppConstants.PAGE_TITLE, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText(mIsHeartRate ? R.string.fit_history_heart_rate : R.string.fit_history_steps);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mHistoryList = findViewById(R.id.fitHistoryList);
        mNoData = findViewById(R.id.tvNoData);
        readHistory();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void readHistory() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // Subtracting days keeps the time of day, so a read at noon covers from noon seven days
        // earlier until now, not whole calendar days.
        calendar.add(Calendar.DAY_OF_YEAR, -HISTORY_DAYS);
        long startTime = calendar.getTimeInMillis();

        DataReadRequest.Builder builder = new DataReadRequest.Builder()
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS);
        // Heart rate is aggregated into its own type in one-second buckets, so each second with
        // readings yields at most one point. Steps use the daily aggregate, giving one total per
        // day.
        if (mIsHeartRate) {
            builder.aggregate(DataType.TYPE_HEART_RATE_BPM, DataType.TYPE_HEART_RATE_BPM)
                    .bucketByTime(1, TimeUnit.SECONDS);
        } else {
            builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS);
        }

        // The listeners run on the main thread once the read finishes, after onCreate has
        // returned.
        Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .readData(builder.build())
                .addOnSuccessListener(this::showHistory)
                .addOnFailureListener(e -> {
                    Log.e(TAG, "Fit history read failed", e);
                    showMessage(getString(R.string.fit_history_failed));
                });
    }

    private void showHistory(DataReadResponse response) {
        // Heart-rate rows need the time of day because buckets are a second apart, while a step
        // row stands for a whole day. Both patterns format in the default locale.
        DateFormat format = mIsHeartRate ? new SimpleDateFormat("dd MMM yyyy hh:mm:ss a")
                : new SimpleDateFormat("dd MMM yyyy");
        List<String> rows = new ArrayList<>();
        // Every data point of every set in every bucket becomes one row, so a bucket without data
        // adds nothing.
        for (Bucket bucket : response.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint point : dataSet.getDataPoints()) {
                    String time = format.format(new Date(point.getStartTime(TimeUnit.MILLISECONDS)));
                    if (mIsHeartRate) {
                        // The float BPM is rounded to a whole beat; for example, 72.5 becomes 73.
                        rows.add(getString(R.string.fit_history_bpm_row, time,
                                Math.round(point.getValue(Field.FIELD_BPM).asFloat())));
                    } else {
                        rows.add(getString(R.string.fit_history_steps_row, time,
                                point.getValue(Field.FIELD_STEPS).asInt()));
                    }
                }
            }
        }
        // No rows, whether from no buckets or only empty ones, shows the empty text rather than a
        // blank list.
        if (rows.isEmpty()) {
            showMessage(getString(R.string.fit_history_empty));
            return;
        }
        // Buckets come oldest first.
        Collections.reverse(rows);
        // After the reversal, today's total or the latest reading is the top row.
        mHistoryList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Used both when the read fails and when it returns no rows.
     */
    private void showMessage(String message) {
        mHistoryList.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoData.setText(message);
    }
}
