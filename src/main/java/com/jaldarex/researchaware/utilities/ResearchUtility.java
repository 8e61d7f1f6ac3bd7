/*
 * Drives the emergency call. It checks the CALL_PHONE permission, asks for confirmation in a
 * dialog, and on "Call" registers a call-state listener and then starts a direct call intent. When
 * the permission is missing, permissionCheckEmergecnyCall only requests it and shows no dialog.
 * The static dialog field ensures showDialogOKCancel keeps a single confirmation on screen.
 */
package com.jaldarex.researchaware.utilities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jaldarex.researchaware.emergency.MyPhoneCallListener;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class ResearchUtility {
    /**
     * Last dialog created by showDialogOKCancel, kept so that the next one can dismiss it first.
     * showDialogOK does not touch it.
     */
    private static AlertDialog dialog;
    /** One call-state listener; registering it again replaces its earlier registration. */
    private static MyPhoneCallListener phoneListener;

    public static void permissionCheckEmergecnyCall(Activity context) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                    != PERMISSION_GRANTED) {
                new PermissionsUtility().requestForCallPermission(context);
            } else {
                triggerCall(context);
            }
        } else {
            triggerCall(context);
        }
    }

    /**
     * The context must be an Activity, because it is cast. Nothing is shown while the activity is
     * finishing, since a dialog cannot attach to a closing window.
     */
    public static void triggerCall(Context context) {
        if (!((Activity) context).isFinishing()) {
            showDialogOKCancel(context, "Do you want to make a emergency call?",
                    (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Created lazily and reused, so every confirmed call registers the
                                // same instance.
                                if (phoneListener == null) {
                                    phoneListener = new MyPhoneCallListener();
                                }
                                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                                // The same call-state listener is registered each time Call is
                                // tapped, so listeners do not pile up.
                                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                                Intent intent = new Intent(Intent.ACTION_CALL);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("tel:" + "+911"));
                                // ACTION_CALL needs CALL_PHONE. When it is not granted at tap
                                // time, startActivity is skipped and the handler just returns.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    return;
                                }
                                context.startActivity(intent);
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }

                    });
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument
     * (BUTTON_POSITIVE or BUTTON_NEGATIVE). Any earlier dialog is dismissed before the new one is
     * shown.
     */
    public static void showDialogOKCancel(Context context, String message, DialogInterface.OnClickListener okListener) {
        if (dialog != null)
            dialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton("Call", okListener);
        builder.setNegativeButton("Cancel", okListener);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Back and outside taps cannot close this dialog, so only "Ok" dismisses it. It is not tracked
     * in the dialog field, so it can stack with other dialogs.
     */
    public static void showDialogOK(Context context, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Ok", okListener)
                .setCancelable(false)
                .create()
                .show();
    }
}
