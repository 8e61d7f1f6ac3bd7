package com.jaldarex.walktalktrack.helper;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.datalayer.WearMessageSenderAsync;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Utility class to manipulate data
 */
public class WearUtils {

    /**
     * Tag shared by every log call in this helper.
     */
    private static final String TAG = "WearUtils";
    /**
     * Holds the dialog from showDialogOKCancel while it shows, so a later call can dismiss it
     * first. At most one of these dialogs is showing at a time.
     */
    private static AlertDialog dialog;

    /**
     * For getting drawable using string
     *
     * @param context context as source
     * @param name    name of the drawable
     * @return resultant drawable
     */
    public static Drawable getDrawable(Context context, String name) {
        Drawable drawable = null;

        try {
            // getIdentifier returns 0 when no drawable has this name, and the method then returns
            // null.
            int resourceId = context.getResources().getIdentifier(name, "drawable",
                    context.getPackageName());

            if (resourceId != 0) {
                //noinspection deprecation
                drawable = context.getResources().getDrawable(resourceId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when the name is unknown or the lookup threw.
        return drawable;
    }

    /**
     * For showing snack bar using the view
     *
     * @param view        whom to be attached
     * @param mesaage     text to be shown
     * @param time_length action duration either long or short
     */
    public static void showSnackBar(View view, String mesaage, int time_length) {
        Snackbar.make(view, mesaage, time_length).show();
    }

    /**
     * To create a folder that is to store files response files.
     *
     * @return special folder
     */
    public static File createUniqueAppFolder(Context context) {
        // Folder name is the Android ID, an underscore, then the current epoch millis, e.g. id "x"
        // at 1700000000000 gives "x_1700000000000". Two calls in the same millisecond resolve to
        // the same folder.
        String file_name = WearUtils.getAndroidId(context) + "_"
                + System.currentTimeMillis();
        File androidFile = new File(context.getFilesDir().getAbsolutePath() + File.separator
                + "Phaware" + File.separator + file_name);

        if (!androidFile.exists()) {
            // mkdirs also creates the Phaware parent. The result is only logged, so the returned
            // File may not exist.
            boolean value = androidFile.mkdirs();
            Log.e(TAG, "createUniqueAppFolder() Not exist Created : " + value);
        }

        Log.e(TAG, "createUniqueAppFolder()" + androidFile);

        return androidFile;

    }

    public static boolean createDirectory(Context context) {
        boolean isDirCrated = false;
        File androidFile = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "Phaware");

        if (!androidFile.exists()) {
            // mkdir creates only the last level, which relies on the files dir already existing.
            // True is also returned when the folder was already there.
            isDirCrated = androidFile.mkdir();
            Log.e(TAG, "createDirectory() Not exist Created : " + isDirCrated);
        } else {
            isDirCrated = true;
            Log.e(TAG, "createDirectory() Already Exist");
        }

        Log.e(TAG, "createDirectory()" + androidFile);

        return isDirCrated;

    }

    public static File[] getAllDirectories(Context context) {
        File androidFile = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "Phaware");

        if (!androidFile.exists()) androidFile.mkdir();

        // Returns every entry under Phaware, files included. Null if the path cannot be listed.
        return androidFile.listFiles();

    }

    /**
     * To get device id to create a unique folder
     *
     * @param context usually application
     * @return device uniquie key
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /* Date Formats : yyyy-MM-dd'T'HH:mm:ssZ */
    public static String getCurrentDateTime() {

        // HH is the 24-hour clock (00-23), so 13:05 UTC formats as "13:05". Z prints "+0000"
        // under UTC.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateTimeFormat.format(new Date());

    }

    /**
     * For getting current date time with UTC format
     *
     * @return date in UTC format
     */
    public static String getCurrentUTCDateTime() {
        // Seconds and millis are joined by a colon, e.g. "07:042+0000".
        SimpleDateFormat dateTimeFormat
                = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateTimeFormat.format(new Date());
    }

    /**
     * For getting current date time with UTC format
     *
     * @return date in UTC format
     */
    public static String getCurrentUTCDateTimeWithMillSeconds() {
        // Same layout as above, also on the 24-hour clock (00-23).
        SimpleDateFormat dateTimeFormat
                = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss:SSSZ");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateTimeFormat.format(new Date());
    }

    /**
     * For formatting long value into normal readable date format
     *
     * @param dateInMilliseconds long value
     * @return formatted date
     */
    public static String getDateTime(long dateInMilliseconds) {
        // No time zone is set, so the device's default zone is used, not UTC.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateInMilliseconds);

        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * To vibrate device for a while
     *
     * @param context poeration context
     */
    public static void grantVibration(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 ms.
        vibrator.vibrate(500);
    }

    /**
     * For heart rate average operation
     *
     * @param heartRates which holds
     *                   varios readings inorder
     *                   to calcualte average readings of heart
     * @return average output
     */
    public static int calculateHeartAverage(List<Integer> heartRates) {
        // Integer division truncates: [70, 71] gives 70. An empty list returns 0.
        Integer total = 0;

        if (!heartRates.isEmpty()) {
            for (Integer val : heartRates) {
                total += val;
            }
            return total / heartRates.size();
        }
        return total;
    }


    /**
     * For playing default notification sound
     *
     * @param context activitycontext
     */
    public static void playDefaultSound(Context context) {
        try {
            // getRingtone can return null. The resulting exception is caught below, so no sound
            // plays and nothing is thrown.
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * To show dialog with custom listener
     */
    public static void showDialogOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {

        // Dismiss any earlier dialog so only one shows. One whose activity has gone is no longer
        // attached to a window and is left alone.
        if (dialog != null && dialog.getWindow().getDecorView().isAttachedToWindow())
            dialog.dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Both buttons share one listener, which tells them apart by the which argument
        // (BUTTON_POSITIVE / BUTTON_NEGATIVE).
        builder.setPositiveButton("Call", okListener);
        builder.setNegativeButton("Cancel", okListener);
        dialog = builder.create();
        dialog.setOnDismissListener(dismissed -> {
            if (dismissed == dialog) dialog = null;
        });
        dialog.show();
    }


    /**
     * Screens of the walk flow numbered 1 to 6 in order. getScreen returns that number.
     */
    public enum ScreenName {
        timer(1),
        walk_test(2),
        resting(3),
        question_three(4),
        question_four(5),
        summary(6);
        int position;

        ScreenName(int value) {
            position = value;
        }

        public int getScreen() {
            return position;
        }

    }


    /**
     * To animate the heart image by scaling it up and
     * back down repeatedly.
     *
     * @param target view as source
     */
    public static void heartAnimator(View target) {
        // Scales from the current size to 1.2x. REVERSE makes each repeat scale back, so one full
        // beat takes 1 s (2 × 500 ms). INFINITE keeps it running until it is cancelled.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        scaleDown.setDuration(500);
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        scaleDown.start();
    }

    public static String getTestTakenDateTime() {
        // 24-hour clock in UTC, e.g. "2020-01-01T13:05:07+0000".
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateTimeFormat.format(new Date());


    }


    public static String[] getStartEndDates() {

        String[] dates = new String[2];

        // Uses the device's default zone. dates[0] is now and dates[1] is 10 s earlier, e.g.
        // 12:00:10 and 12:00:00.
        DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Calendar calendar = Calendar.getInstance();
        dates[0] = dateTimeFormat.format(calendar.getTime());


        calendar.add(Calendar.SECOND, -10);
        dates[1] = dateTimeFormat.format(calendar.getTime());

        return dates;
    }

    public static void playCountDownTimer(Context context){
        // The player is created prepared, so start plays immediately.
        MediaPlayer mp = MediaPlayer.create(context, R.raw.countdown);
        mp.start();
    }

    /**
     * For sending the stored test enabled/disabled status
     */
    public static void sendTestSchedulerToWear() {

        // When logged in, the stored schedule JSON is sent on /test_enable_disable. If none is
        // stored, the sender runs with no arguments.
        if (WearPrefSingleton.getInstance().isLogined()) {
            String strSchedulerList = WearPrefSingleton.getInstance().getSchedulerModel();

            if (!TextUtils.isEmpty(strSchedulerList)) {
                new WearMessageSenderAsync().execute(strSchedulerList, "/test_enable_disable");

            } else {
                new WearMessageSenderAsync().execute();
            }

        } else {

            // When logged out, the stored schedule is cleared, so startWalk then finds no
            // schedule.
            WearPrefSingleton.getInstance().saveSchedulerModel("");
        }
    }


}
