/*
 * Robolectric tests of the read-me screen. The screen shows the stored per-install id and, when
 * its store row is tapped, opens the store listing through the market scheme. When that scheme
 * cannot be resolved, it opens the web address instead.
 */
package com.calrora.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.calrora.NewMainActivity;
import com.calrora.R;
import com.calrora.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReadMeActivityTest {

    private static final String HTTPS = "https://play.google.com/store/apps/details?id=com.calrora";

    /**
     * Taps the store row and returns the intent the activity started, or null if it started none.
     */
    private static Intent storeIntent(ReadMeActivity activity) {
        TestSupport.click(activity.findViewById(R.id.goToPlayStoreLinearLayout));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheStoredIdAndOpensTheMarketListing() {
        // Launching first creates and stores userId, which the screen then prints.
        TestSupport.launch();
        ReadMeActivity activity = Robolectric.setupActivity(ReadMeActivity.class);

        String text = ((TextView) activity.findViewById(R.id.contentTextView)).getText().toString();
        assertTrue(NewMainActivity.userId.length() > 0);
        assertTrue(text, text.startsWith("您的ID為\n" + NewMainActivity.userId + "\n"));
        Intent intent = storeIntent(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Without activity checking, Robolectric records the market intent even though nothing
        // handles it.
        assertEquals("market://details?id=com.calrora", intent.getDataString());
    }

    @Test
    public void fallsBackToTheWebListingWhenNothingHandlesMarketLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, starting an unresolved intent fails. Only the web address gets
        // a resolver, so the market intent cannot start and the recorded intent is the web one.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(HTTPS)), browser);
        ReadMeActivity activity = Robolectric.setupActivity(ReadMeActivity.class);

        Intent intent = storeIntent(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(HTTPS, intent.getDataString());
    }
}
