package com.meldatia.sahara.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.animation.DepthPageTransformer;
import com.meldatia.sahara.fragments.ImageDetailFragment;
import com.meldatia.sahara.views.CustomViewPager;

import java.util.ArrayList;

/**
 * Provides full-screen slide-show functionality for gallery images.
 * <p/>
 * This activity includes a <code>ViewPager</code> to facilitate the loading of images.
 */
public class ImageDetailActivity extends FragmentActivity {


    private ArrayList<String> mImageUrls;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_detail_pager);

        // The intent must carry GALLERY_IMAGES_LIST, because size() is called on it below without
        // a null check.
        mImageUrls = (ArrayList<String>) getIntent().getSerializableExtra("GALLERY_IMAGES_LIST");
        // -1 means no start position was given, and the pager stays on the first page.
        int mPagerPosition = getIntent().getIntExtra("GALLERY_IMAGE_POSITION", -1);

        // Set up ViewPager and backing adapter
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), mImageUrls.size());
        CustomViewPager mPager = (CustomViewPager) findViewById(R.id.pager);
        mPager.setPageTransformer(true, new DepthPageTransformer());
        mPager.setAdapter(mAdapter);
        // Keeps two pages on each side of the current one alive.
        mPager.setOffscreenPageLimit(2);

        // Set the current item based on the extra passed in to this activity
        if (mPagerPosition != -1) {
            mPager.setCurrentItem(mPagerPosition);
        }

        // The tracker may be null, in which case the screen is not logged.
        if(SaharaApplication.getInstance().getGaTracker() != null){
            SaharaApplication.getInstance().getGaTracker().logScreen ("Gallery");
        }

        Button button_done = (Button) findViewById(R.id.button_done);
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The main adapter that backs the ViewPager. A subclass of FragmentStatePagerAdapter as there
     * could be a large number of items in the ViewPager and we don't want to retain them all in
     * memory at once but create/destroy them on the fly.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The count is fixed at construction, but getItem reads mImageUrls each time, so the list
         * must not shrink while the pager is shown.
         */
        private final int mSize;

        ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its own index, the total image count and its URL.
            return ImageDetailFragment.newInstance(position, mImageUrls.size(), mImageUrls.get(position));
        }
    }
}
