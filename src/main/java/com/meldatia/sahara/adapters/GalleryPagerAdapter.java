package com.meldatia.sahara.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meldatia.sahara.fragments.GallerySlidePageFragment;

import java.util.ArrayList;

/**
 * Pages of one gallery row: one page per image fragment, in list order. The row's indicator
 * draws one dot per page.
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<GallerySlidePageFragment> mPages;

    public GalleryPagerAdapter(FragmentManager fm, Context context, ArrayList<GallerySlidePageFragment> pages) {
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
