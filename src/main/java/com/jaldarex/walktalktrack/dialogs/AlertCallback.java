/*
 * Interface through which a dialog reports its positive-button press or its cancellation.
 */
package com.jaldarex.walktalktrack.dialogs;

import android.content.DialogInterface;

public interface AlertCallback {
    void PositiveMethod(DialogInterface dialog, int id);
    void NegativeMethod(DialogInterface dialog, int id);
}
