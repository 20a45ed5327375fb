/*
 * Serves a list of TitledFragment pages to a ViewPager, taking the page count, each title and each
 * fragment from the list by position. getItemId returns each fragment's own index, which
 * FragmentPagerAdapter uses to tag and reuse fragments instead of the bare position.
 */
package com.calrora.Utils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.LinkedList;

public class TabPagerAdapter extends FragmentPagerAdapter{
    LinkedList<TitledFragment> items;

    public TabPagerAdapter(FragmentManager fragmentManager, LinkedList<TitledFragment> items) {
        super(fragmentManager);
        this.items = items;
    }

    //頁數
    @Override
    public int getCount() {
        return items.size();
    }

    //回傳頁籤標題
    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }

    public long getItemId(int position) {
        return items.get(position).getIndex();
    }

    //回傳該頁的Fragment
    @Override
    public TitledFragment getItem(int position) {
        return items.get(position);
    }
}
