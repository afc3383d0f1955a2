package com.meldatia.sahara.adapters;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages of the Twitter rotator: one page per tweet fragment, in list order.
 */
public class TwitterRotatorAdapter extends GalleryPagerAdapter {

    public TwitterRotatorAdapter(FragmentManager fm, Context context, ArrayList<TwitterSlidingFragment> pages) {
        super(fm, context, pages);
    }

    /**
     * Dot slots the indicator strip is made wide for: one per page. Ten slots show at a time and
     * the rotator scrolls one slot per page from the ninth to the third-last, count - 10 in all,
     * which is exactly the strip's overflow.
     */
    public int getCountForIndicator() {
        return getCount();
    }
}
