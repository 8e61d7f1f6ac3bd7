package com.jaldarex.walktalktrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldarex.walktalktrack.screens.MainActivity;
import com.jaldarex.walktalktrack.screens.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StudyServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as an example (not part of the test suite): with the study server stand-in
 * running on this machine, it starts a program from its launcher (the phone app's splash screen,
 * or the watch's MainActivity with -Dstart=watch), lets the main looper run, follows the screens
 * the program starts and prints the texts the last one shows.
 * Run: mvn -B test -Dtest=LauncherHost [-Dstart=watch]
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherHost {

    @Test
    public void startFromLauncher() throws Exception {
        StudyServer server = new StudyServer();
        server.start(StudyServer.DEFAULT_PORT);
        try {
            Class<? extends Activity> start = "watch".equals(System.getProperty("start"))
                    ? MainActivity.class : SplashActivity.class;
            Activity screen = Robolectric.buildActivity(start).setup().get();
            Intent next;
            while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            System.out.println(text.getText() + (text.isEnabled() ? "" : "  (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
