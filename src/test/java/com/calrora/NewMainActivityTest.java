/*
 * Checks that launching shows one tab title per page in menu order, and that tapping a title turns
 * the pager to that page and attaches its view.
 */
package com.calrora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calrora.calculator.Lotto539Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewMainActivityTest {

    @Test
    public void startShowsTheFourTabsAndTappingOneOpensItsPage() {
        NewMainActivity activity = Robolectric.setupActivity(NewMainActivity.class);
        // The tab layout's only child is the strip, whose children are the title TextViews.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
        String[] titles = new String[strip.getChildCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ((TextView) strip.getChildAt(i)).getText().toString();
        }
        assertEquals("666,帳務,539,設定", String.join(",", titles));

        strip.getChildAt(2).performClick();
        // Idling lets the pager create and attach the 539 page before its static view field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Lotto539Fragment.textView2.isAttachedToWindow());
    }
}
