package com.meldatia.sahara.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of one gallery row: one page per image fragment, in list order. The row's indicator
 * draws one dot per page. The Twitter rotator pages its tweets the same way.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<? extends Fragment> mPages;

    public GalleryPagerAdapter(FragmentManager fm, Context context, ArrayList<? extends Fragment> pages) {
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
}
