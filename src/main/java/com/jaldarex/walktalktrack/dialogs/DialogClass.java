/*
 * Builds and shows a one-button alert dialog and routes its outcome to an AlertCallback. Pressing
 * the button calls PositiveMethod with the dialog and button id. When cancellation is allowed, a
 * cancel listener calls NegativeMethod with null and 0, so implementations must not rely on those
 * arguments on that path.
 */
package com.jaldarex.walktalktrack.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogClass {

    public static void getAlertDialogOk(Context context, String title, String message,
            String positiveButton, boolean isCancelable, final AlertCallback target) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The builder's setCancelable(false) is overridden by the dialog's own setCancelable call
        // after create, so isCancelable alone decides whether back or outside taps dismiss it.
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(positiveButton,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                target.PositiveMethod(dialog, id);
                            }
                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(isCancelable);
        alertDialog.show();
        // With isCancelable false no cancel listener is attached, so this method never leads to
        // NegativeMethod.
        if (isCancelable) {
            alertDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            target.NegativeMethod(null, 0);
                        }
                    });
        }

    }
}
