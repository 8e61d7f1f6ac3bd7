/*
 * Signs up a participant, opens the home screen, switches to the news tab and checks that the feed
 * from the study server is listed as exactly two rows with their titles and the first item's date.
 * Tapping the first row must start DescriptionActivity with the article's URL in its "html_file"
 * extra, and building that activity from the same intent must load that URL into its WebView. The
 * text helper reads one TextView of a row.
 */
package com.jaldarex.walktalktrack.screens.bottombar.newsfeed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldarex.testing.Screens;
import com.jaldarex.testing.StudyServerRule;
import com.jaldarex.walktalktrack.R;
import com.jaldarex.walktalktrack.screens.bottombar.BottomBarActivity;
import com.jaldarex.walktalktrack.screens.bottombar.learn.DescriptionActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static com.jaldarex.testing.Screens.idle;
import static com.jaldarex.testing.Screens.tap;
import static com.jaldarex.testing.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * News tab: the feed of the study server stand-in (GET /rss) is listed with each item's title and
 * date, and tapping an item opens its article in DescriptionActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFlowTest {

    /**
     * JUnit runs the rule around each test; the address it serves on, read through mServer.get(),
     * is the base of the article URL checked below.
     */
    @Rule
    public final StudyServerRule mServer = new StudyServerRule();

    @Test
    public void feedItemsAreListedAndOpenTheirArticle() throws Exception {
        Screens.signUp("reader@mail.example", "Sam Reader");
        BottomBarActivity home = Robolectric.buildActivity(BottomBarActivity.class).setup().get();
        // The user waits for the Activities tab to load before turning to the news.
        RecyclerView activities = home.findViewById(R.id.activity_recycler);
        // The news tab is opened only once the Activities list has an adapter and rows, so the
        // home screen's first load has finished.
        waitFor(() -> activities.getAdapter() != null && activities.getChildCount() > 0);
        home.findViewById(R.id.action_newsfeed).performClick();
        idle();
        RecyclerView feed = home.findViewById(R.id.feed_view);
        // waitFor keeps polling until the feed request is answered and both items are laid out; a
        // third item would keep the condition false.
        waitFor(() -> feed.getAdapter() != null && feed.getChildCount() == 2);
        View first = feed.getChildAt(0);
        assertEquals("Getting ready for your walk test", text(first, R.id.title));
        assertEquals("Mon, 15 Jan 2024 10:00:00 +0000", text(first, R.id.time));
        assertEquals("Why weekly surveys matter", text(feed.getChildAt(1), R.id.title));

        // The tap may start other activities first, so the loop skips started intents until it
        // finds the one for DescriptionActivity.
        tap(feed, first);
        Intent started = shadowOf(home).getNextStartedActivity();
        while (!DescriptionActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(home).getNextStartedActivity();
        }
        // The expected URL joins the server's address with the article's path /files/news-1.html.
        String link = "http://" + mServer.get().getAddress() + "/files/news-1.html";
        assertEquals(link, started.getStringExtra("html_file"));
        // Building the article screen from the very intent the tap started checks that the extra
        // alone drives what the WebView loads.
        DescriptionActivity article = Robolectric.buildActivity(DescriptionActivity.class, started).setup().get();
        assertEquals(link, shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Casts the view with the given id inside the row to TextView and returns its text as a
     * String.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
