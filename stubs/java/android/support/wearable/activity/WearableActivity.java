/*
 * Stand-in for android.support.wearable.activity.WearableActivity (Wear support library), which
 * no registry serves. Only the member the watch screens call.
 */
package android.support.wearable.activity;

import android.app.Activity;

/**
 * Base activity of the watch screens. Ambient mode (a low-power always-on display) does not exist
 * here; the activity only remembers that it asked for it.
 */
public class WearableActivity extends Activity {

    private boolean mAmbientEnabled;

    /** Asks the watch to keep this activity shown in ambient mode instead of leaving it. */
    public final void setAmbientEnabled() {
        mAmbientEnabled = true;
    }

    @Override
    public String toString() {
        return super.toString() + "{ambientEnabled=" + mAmbientEnabled + "}";
    }
}
