/*
 * Static helpers for the pedometer: UTC timestamp strings for a ten-second window, local timestamp
 * formatting, and single-point writes of step deltas and heart rate to the Google Fit History API.
 * Each Fit write builds a raw data source for the app package, puts one data point into a data set
 * and inserts it for the last signed-in Google account. Argument errors from the Fit builders are
 * logged and swallowed, so a bad value does not stop the caller.
 */
package com.jaldarex.pedometer;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PedoUtils {

    /**
     * Returns [now, now minus 10 seconds], both formatted in UTC with milliseconds and a zone
     * offset; a new formatter is built on each call.
     */
    public static String[] getStartEndDates() {
        String[] timeArray = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(utcZone);
        Calendar calStart = Calendar.getInstance();
        Date dateStart = calStart.getTime();
        timeArray[0] = sdf.format(dateStart);
        calStart.add(Calendar.SECOND, -10);
        Date dateStartNew = calStart.getTime();
        timeArray[1] = sdf.format(dateStartNew);
        return timeArray;
    }


    public static String getDateTime(long timeMillis) {
        // No time zone is set, so the output uses the device's default zone, unlike
        // getStartEndDates.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        Date date = cal.getTime();
        return sdf.format(date);
    }


    public static void insertHeartRateDataToGoogleFit(int heartRate, Context context) {
        Log.e("PedoUtils", heartRate + "**Heart rate Pushing to Fit**");
        try {
            Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            // The data point's interval runs from 10 to 20 seconds after the current time.
            cal.add(Calendar.SECOND, 10);
            long startTime = cal.getTimeInMillis();
            cal.add(Calendar.SECOND, 10);
            long endTime = cal.getTimeInMillis();
            DataSource heartRateSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_HEART_RATE_BPM)
                    .setStreamName("Heart Rate")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet dataSet = DataSet.create(heartRateSource);
            DataPoint dataPoint =
                    dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // Heart rate is stored as a float bpm value on the single point.
            dataPoint.getValue(Field.FIELD_BPM).setFloat(heartRate);
            dataSet.add(dataPoint);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

            // The insert returns a task that is not awaited, so the log below only means the
            // request was issued.
            Fitness.getHistoryClient(context, account).insertData(dataSet);
            Log.e("PedoUtils", "**Heart Rate Pushed to Fit**");
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException is caught; other exceptions reach the caller.
            Log.e("PedoUtils Heart " , e.toString());
        }
    }

    public static void insertStepDataToGoogleFit(int stepCountDelta, Context context) {
        Log.e("PedoUtils", stepCountDelta + "**Step Pushing to Fit**");
        try {
            Calendar cal = Calendar.getInstance();
            Date now = new Date();
            cal.setTime(now);
            cal.add(Calendar.SECOND, 10);
            long startTime = cal.getTimeInMillis();
            cal.add(Calendar.SECOND, 10);
            long endTime = cal.getTimeInMillis();

            DataSource stepSource = new DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setStreamName("Steps")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            DataSet dataSet = DataSet.create(stepSource);
            DataPoint dataPoint =
                    dataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // The caller passes a delta, meaning the steps since its last write, not a running
            // total.
            dataPoint.getValue(Field.FIELD_STEPS).setInt(stepCountDelta);
            dataSet.add(dataPoint);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
            Fitness.getHistoryClient(context, account).insertData(dataSet);
            Log.e("PedoUtils", "**Mobile Step Pushed to Fit**");
        } catch (IllegalArgumentException e) {
            Log.e("PedoUtils Step " ,e.toString());
         }
    }

    /**
     * Always returns true.
     */
    public static boolean isContinuousSurvey() {
        return true;
    }

}
