package com.meldatia.sahara.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.customviews.GalleryPageIndicatorView;
import com.meldatia.sahara.customviews.IndicatorHorizontalScroller;
import com.meldatia.sahara.fragments.GallerySlidePageFragment;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.util.Utils;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.List;

/* The HomeFragmentGalleryItem is the brains of the Gallery set of items, Creating / deleting and recycling the views.
         Fields within each Gallery are populated here. */

public class HomeFragmentGalleryItem extends HomeFragmentBaseItem {

    // The total width of the indicator container, in dp
    private final int INDICATOR_CONTAINER_WIDTH = 200;
    // Keep track of the single indicator size
    private int mSingleIndicatorSize;
    private Context mContext;
    private FrameLayout mCircleArrowContainer;
    private int mLastPage;
    private List<BaseModel> baseModels;
    /**
     * The context must be a FragmentActivity, because setGalleryView casts it to get the fragment
     * manager.
     */
    public HomeFragmentGalleryItem(Context context, List<BaseModel> baseModels) {
        super(context);
        this.mContext = context;
        this.baseModels = baseModels;
    }

    /* Returning a View for the Datalist so that the Gallery Items on ListView can be updated */
    public View getGalleryView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. Each call inflates a new row and rebuilds its pager, adapter and
        // indicator.
        HomeFragmentBaseItem.ViewHolder vh = new HomeFragmentBaseItem.ViewHolder();
        View view = prepareView(R.layout.view_gallery_row, parent);
        findGalleryViews(view, vh);
        setGalleryView(view, vh.title, position);
        view.setTag(vh);
        /* Animates just the first few items, set by (position < x) */
        if (position < 3) {
            Animation animation = AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_in);
            view.startAnimation(animation);
        }
        return view;
    }

    /* Get View IDs and store them */
    protected void findGalleryViews(View view, HomeFragmentBaseItem.ViewHolder vh) {
        vh.title = (TextView) view.findViewById(R.id.title_gallery);
    }

    private void setArrowView(View view) {
        //Set the color to circle arrow background
        mCircleArrowContainer = (FrameLayout) view.findViewById(R.id.circle_arrow_background);
        GradientDrawable bgShape = (GradientDrawable) mCircleArrowContainer.getBackground();
        bgShape.setColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));

        ImageView arrowImage = (ImageView) view.findViewById(R.id.arrow_img);
        SVG arrow = SVGParser.getSVGFromResource(mContext.getResources(), R.raw.arrow);

        // Set the software layer
        arrowImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Draw the SVG by passing it into the SVG object
        arrowImage.setImageDrawable(arrow.createPictureDrawable());
    }

    /* Setting the actual values to views */
    private void setGalleryView(View view, View titleView, final int pos) {
        // The item must be a CardFeed with a non-null gallery URL list.
        CardFeed cardFeed = (CardFeed) baseModels.get(pos);
        ArrayList<String> urls = cardFeed.getGalleryImageUrls();
        TextView titleGallery = (TextView) view.findViewById(R.id.title_gallery);
        titleGallery.setText(cardFeed.getHeaderText());

        LinearLayout header_view_gallery = (LinearLayout) view.findViewById(R.id.header_line_gallery);
        header_view_gallery.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));

        //Setting the title color for the Gallery item
        titleGallery.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorHeading()));
        // One page fragment per image URL. Each fragment gets its index and the full URL list.
        final ArrayList<GallerySlidePageFragment> galleryFragments = new ArrayList<GallerySlidePageFragment>();
        for (int i = 0; i < urls.size(); i++) {
            galleryFragments.add(new GallerySlidePageFragment(i, urls.get(i), mContext, urls));
        }
        final ViewPager mGalleryPager = (ViewPager) view.findViewById(R.id.pager);

        final GalleryPagerAdapter mPagerAdapter = new GalleryPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), mContext, galleryFragments);
        // Each row's pager gets its own positive id, derived from the row position, so pagers in
        // different rows don't share an id.
        mGalleryPager.setId((pos + 1));
        mGalleryPager.setAdapter(mPagerAdapter);
        setArrowView(view);
        final GalleryPageIndicatorView mGalleryPageIndicatorView = new GalleryPageIndicatorView(mContext);
        final IndicatorHorizontalScroller mHorizontalScrollView = (IndicatorHorizontalScroller) view.findViewById(R.id.horizontal_indicator);
        final LinearLayout mIndicatorContainer = (LinearLayout) view.findViewById(R.id.indicator_container);
        mGalleryPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Keeps the pager at 16:9 of its current width, for example 1080 px wide gives 607
                // px, placed below the title. New params ask for another layout pass, so they are set
                // only when the height changes. Returning true lets the frame draw.
                int height = (int) (mGalleryPager.getWidth() * 0.5625f);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
                layoutParams.addRule(RelativeLayout.BELOW, titleGallery.getId());
                if (mGalleryPager.getLayoutParams().height != height)
                    mGalleryPager.setLayoutParams(layoutParams);
                return true;
            }
        });


        mGalleryPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            /* Called whenever there is a page swipe */
            @Override
            public void onPageSelected(final int position) {
                updateIndicator(position, mGalleryPageIndicatorView, mHorizontalScrollView, mIndicatorContainer, mPagerAdapter);
            }
        });

        // After configuring, page 0 is marked selected so the indicator is correct before any
        // swipe.
        configurePageIndicator(view, mGalleryPageIndicatorView, mHorizontalScrollView, mIndicatorContainer, mPagerAdapter);
        updateIndicator(0, mGalleryPageIndicatorView, mHorizontalScrollView, mIndicatorContainer, mPagerAdapter);
    }

    /* Set up the indicator for multiple pages */
    private void configurePageIndicator(View view, GalleryPageIndicatorView galleryPageIndicatorView, IndicatorHorizontalScroller horizontalScrollView, LinearLayout indicatorContainer, GalleryPagerAdapter galleryPagerAdapter) {
        // Set a blank onTouchListener so that users can't touch the scroll view to scroll it
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so the scroller moves only through code.
                return true;
            }
        });

        // The 200 dp container holds ten indicator slots. If it converts to 600 px at 3x density,
        // each slot is 60 px with a radius of 15.
        int totalContainerWidthPx = Utils.convertDptoPixel(mContext, INDICATOR_CONTAINER_WIDTH);
        horizontalScrollView.getLayoutParams().width = totalContainerWidthPx;
        // Reset the size of the indicator views
        mSingleIndicatorSize = totalContainerWidthPx / GalleryPageIndicatorView.TOTAL_VISIBLE_INDICATORS;
        int radius = mSingleIndicatorSize / 4;
        galleryPageIndicatorView.setIndicatorSize(mSingleIndicatorSize);
        galleryPageIndicatorView.setIndicatorRadius(radius);
        galleryPageIndicatorView.setSelectedColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));

        // Set the width of the GalleryPageIndicatorView
        int indicatorWidth = galleryPagerAdapter.getCount() * mSingleIndicatorSize;

        galleryPageIndicatorView.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        galleryPageIndicatorView.setTotalPageCount(galleryPagerAdapter.getCount());
    }

    /* Updates the list view indicator */
    public void updateIndicator(int currentPosition, GalleryPageIndicatorView galleryPageIndicatorView, IndicatorHorizontalScroller horizontalScrollView, LinearLayout indicatorContainer, GalleryPagerAdapter galleryPagerAdapter) {
        // This also runs for the initial page 0, so the arrow is hidden as soon as the row is set
        // up.
        mCircleArrowContainer.setVisibility(View.GONE);
        galleryPageIndicatorView.setSelectedPageNumber(currentPosition);
        // Update the last page var
        galleryPageIndicatorView.setLastPage(mLastPage);

        // Update the view
        indicatorContainer.removeView(galleryPageIndicatorView);
        indicatorContainer.addView(galleryPageIndicatorView);
        // If the total pages greater the 10 only then circular indicator smooth scroll
        if (galleryPagerAdapter.getCount() > GalleryPageIndicatorView.TOTAL_VISIBLE_INDICATORS) {
            // Check if we need to scroll right
            if (mLastPage < currentPosition) {
                int differential = mSingleIndicatorSize;

                // Only scroll when away from both ends of the indicator
                if ((currentPosition > 7) && (currentPosition < (galleryPagerAdapter.getCount() - 2))) {
                    // Smooth scroll right
                    horizontalScrollView.customSmoothScrollBy(Math.round(galleryPageIndicatorView.getX() + differential), 0);
                }

            } else if (mLastPage > currentPosition) { // Check if we need to scroll left
                int differential = mSingleIndicatorSize;

                // Only scroll when away from both ends of the indicator
                if ((currentPosition > 6) && (currentPosition < (galleryPagerAdapter.getCount() - 3))) {
                    horizontalScrollView.customSmoothScrollBy(Math.round(galleryPageIndicatorView.getX() - differential), 0);
                }
            }

            mLastPage = currentPosition;
        }
    }

    /* Returns the view type of gallery items */
    public int getViewType(int pos) {
        // View type 1 marks gallery rows. Card rows return 3.
        return SaharaConstants.ListItemType.GALLERY_ITEM;
    }
}
