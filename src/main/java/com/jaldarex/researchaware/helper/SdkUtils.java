/*
 * Static helpers for resource lookup, snackbars, vibration, debug logging, the app's on-disk
 * folder layout and date formatting. The folder helpers work under the Phaware folder in the app's
 * internal files directory. They name each new entry from a prefix, the device's Android ID and a
 * UTC timestamp from getCurrentDateTimeUploadFileName. Each date helper builds a fresh
 * SimpleDateFormat per call, and most of them print UTC in the yyyy-MM-dd'T'HH:mm:ssZ pattern.
 */
package com.jaldarex.researchaware.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class SdkUtils {

    /**
     * get drawable
     *
     * @param name    get resource image from name of image
     */
    public static Drawable getDrawable(Context context, String name) {
        // Looks the name up as a drawable in the app's own package. getIdentifier returns 0 when
        // nothing matches, and the method then returns null, as it does after any exception.
        try {
            int resourceId = context.getResources().getIdentifier(name, "drawable",
                    context.getPackageName());
            if (resourceId != 0) {
                return context.getResources().getDrawable(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * time goes straight to Snackbar.make, so it takes a Snackbar.LENGTH_* constant or a duration
     * in milliseconds.
     */
    public static void showSnackBar(View view, String message, int time) {
        Snackbar snackbar = Snackbar.make(view, message, time);
        snackbar.show();

    }

    /**
     * Makes a new folder under Phaware named Survey_ or 6MWT_, then the Android ID, an underscore
     * and the UTC timestamp. It returns null when mkdirs fails or when the folder already exists.
     */
    public static File createUniqueAppFolder(Context mContext, boolean isSurvey) {
        boolean isCreated = false;
        String appFolderName;
        if (isSurvey) {
            appFolderName = SdkConstant.SURVEY_PREFIX + getAndroidId(mContext) + "_" + getCurrentDateTimeUploadFileName();
        } else {
            appFolderName = SdkConstant.TEST_PREFIX + getAndroidId(mContext) + "_" + getCurrentDateTimeUploadFileName();

        }
        String appFolderPath = mContext.getFilesDir().getAbsolutePath() + File.separator + SdkConstant.ROOT_APP_FOLDER_NAME + File.separator + appFolderName;
        File file = new File(appFolderPath);
        // isCreated stays false for a path that already exists, so two calls in the same
        // millisecond give the second caller null.
        if (!file.exists()) {
            isCreated = file.mkdirs();
        }
        if (isCreated) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Creates an empty file, not a folder, directly inside Phaware. The file is named 6MWT_ plus
     * the Android ID and the UTC timestamp, and Phaware is created first if needed.
     */
    public static File createUniqueFile(Context mContext) {
        boolean isCreated = false;
        String appFolderName = SdkConstant.TEST_PREFIX + getAndroidId(mContext) + "_" + getCurrentDateTimeUploadFileName();
        String appRootFolderPath = mContext.getFilesDir().getAbsolutePath() + File.separator + SdkConstant.ROOT_APP_FOLDER_NAME;
        File rootFilePath = new File(appRootFolderPath);
        // The result of mkdirs is ignored; if the root is missing, createNewFile throws
        // IOException, which is caught, and null is returned.
        if (!rootFilePath.exists()) {
            rootFilePath.mkdirs();
        }

        File file = new File(rootFilePath, appFolderName);
        if (!file.exists()) {
            try {
                isCreated = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                isCreated = false;
            }
        }
        // Null means that the file already existed or that it could not be created.
        if (isCreated) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * The enum has only two values, so the final null is never reached for a real value; a null
     * directory throws NullPointerException at the equals call.
     */
    public static File getPdfDirectory(SdkConstant.PDF_DIRECTORY directory, Context mContext) {
        if (directory.equals(SdkConstant.PDF_DIRECTORY.External)) {
            return getExternalPdfDirectory();
        } else if (directory.equals(SdkConstant.PDF_DIRECTORY.App)) {
            return getAppPdfDirectory(mContext);
        }
        return null;


    }

    /**
     * Only builds the path; neither PDF helper creates the directory on disk.
     */
    private static File getAppPdfDirectory(Context mContext) {
        return new File(mContext.getFilesDir().getAbsolutePath() + File.separator + SdkConstant.PH_PDF_DOCUMENTS);
    }

    private static File getExternalPdfDirectory() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + SdkConstant.PH_PDF_DOCUMENTS);
    }

    /**
     * Lists every entry in Phaware, folders and files alike, creating Phaware first. listFiles
     * returns null if the path cannot be read as a directory.
     */
    public static File[] getAllDirectories(Context mContext) {
        File[] allDirectoryList;
        String filePath = mContext.getFilesDir().getAbsolutePath() + File.separator + SdkConstant.ROOT_APP_FOLDER_NAME;
        File f = new File(filePath);
        if (!f.exists()) {
            f.mkdir();
        }
        allDirectoryList = f.listFiles();
        return allDirectoryList;
    }

    /**
     * The Settings.Secure.ANDROID_ID string is part of every folder and file name built here.
     */
    public static String getAndroidId(Context mContext) {
        return android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Prints the current time in the device's default zone with its numeric offset, such as +0530.
     */
    public static String getCurrentDateTime() {
        String currentDateTime;
        SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        Date currentDateTimeObject = new Date();

        currentDateTime = currentDateTimeFormat.format(currentDateTimeObject);
        return currentDateTime;
    }

    /**
     * Prints UTC with the milliseconds after a colon, so Z always shows +0000; its output matches
     * getCurrentUTCDateTimeWithMillSeconds exactly.
     */
    public static String getCurrentUTCDateTime() {
        String currentUTCDateTime;

        SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        currentDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDateTimeObject = new Date();
        currentUTCDateTime = currentDateTimeFormat.format(currentDateTimeObject);
        return currentUTCDateTime;
    }

    /**
     * Same pattern and same zone as getCurrentUTCDateTime.
     */
    public static String getCurrentUTCDateTimeWithMillSeconds() {
        String currentUTCDateTime;
        SimpleDateFormat currentDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        currentDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentDateTimeObject = new Date();
        currentUTCDateTime = currentDateTimeFormat.format(currentDateTimeObject);
        return currentUTCDateTime;
    }

    /**
     * Timestamp used in folder and file names: UTC down to the millisecond with no zone suffix.
     * Two calls in the same millisecond therefore give the same name.
     */
    public static String getCurrentDateTimeUploadFileName() {
        String currentDateTimeUploadFileName;
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSS");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        currentDateTimeUploadFileName = dateFormat.format(date);
        return currentDateTimeUploadFileName;
    }

    /**
     * Keeps only the hour, minute and second of an epoch-millisecond time in the default zone and
     * drops the date. For example, 3,600,000 on a UTC device gives 01:00:00.
     */
    public static String getDateTime(long startTime) {
        String dateTime;
        DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Calendar calendarStartTime = Calendar.getInstance();
        calendarStartTime.setTimeInMillis(startTime);
        dateTime = formatter.format(calendarStartTime.getTime());

        return dateTime;
    }

    /**
     * Vibrates once for 500 ms; without the VIBRATE permission the system throws
     * SecurityException.
     */
    public static void grantVibration(Context mContext) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    /**
     * Log.isLoggable defaults to INFO, so these messages appear only after the tag's level has
     * been lowered on the device.
     */
    public static void LOGD(final String tag, String message) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    /**
     * Reads the text as UTC and reprints it in the device zone as dd MMM yyyy hh:mm a. For
     * example, 14:30 UTC shows as 08:00 PM on a +05:30 device. parse ignores trailing text such as
     * a +0000 suffix, and any parse failure returns null.
     */
    public static String serverTolocalDateTimeTodayReport(String currentDateTime) {
        String localDateTime = null;
        try {
            SimpleDateFormat calCurrent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            calCurrent.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currentDate = calCurrent.parse(currentDateTime);
            DateFormat serverFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a");
            serverFormat.setTimeZone(TimeZone.getDefault());
            return serverFormat.format(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return localDateTime;
    }


    /**
     * The current instant in UTC, in the same pattern that getTestTakenDateTime and getRangeDate
     * use.
     */
    public static String getTodaysDates() {
        String toDate;
        Calendar todaysCalendar = new GregorianCalendar();
        DateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        toDate = endDateFormat.format(todaysCalendar.getTime());
        return toDate;
    }

    /**
     * Returns the Sunday-to-Saturday span of the current week, not the previous one. Both ends
     * keep the current time of day and are printed in UTC.
     */
    public static String[] getLastWeekDates() {
        String[] array = new String[2];
        String fromDate;
        String toDate;
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; on a Wednesday (4) this steps back
        // 3 days, and the later add of 6 reaches Saturday.
        calendar.add(Calendar.DAY_OF_WEEK, -(dayOfWeek - 1));

        DateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        startDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        fromDate = startDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DATE, 6);
        DateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        toDate = endDateFormat.format(calendar.getTime());

        array[0] = fromDate;
        array[1] = toDate;

        return array;
    }

    /**
     * Returns the first and last day of the current month at the current time of day.
     * getActualMaximum gives, for example, 29 for a leap-year February. The calendars use the
     * local zone but are printed in UTC, so near midnight the printed day can differ by one.
     */
    public static String[] getLastMonthsDates() {
        String[] array = new String[2];
        String fromDate;
        String toDate;

        Calendar calculateStartDate = Calendar.getInstance();
        calculateStartDate.set(Calendar.DAY_OF_MONTH, 1);

        Calendar calculateEndDate = Calendar.getInstance();
        calculateEndDate.set(Calendar.DAY_OF_MONTH, calculateEndDate.getActualMaximum(Calendar.DAY_OF_MONTH));

        DateFormat startDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        startDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        fromDate = startDateFormat.format(calculateStartDate.getTime());

        DateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        toDate = endDateFormat.format(calculateEndDate.getTime());

        array[0] = fromDate;
        array[1] = toDate;
        return array;
    }

    /**
     * Formats any given Date in UTC with the same pattern as the range helpers.
     */
    public static String getRangeDate(Date date) {
        String currentDateWeb;
        DateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        currentDateWeb = endDateFormat.format(date);
        return currentDateWeb;
    }

    /**
     * Timestamp of a test in UTC to the second, always ending in +0000.
     */
    public static String getTestTakenDateTime() {
        String testTakenDateTimeUTC;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        Date date = new Date();
        testTakenDateTimeUTC = formatter.format(date);
        return testTakenDateTimeUTC;
    }
}
