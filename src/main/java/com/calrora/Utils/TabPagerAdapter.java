package com.calrora.Utils;

import androidx.fragment.app.m;

import java.util.LinkedList;

public class TabPagerAdapter extends m{
    /**
     * Every method indexes items directly, so items must be set before use and position must be
     * below its size.
     */
    LinkedList<TitledFragment> items;

    //頁數
    @Override
    public int c() {
        return items.size();
    }

    //回傳頁籤標題
    @Override
    public CharSequence e(int position) {
        return items.get(position).getTitle();
    }

    public int getItemId(int position) {
        return items.get(position).getIndex();
    }

    //回傳該頁的Fragment
    @Override
    public TitledFragment p(int position) {
        return items.get(position);
    }
}
