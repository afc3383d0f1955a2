package com.meldatia.sahara.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the Twitter rotator: one page per tweet fragment, in list order.
 */
public class TwitterRotatorAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<TwitterSlidingFragment> mPages;

    public TwitterRotatorAdapter(FragmentManager fm, Context context, ArrayList<TwitterSlidingFragment> pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    /**
     * Dot slots the indicator strip is made wide for: one per page. Ten slots show at a time and
     * the rotator scrolls one slot per page from the ninth to the third-last, count - 10 in all,
     * which is exactly the strip's overflow.
     */
    public int getInfiniteCountForIndicator() {
        return getCount();
    }
}
