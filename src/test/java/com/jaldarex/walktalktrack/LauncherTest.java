package com.jaldarex.walktalktrack;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaldarex.walktalktrack.application.AppConstants;
import com.jaldarex.walktalktrack.database.flow.FlowRepository;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.splash.SplashActivity;
import com.jaldarex.walktalktrack.utilities.SharedPrefSingleton;
import com.jaldarex.walktalktrack.welcome.WelcomeActivity;
import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the launcher sends a new user to Welcome and a registered user home.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void newUserSeesWelcomePages() {
        // setup() takes the splash through create, start, resume and visible, so the started
        // screen can be read at once without idling the looper.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).create().start().resume().visible().get();
        View join = welcome.findViewById(R.id.btnJoinStudy);
        View already = welcome.findViewById(R.id.already_participating);
        // Work posted to the main looper runs before the buttons are checked, so state set after
        // layout is what gets asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(join.isEnabled());
        assertTrue(already.isEnabled());

        ViewPager pager = welcome.findViewById(R.id.container);
        PageIndicatorView indicator = welcome.findViewById(R.id.pageIndicatorView);
        assertEquals(5, pager.getAdapter().getCount());
        int[] titles = {R.string.welcome_to_walktalktrack, R.string.how_this_study_works,
                R.string.what_is_walktalktrack, R.string.who_can_participate, R.string.who_we_are};
        for (int page = 0; page < 5; page++) {
            // Passing false skips the scroll animation, and the idle that follows lets the
            // indicator catch up; for example, page 2 must select indicator 2 and show
            // what_is_walktalktrack.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, indicator.getSelection());
            assertTrue(pageTitles(pager).contains(welcome.getString(titles[page])));
        }
    }

    @Test
    public void registeredUserLandsHomeWithTabs() {
        // The saved token and the finished additional-info flow together are what make the splash
        // treat this install as a registered user.
        SharedPrefSingleton.getInstance().saveString(SharedPrefSingleton.ACCESS_TOKEN, "token");
        FlowRepository.getInstance().saveFlow(AppConstants.ADDITIONAL_INFO_FLOW, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomBarActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<BottomBarActivity> controller = Robolectric.buildActivity(BottomBarActivity.class, next).setup();
        BottomBarActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        assertEquals(3, tabs.getMenu().size());
        assertEquals(R.id.action_activities, tabs.getSelectedItemId());

        // Back home after another screen, the watch's emergency call is offered once.
        Screens.assertCallOfferedOnceAfterResume(controller);
    }

    /**
     * ViewPager keeps only the pages near the current one as children, so the titles of every
     * attached child are gathered and the test checks containment, not position.
     */
    private static List<String> pageTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

}
