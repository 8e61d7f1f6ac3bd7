/*
 * Stand-in for android.support.wearable.view.ProgressSpinner (Wear support library), which no
 * registry serves. The watch layout inflates it; the code only casts it.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate round progress indicator.
 */
public class ProgressSpinner extends ProgressBar {

    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
