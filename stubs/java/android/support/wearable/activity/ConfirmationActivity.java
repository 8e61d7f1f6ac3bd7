/*
 * Stand-in for android.support.wearable.activity.ConfirmationActivity (Wear support library),
 * which no registry serves. Declare it in the manifest like the real one.
 */
package android.support.wearable.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a short confirmation (a mark and the EXTRA_MESSAGE text) and closes itself after a moment.
 */
public class ConfirmationActivity extends Activity {

    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ANIMATION_TYPE = "animation_type";
    public static final int SUCCESS_ANIMATION = 1;

    private static final long DISPLAY_MILLIS = 1000;

    private final Handler mHandler = new Handler();
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);

        // Any type other than success shows a cross.
        int type = getIntent().getIntExtra(EXTRA_ANIMATION_TYPE, SUCCESS_ANIMATION);
        TextView mark = new TextView(this);
        mark.setText(type == SUCCESS_ANIMATION ? "\u2713" : "\u2717");
        mark.setTextSize(48);
        mark.setTextColor(type == SUCCESS_ANIMATION ? Color.GREEN : Color.RED);
        mark.setGravity(Gravity.CENTER);
        layout.addView(mark);

        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra(EXTRA_MESSAGE));
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        setContentView(layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHandler.postDelayed(mFinish, DISPLAY_MILLIS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mFinish);
    }
}
