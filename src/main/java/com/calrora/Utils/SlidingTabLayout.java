/*
 * Builds a row of equally wide, clickable title views from a ViewPager's adapter and keeps a tab
 * strip in step with the pager. Titles are created afresh on each setViewPager call. A tap on a
 * title moves the pager, and pager scrolling is passed back to the strip as a position plus a
 * fraction.
 */
package com.calrora.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * The tab row above the ViewPager: a SlidingTabStrip holding one title per page. A tap on a title
 * selects its page, and the strip's indicator follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colours of the indicator and the dividers for each tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    private final SlidingTabStrip tabStrip;

    /**
     * Fill-viewport makes the strip at least as wide as this view, so the weighted titles spread
     * across the full width.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The pager's adapter must already be set, because getAdapter() is read for both the count and
     * the titles.
     */
    public void setViewPager(final ViewPager viewPager) {
        tabStrip.removeAllViews();
        // 16 dp converted to pixels: at density 2.0 this is 32 px on every side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView title = new TextView(getContext());
            title.setText(viewPager.getAdapter().getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            title.setPadding(padding, padding, padding, padding);
            final int position = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the row evenly, so four titles on a 1080 px strip get
            // 270 px each.
            tabStrip.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Halfway from page 1 to page 2 this passes 1 and 0.5.
                tabStrip.setSelectedPositionAndOffset(position, positionOffset);
            }
        });
    }
}
