/*
 * Static helpers shared across the app: age and email checks, SHA-256 and MD5 hashing, Base64 file
 * encoding, time formatting, and UI helpers that share one progress dialog. Two static fields
 * carry state between calls: mProgressBar is set by the show methods and read by
 * dismissProgressBar, and receiver is set by registerReciverForN and cleared by
 * unRegisterReciverForN. uploadPendingData checks connectivity and offline data, then queues one
 * background job. convertHtmlPdf turns a stored HTML consent into a PDF, then hands it to
 * appendConsentNameToDoc, which writes a "_signature" copy with the signer name, page numbers and
 * signature image and deletes the intermediate file. signOut clears preferences and every
 * repository listed there before returning to the welcome screen.
 */
package com.jaldarex.walktalktrack.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amazonaws.util.Md5Utils;
import com.jaldarex.researchaware.helper.SdkConstant;
import com.jaldarex.researchaware.helper.SdkUtils;
import com.jaldarex.researchaware.model.report.PostReportRequest;
import com.jaldarex.researchaware.utilities.AESCrypt;
import com.jaldarex.researchaware.utilities.SdkSharedPrefSingleton;
import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.application.PhAwareApplication;
import com.jaldarex.walktalktrack.database.activities.ActivitiesRepository;
import com.jaldarex.walktalktrack.database.additionalInformation.AdditionalInfoRepository;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.database.joinstudy.StudyRepository;
import com.jaldarex.walktalktrack.database.questions.QuestionsRepository;
import com.jaldarex.walktalktrack.database.registration.RegistartionRepository;
import com.jaldarex.walktalktrack.database.report.ReportRepository;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerModel;
import com.jaldarex.walktalktrack.database.scheduler.SchedulerRepository;
import com.jaldarex.walktalktrack.firebase.MyFirebaseMessagingService;
import com.jaldarex.walktalktrack.network.ConnectivityReceiver;
import com.jaldarex.walktalktrack.service.BackGroundService;
import com.jaldarex.walktalktrack.service.PhGCMTaskService;
import com.jaldarex.walktalktrack.service.alarm.NotificationHelper;
import com.jaldarex.walktalktrack.wear.MobileMessageSenderAsync;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utility {

    /**
     * One dialog is shared by both show methods; each call replaces the reference, so
     * dismissProgressBar can only close the most recently shown dialog.
     */
    private static ProgressDialog mProgressBar;
    private static String TAG = "Utility";
    /**
     * Holds the connectivity receiver between the paired register and unregister calls, both of
     * which act only on Android N (API 24) and later.
     */
    public static BroadcastReceiver receiver;

    /**
     * Bands are half-open: 7 to 17 gives assent and 18 to 21 gives adult. Anything else gives
     * invalid, so 6 and 22 both fall through to invalid, while 17 gives assent and 18 gives adult.
     */
    public static AgeCheck AgeValidationCheck(int age) {

        if (18 > age && 7 <= age) {
            return AgeCheck.assent;
        } else if (22 > age && 18 <= age) {
            return AgeCheck.adult;
        } else {
            return AgeCheck.invalid;
        }
    }

    /**
     * A null target returns false before reaching the matcher; matches() needs the whole sequence
     * to be an address, so text around a valid address fails.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lowercase hex characters; any exception,
     * including a null input failing at getBytes, is caught and the method returns null.
     */
    public static String getSHA256Hash(String original) {
        String encoded = null;
        try {

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] result = messageDigest.digest(original.getBytes(StandardCharsets.UTF_8));

            // convert byte array to hex string

            encoded = bytesToHex(result);

        } catch (Exception exc) {

            exc.printStackTrace();
        }

        return encoded;
    }

    private static String bytesToHex(byte[] bytes) {

        final StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so byte -1 becomes "ff"
            // rather than a negative value's long hex; a value like 10 gives "a", which the next
            // step pads to "0a" so every byte yields exactly two characters.
            final String hex = Integer.toHexString(0xff & bytes[i]);
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }


    /**
     * On N and later, connectivity broadcasts are registered at runtime against the given context;
     * on older versions nothing is registered and receiver keeps its previous value.
     */
    public static void registerReciverForN(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            receiver = new ConnectivityReceiver();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }
    public static void unRegisterReciverForN(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Clearing the field after unregistering means a later register creates a fresh
            // receiver instead of reusing one that is no longer attached.
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public static void showSnackBar(View view, String message, int snackBarLength) {
        Snackbar.make(view, message, snackBarLength).show();
    }

    /**
     * Uses the application context to reach the input method service; the window token comes from
     * the given view, and a null view does nothing.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) PhAwareApplication.getMyAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Not cancelable, so the back button cannot close it and dismissProgressBar must be called.
     * showProgressBarListen below differs only in allowing the user to cancel.
     */
    public static void showProgressBar(Context context, String message) {
        mProgressBar = new ProgressDialog(context);
        mProgressBar.setCancelable(false);
        mProgressBar.setMessage(message);
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.setIndeterminate(true);
        mProgressBar.show();
    }

    public static void showProgressBarListen(Context context, String message) {
        mProgressBar = new ProgressDialog(context);
        mProgressBar.setCancelable(true);
        mProgressBar.setMessage(message);
        mProgressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressBar.setIndeterminate(true);
        mProgressBar.show();
    }

    /**
     * The isShowing check makes repeat calls, or calls before any dialog was shown, do nothing.
     */
    public static void dismissProgressBar() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
    }

    /**
     * A user-resolvable status shows the standard Google Play services dialog with request code
     * 123; any other failure only shows a short toast.
     */
    private static void checkPlayServicesAvailable(Activity activity) {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        int status = googleApiAvailability.isGooglePlayServicesAvailable(PhAwareApplication.getMyAppContext());
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                // Show the default Google Play services error dialog which may still start an intent
                // on our behalf if the user can resolve the issue.
                googleApiAvailability.getErrorDialog(activity, status, 123).show();
            } else {
                Toast.makeText(PhAwareApplication.getMyAppContext(), "Google Play Services error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies Tasks.db from the app's private databases folder to the root of external storage,
     * only when that storage is writable and the source file exists; FileOutputStream overwrites
     * any earlier copy.
     */
    public static void pullDatabase() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/data/data/" + "com.jaldarex.walktalktrack" + "/databases/Tasks.db";
                String backupDBPath = "Tasks.db";
                File currentDB = new File(currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                if (currentDB.exists()) {
                    try (FileChannel src = new FileInputStream(currentDB).getChannel();
                         FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                        // transferFrom copies from position 0 for the full source size;
                        // try-with-resources closes both channels even when the copy throws.
                        dst.transferFrom(src, 0, src.size());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Base64 form of the file's MD5 digest; read failures are logged and the empty
     * string is returned.
     */
    public static String getMD5(File file){
        String content = "";
        try {
            content = Md5Utils.md5AsBase64(file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * Stops at the first entry that is a directory or a regular file; an empty listing leaves the
     * result false.
     */
    public static boolean isPendingUpload() {
        boolean flag = false;
        File[] listFile = SdkUtils.getAllDirectories(PhAwareApplication.getMyAppContext());
        for (File file : listFile) {
            if (file.isDirectory()) {
                flag = true;
                break;
            } else if (file.isFile()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Work is queued only when connected and there is at least one offline report for the stored
     * email or at least one entry in the SDK directories. With no connection, nothing is logged or
     * queued.
     */
    public static void uploadPendingData() {
        File[] listFile = SdkUtils.getAllDirectories(PhAwareApplication.getMyAppContext());

        final String email = SharedPrefSingleton.getInstance().getUserEmail();
        List<PostReportRequest> offlineList = ReportRepository.getInstance().getReport(email);

        if (ConnectivityReceiver.isConnected()) {
            if (offlineList.size() > 0 || (listFile != null && listFile.length > 0)) {
                Log.e("**Upload** ", "Pending");

                Intent uploadPhaAware = new Intent(PhAwareApplication.getMyAppContext(), BackGroundService.class);
                // The action travels as the enum constant's name string, so the service has to
                // compare against the same name.
                uploadPhaAware.putExtra("background_action", String.valueOf(BackgroundAction.upload_all_pending));
                BackGroundService.enqueueBackgroundWork(PhAwareApplication.getMyAppContext(), uploadPhaAware);
            } else {
                Log.e("**Upload** ", "No Pendings");
            }
        }
    }

    public enum PARTIAL_SCREEN {
        signup,
        consent,
        assent,
        user_profile,
        complete
    }

    public enum AgeCheck {
        assent,
        adult,
        invalid
    }

    /**
     * Values are sent to BackGroundService as string extras via String.valueOf, so renaming a
     * constant changes the extra value the service receives.
     */
    public enum BackgroundAction {
        upload_survey,
        reset_survey,
        upload_walk_test,
        upload_all_pending,
        upload_wear_data,
        upload_summary_data
    }

    /**
     * Serializes the whole scheduler list to JSON and sends it asynchronously under
     * TEST_SCHEDULER_ENABLE; an empty or null list sends nothing.
     */
    public static void sendTestSchedulerToWear() {
        List<SchedulerModel> schedulerModelList = SchedulerRepository.getInstance().getScheduler();
        if (schedulerModelList != null && schedulerModelList.size() > 0) {
            Log.e("**Sending to Wear** ", "Yes Scheduler");
            GsonBuilder gsonBuilder = new GsonBuilder();
            // serializeNulls writes null fields as JSON null instead of dropping them, so the
            // receiving side sees every field name.
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();
            String schedulers = gson.toJson(schedulerModelList);
            new MobileMessageSenderAsync().execute(AppConstants.TEST_SCHEDULER_ENABLE, schedulers);
            Log.e(TAG, "Mobile model sent to Wear " + schedulers);
        } else {
            Log.e("**BottomBar** ", "No Scheduler");
        }
    }

    /**
     * Parses 24-hour "HH:mm" and reformats with the default locale, for example "14:05" becomes
     * "02:05 PM" and "00:30" becomes "12:30 AM". Any dots in the AM/PM marker are removed.
     * Unparseable input returns the empty string.
     */
    public static String convert24To12Format(String time24) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time12H;
        try {
            Date dateObj = sdf.parse(time24);
            time12H = new SimpleDateFormat("hh:mm aa").format(dateObj);
            time12H = time12H.replace(".", "");
            return time12H;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads fileName.html from the files directory and writes fileName.pdf into the app PDF
     * directory. Returns true only when both the conversion and the signing step succeed; any
     * exception yields false.
     */
    public static boolean convertHtmlPdf(String fileName) {
        boolean flag = false;
        File pdfDirectory = SdkUtils.getPdfDirectory(SdkConstant.PDF_DIRECTORY.App, PhAwareApplication.getMyAppContext());
        File documentPath = new File(pdfDirectory, fileName + ".pdf");
        if (!pdfDirectory.exists())
            pdfDirectory.mkdir();

        File htmlDirectory = new File(PhAwareApplication.getMyAppContext().getFilesDir().getAbsolutePath() + File.separator + SdkConstant.PH_HTML_DOCUMENTS);
        File htmlFile = new File(htmlDirectory, fileName + ".html");

        try {
            // 684 by 864 points is 9.5 by 12 inches at iText's 72 points per inch.
            Rectangle pageSize = new Rectangle(684,864);
            Document document = new Document(pageSize);

            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(documentPath));
            // The document must be open before parseXHtml writes into it, and closed before the
            // file is reopened by PdfReader in the signing step.
            document.open();

            try (FileInputStream html = new FileInputStream(htmlFile)) {
                XMLWorkerHelper.getInstance().parseXHtml(writer, document, html);
            }
            document.close();
            Log.e("PDF Name", "document closed ");
            // The HTML source is deleted only after a successful parse and close, so a failed
            // conversion leaves it in place.
            htmlFile.delete();
            Log.e("Alert", "Html file got deleted after converted to pdf");
            flag = appendConsentNameToDoc(documentPath, fileName);
        } catch (Exception exc) {
            Log.e("Exception: ", "" + exc.getMessage());
            flag = false;
        }

        return flag;
    }

    /**
     * Reads the converted PDF and writes fileName_signature.pdf beside it; the unsigned PDF is
     * deleted only after the stamper closes without an exception.
     */
    private static boolean appendConsentNameToDoc(File outFile, String fileName) {
        boolean flag = false;
        File pdfDirectory = SdkUtils.getPdfDirectory(SdkConstant.PDF_DIRECTORY.App, PhAwareApplication.getMyAppContext());
        File signoutFile = new File(pdfDirectory, fileName + "_signature" + ".pdf");

        String firstName = null;
        String lastName = null;
        try {
            // First and last names are stored encrypted in the SDK preferences and are decrypted
            // with SdkConstant.KEY before being joined with a space.
            firstName = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getFirstName());
            lastName = AESCrypt.decrypt(SdkConstant.KEY, SdkSharedPrefSingleton.getInstance().getLastName());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }

        String signerName = firstName + " " + lastName;

        //convert the signaure to scaled bitmap and push it to pdf
        byte[] signatureByte = Base64.decode(SdkSharedPrefSingleton.getInstance().getSignature(), Base64.DEFAULT);
        // The signature is stored as Base64 image bytes; it is decoded and scaled to exactly 220
        // by 100 pixels without filtering, ignoring the original aspect ratio.
        Bitmap signatureBitmap = BitmapFactory.decodeByteArray(signatureByte, 0, signatureByte.length);
        Bitmap scaledSignature = Bitmap.createScaledBitmap(signatureBitmap, 220, 100, false);


        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the bytes are re-encoded
        // only so iText can build an Image from them.
        scaledSignature.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();


        com.itextpdf.text.Image signatureImage = null;
        try {
            signatureImage = com.itextpdf.text.Image.getInstance(byteArray);
        } catch (BadElementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {

            PdfReader reader = new PdfReader(outFile.toString());
            // Content of the second-to-last page, where the print name placeholder is replaced
            PdfObject pageContents = reader.getPageN(reader.getNumberOfPages() - 1)
                    .getDirectObject(PdfName.CONTENTS);
            // The label is replaced directly in the raw content stream bytes, so it only matches
            // when "Print Name :" appears literally in that stream. With 5 pages, getPageN(4) is
            // the page edited, since pages are numbered from 1.
            if (pageContents instanceof PRStream) {
                // This might throw an UnsupportedEncodingException.

                final PRStream streamObject = (PRStream) pageContents;
                byte[] data = PdfReader.getStreamBytes(streamObject);
                String content = new String(data);
                // The edited content is re-encoded as ISO-8859-2 before being written back with
                // setData.
                data = content.replace("Print Name :", "Print Name : " + signerName).getBytes("ISO-8859-2");
                streamObject.setData(data);
            }

            int n = reader.getNumberOfPages();

            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(
                    signoutFile));
            int i = 0;
            PdfContentByte pagecontent = null;
            // Pages run from 1 to n, and each gets "Page i of n" centered at x 300, y 30, measured
            // in points from the bottom-left corner. With 3 pages, the last stamp is "Page 3 of
            // 3".
            while (i < n) {
                i++;
                pagecontent = stamp.getOverContent(i);
                ColumnText.showTextAligned(pagecontent,
                        Element.ALIGN_CENTER, new Phrase(String.format("Page %s of %s", i, n)),
                        300, 30, 0);
            }

            // After the loop, pagecontent is the over-content of the last page, so the signature
            // is drawn there with its lower-left corner at (320, 580).
            signatureImage.setAbsolutePosition(320, 580);

            pagecontent.addImage(signatureImage);
            // Closing the stamper writes the output file; the reader is closed after it, and only
            // then is the intermediate PDF deleted and success reported.
            stamp.close();
            reader.close();
            outFile.delete();
            flag = true;
        } catch (IOException io) {
            io.printStackTrace();
        } catch (DocumentException de) {
            de.printStackTrace();
        }


        return flag;
    }


    /**
     * Clears the listed preference keys and every repository's stored data before starting the
     * welcome screen. The flags clear the existing back stack, and NEW_TASK is required because
     * the activity is started from the application context.
     */
    public static void signOut() {
        Intent intent = new Intent(PhAwareApplication.getMyAppContext(), WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        SharedPrefSingleton.getInstance().clearPhAwarePrefs(
                "ACCESS_TOKEN",
                "ACCESS_TOKEN",
                "COUNTRY",
                "email",
                "IS_USA");

        ActivitiesRepository.getInstance().deleteActivities();
        AdditionalInfoRepository.getInstance().deleteAdditionalInfo();
        FlowRepository.getInstance().deleteFlow();
        StudyRepository.getInstance().deleteStudyData();
        QuestionsRepository.getInstance().deleteQuestions();
        RegistartionRepository.getInstance().deleteRegistrationData();
        SchedulerRepository.getInstance().deleteSchedulerData();

        PhAwareApplication.getMyAppContext().startActivity(intent);
    }

    /**
     * Cancels the rating and scheduler notifications, then every GcmNetworkManager task registered
     * for PhGCMTaskService.
     */
    public static void clearAlarms() {
        NotificationHelper.cancelRatingRTCNotification();
        MyFirebaseMessagingService.cancelSchedulerRTCNotification();
        GcmNetworkManager.getInstance(PhAwareApplication.getMyAppContext()).cancelAllTasks(PhGCMTaskService.class);
    }

    /**
     * Apache Commons encodeBase64 returns unchunked output with no line breaks; the result is
     * ASCII, so building the String with the default charset keeps it intact.
     */
    public static String encodeFileToBase64Binary(File file) {
        byte[] encoded = org.apache.commons.codec.binary.Base64.encodeBase64(loadFile(file));
        return new String(encoded);
    }

    /**
     * The buffer is sized from file.length(), and the loop keeps reading because a single read may
     * return fewer bytes than asked. A file that cannot be opened leaves the result null.
     */
    private static byte[] loadFile(File file) {
        byte[] bytes = null;
        try {
            InputStream is = new FileInputStream(file);

            long length = file.length();

            bytes = new byte[(int) length];

            int offset = 0;
            int numRead = 0;
            while (offset < bytes.length
                    && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            if (offset < bytes.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }

            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
