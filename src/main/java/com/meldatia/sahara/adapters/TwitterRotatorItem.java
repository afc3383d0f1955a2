/*
 * Builds the Twitter ticker row of the home list, a ViewPager with one TwitterSlidingFragment per
 * tweet, plus a header bar, an arrow badge and a scrolling page indicator. getTwitterView reads
 * tweets from the shared per-position cache or the database, and on a cache miss while online it
 * starts a fetch. onTwitterFeedResponseReceived sorts the result newest first, stores it in the
 * database and the cache, and notifies the adapter, so the row is built again from the cache.
 * setTwitterView wires up the pager and the indicator, and when the feed group asks for auto
 * advance it starts a Timer whose SwitchPageTask steps the pages on the UI thread. The pager,
 * adapter and indicator fields are replaced on each build and are shared by the timer and the
 * listeners.
 */
package com.meldatia.sahara.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.controllers.TwitterFeedInteractorImp;
import com.meldatia.sahara.customviews.GalleryPageIndicatorView;
import com.meldatia.sahara.customviews.IndicatorHorizontalScroller;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.fragments.HomeFragment;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.model.weather.CurrentCondition;
import com.meldatia.sahara.util.NetworkReachability;
import com.meldatia.sahara.util.Utils;
import com.meldatia.sahara.views.OnSierraResponse;
import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is a Twitter ticker view class which implements {@link OnSierraResponse}
 */

class TwitterRotatorItem extends HomeFragmentBaseItem implements OnSierraResponse {
    /**
     * Static, so it is shared by every instance; while it is true, a timer tick leaves the current
     * page where it is.
     */
    private static boolean isPagerTouched = false;
    private TwitterFeedGroup twitterFeedGroup;
    private Context mContext;
    private HomeFragmentAdapter homeFragmentAdapter;
    private List<BaseModel> baseModels;
    private ViewPager mTwitterPager;
    private TwitterRotatorAdapter twitterRotatorAdapter;
    /**
     * The one timer that drives auto advance. SwitchPage replaces it and closeTimer cancels it.
     */
    private Timer timer = new Timer();
    private TwitterFeedInteractorImp twitterFeedInteractorImp;
    /**
     * Parsed from the feed group in getTwitterView, then read by setTwitterView and by the fetch
     * callback to decide whether to start or hook up the timer.
     */
    private boolean autoAdvance;
    private GalleryPageIndicatorView mGalleryPageIndicatorView;
    private IndicatorHorizontalScroller mHorizontalScrollView;
    private int mSingleIndicatorSize;
    private LinearLayout mIndicatorContainer;
    private FrameLayout mCircleArrowContainer;
    /**
     * Position last passed to updateIndicator, compared with the new position to pick the scroll
     * direction. It is only updated when there are more pages than visible indicators.
     */
    private int mLastPage;

    /**
     * The context must be a FragmentActivity, because setTwitterView casts it to one, and an
     * Activity, because SwitchPageTask casts it to one.
     */
    TwitterRotatorItem(Context context, List<BaseModel> baseModels, HomeFragmentAdapter homeFragmentAdapter) {
        super(context);
        this.mContext = context;
        this.homeFragmentAdapter = homeFragmentAdapter;
        this.baseModels = baseModels;
        // This instance registers itself as the response listener. getTwitterView replaces this
        // interactor on every call.
        twitterFeedInteractorImp = new TwitterFeedInteractorImp(this);
    }

    /**
     * The position is ignored, so every row built by this item reports the Twitter item type.
     */
    public int getViewType(int _position) {
        return SaharaConstants.ListItemType.TWITTER_ITEM;
    }

    @Override
    public void onTroveResponseReceived(List<BaseModel> poiLists) {
    }

    @Override
    public void onWeatherResponseReceived(CurrentCondition currentCondition) {
    }

    /**
     * Cache lookup is keyed by adapter position. On a miss the stored list is used and a fetch
     * starts if online. The fetch result fills the cache and notifies the adapter, so this runs
     * again and takes the cache path. An empty list leaves iView as passed in, or shows the
     * loading view when none was passed.
     */
    View getTwitterView(final int _position, View iView, ViewGroup iViewGroup) {
        /*
         * Tweets are taken from the in-memory cache first, otherwise from the
         * database, and a fresh fetch is started when online. While no tweets
         * are available a loading view is shown.
         */
        twitterFeedInteractorImp = new TwitterFeedInteractorImp(this);
        // The model at this position must be a TwitterFeedGroup, otherwise the cast throws
        // ClassCastException.
        twitterFeedGroup = (TwitterFeedGroup) baseModels.get(_position);
        // parseBoolean returns true only for "true" in any case; null or any other text gives
        // false.
        autoAdvance = Boolean.parseBoolean(twitterFeedGroup.getAutoAdvance());
        // The key is the adapter position, the same key that onTwitterFeedResponseReceived writes
        // under.
        List<TweetBox> tweetBoxesLocal = SaharaConstants.tweetsByPosition.get(new Integer(_position));
        if (tweetBoxesLocal == null) {
            tweetBoxesLocal = DatabaseManager.getTweetBoxListFromDb(twitterFeedGroup);
            if (NetworkReachability.checkInternetConnectivity(mContext)) {
                twitterFeedInteractorImp.fetchResponse(twitterFeedGroup, _position);
            }
        }
        ViewHolder viewHolder;
        // Example: on a cache miss where the database gives an empty list and iView is null, the
        // loading view is returned.
        if (tweetBoxesLocal == null || (tweetBoxesLocal.isEmpty() && iView == null)) {
            return LayoutInflater.from(mContext).inflate(R.layout.loading_tweets, iViewGroup, false);
        } else {
            // A non-empty list always inflates a fresh cell instead of reusing iView, so fragments
            // and a pager adapter are built anew on each call.
            if (tweetBoxesLocal.size() > 0) {
                viewHolder = new ViewHolder();
                iView = prepareView(R.layout.twitter_ticker_cell, iViewGroup);
                setTwitterView(iView, tweetBoxesLocal);
                iView.setTag(viewHolder);
            }
        }
        // Only rows at positions 0, 1 and 2 fade in.
        if (_position < 3) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            iView.startAnimation(animation);
        }

        return iView;
    }

    /**
     * Tints the circular badge with the default color; the badge background must be a
     * GradientDrawable for the cast to work. The arrow is drawn from an SVG resource as a
     * PictureDrawable, which needs a software layer on older Android versions.
     */
    private void setArrowView(final View iView) {
        mCircleArrowContainer = (FrameLayout) iView.findViewById(R.id.circle_arrow_background);
        ((GradientDrawable) mCircleArrowContainer.getBackground())
                .setColor(Color.parseColor(ApplicationColors.getInstance().getmColorDefault()));
        ImageView mArrowImageView = (ImageView) iView.findViewById(R.id.arrow_img);
        SVG svg = SVGParser.getSVGFromResource(mContext.getResources(), R.raw.arrow);
        mArrowImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mArrowImageView.setImageDrawable(svg.createPictureDrawable());
    }

    /**
     * Returns a height in dp, which onPreDraw converts to pixels. Densities of 3.0 and above give
     * 320 dp and all lower densities give 280; for example, density 2.75 gives 280.
     */
    private int getTwitterPagerHeight(Context mContext) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int height = 320;
        double density = metrics.density;;
        if (density >= 4.0) {
            height = 320;
        } else if (density >= 3.0 && density < 4.0) {
            height = 320;
        } else if (density >= 2.0 && density < 3.0) {
            height = 280;
        } else if (density >= 1.5 && density < 2.0) {
            height = 280;
        } else {
            height = 280;
        }
        return height;
    }

    /**
     * Builds one fragment per tweet in list order, so the pager shows the newest tweet first once
     * the list has been sorted.
     */
    private void setTwitterView(View view, List<TweetBox> tweetBoxesLocal) {
        LinearLayout headerLine = (LinearLayout) view.findViewById(R.id.header_line);
        headerLine.setBackgroundColor(Color.parseColor(ApplicationColors.getInstance().getmColorHeading()));
        ArrayList<TwitterSlidingFragment> tweetFragments = new ArrayList<TwitterSlidingFragment>();
        TwitterSlidingFragment tsf = null;
        for (TweetBox tweetBox : tweetBoxesLocal) {
            tsf = TwitterSlidingFragment.newInstance(tweetBox, twitterFeedGroup);
            tweetFragments.add(tsf);
        }
        mTwitterPager = (ViewPager) view.findViewById(R.id.twitterPager);
        GradientDrawable shape = new GradientDrawable();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners. Only the last pair is nonzero, so only the bottom-left corner is
        // rounded, by 12 dp.
        float radii[] = {0, 0, 0, 0, 0, 0, Utils.convertDptoPixel(mContext, 12),
                Utils.convertDptoPixel(mContext, 12)};
        shape.setCornerRadii(radii);
        shape.setColor(Color.parseColor(ApplicationColors.getInstance().getmColorTwitterBar()));
        // This shape replaces the heading-color background set above, so the bar is shown in the
        // Twitter bar color.
        headerLine.setBackgroundDrawable(shape);
        // The fragments are managed by the hosting activity's support FragmentManager, which is
        // reached through the cast context.
        twitterRotatorAdapter = new TwitterRotatorAdapter(((FragmentActivity) mContext).getSupportFragmentManager(),
                mContext, tweetFragments);
        mTwitterPager.setAdapter(twitterRotatorAdapter);
        setArrowView(view);
        // Sets the pager's height on the first pre-draw pass, then removes itself; returning true
        // lets the draw go ahead.
        mTwitterPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        Utils.convertDptoPixel(mContext, getTwitterPagerHeight(mContext)));
                mTwitterPager.setLayoutParams(layoutParams);
                mTwitterPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        mTwitterPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // Must run after setAdapter, because it reads page counts from twitterRotatorAdapter.
        configurePageIndicator(view);
        // Must run after configurePageIndicator and setArrowView, because updateIndicator uses the
        // indicator view and the arrow container that they assign.
        updateIndicator(0);
        try {
            if (autoAdvance == true) {
                // With 2 as the argument, the first switch comes after 6 s and each later switch
                // every (2 * 2) * 1000 = 4000 ms.
                SwitchPage(2);
            }
        } catch (Exception e) {
            Log.v("SwitchPage", e.getMessage());
        }
    }

    /**
     * The repeat period is twice pageSwitchSecond in seconds, and the first tick is always delayed
     * by 6000 ms.
     */
    public void SwitchPage(int pageSwitchSecond) {
        // A timer started earlier is cancelled first, so only one runs and closeTimer reaches it.
        closeTimer();
        // A cancelled Timer cannot take new tasks, so a new one is created.
        timer = new Timer();
        timer.schedule(new SwitchPageTask(), 6000, (pageSwitchSecond * 2) * 1000);
    }

    /**
     * A null or empty result is ignored and the cache entry stays unset, so the next
     * getTwitterView call reads the database again and starts another fetch if online.
     */
    @Override
    public void onTwitterFeedResponseReceived(List<TweetBox> tweetBoxesLocal, int _position, String uniqueKey) {
        if (tweetBoxesLocal != null) {
            if (tweetBoxesLocal.size() > 0) {
                sortInLIFO(tweetBoxesLocal);
                DatabaseManager.saveTweetBoxListToDB(uniqueKey, tweetBoxesLocal);
                SaharaConstants.tweetsByPosition.remove(_position);
                // Replaces the cached list for this position, which the next getTwitterView call
                // will find.
                SaharaConstants.tweetsByPosition.put(_position, tweetBoxesLocal);
                // Rebuilds the rows, so getTwitterView runs again and takes the cache path.
                homeFragmentAdapter.notifyDataSetChanged();
                if (autoAdvance == true) {
                    // create object and inject
                    HomeFragment.setOnTimerStop(new HomeFragment.TwitterRotatorStop() {
                        @Override
                        public void closeTwitterRotate() {
                            closeTimer();
                        }

                        @Override
                        public void startTwitterRotate() {
                            SwitchPage(2);
                        }
                    });
                }
            }
        }
    }

    /**
     * The indicator strip is 200 dp wide and is split into TOTAL_VISIBLE_INDICATORS slots by
     * integer division; each dot's radius is a quarter of a slot.
     */
    private void configurePageIndicator(View sliderLayout) {
        mHorizontalScrollView = (IndicatorHorizontalScroller) sliderLayout.findViewById(R.id.horizontal_indicator);
        mHorizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch, so the user cannot drag the indicator; it only moves
                // through customSmoothScrollBy in updateIndicator.
                return true;
            }
        });
        mGalleryPageIndicatorView = new GalleryPageIndicatorView(mContext);
        mIndicatorContainer = (LinearLayout) sliderLayout.findViewById(R.id.indicator_container);
        int mIndicatorSize = Utils.convertDptoPixel(mContext, 200);
        mHorizontalScrollView.getLayoutParams().width = mIndicatorSize;

        /**
         * To define indicator width and radius
         */
        mSingleIndicatorSize = mIndicatorSize / GalleryPageIndicatorView.TOTAL_VISIBLE_INDICATORS;
        int mRadius = mSingleIndicatorSize / 4;
        mGalleryPageIndicatorView.setIndicatorSize(mSingleIndicatorSize);
        mGalleryPageIndicatorView.setIndicatorRadius(mRadius);
        mGalleryPageIndicatorView
                .setSelectedColor(Color.parseColor(ApplicationColors.getInstance().getmColorTwitterBar()));
        /**
         * To set layout params of GalleryPageIndicatorView
         */
        int mWidth = twitterRotatorAdapter.getCountForIndicator() * mSingleIndicatorSize;
        LinearLayout.LayoutParams lnParam = new LinearLayout.LayoutParams(mWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mGalleryPageIndicatorView.setLayoutParams(lnParam);
        /**
         * To set total page count
         */
        mGalleryPageIndicatorView.setTotalPageCount(twitterRotatorAdapter.getCount());

    }

    /**
     * Hides the arrow badge on every page change. The indicator view is removed and then added
     * again, because adding a view that already has a parent throws IllegalStateException.
     */
    private void updateIndicator(int position) {
        mCircleArrowContainer.setVisibility(View.GONE);
        mGalleryPageIndicatorView.setSelectedPageNumber(position);
        mGalleryPageIndicatorView.setLastPage(mLastPage);
        mIndicatorContainer.removeView(mGalleryPageIndicatorView);
        mIndicatorContainer.addView(mGalleryPageIndicatorView);
        int mSize = twitterRotatorAdapter.getCount();
        /**
         * Scrolling indicator scrollview using custom method
         */
        if (mSize > GalleryPageIndicatorView.TOTAL_VISIBLE_INDICATORS) {
            int mPosition = position;
            int mSizeOfScroll = mSingleIndicatorSize;
            int mPixelValue;
            // Moving backward scrolls only for positions 7 up to size - 4; moving forward scrolls
            // only for positions 8 up to size - 3. Example: with 20 pages, going from 10 to 9
            // scrolls, because 9 > 6 and 9 < 17.
            if (mLastPage > position) {

                /**
                 * Check middle indicator active state. If IndicatorActive
                 * surpass the 6 items left padding then only should be provide
                 * the scrolling.
                 */
                if (mPosition > 6 && mPosition < mSize - 3) {

                    mPixelValue = Math.round(mGalleryPageIndicatorView.getX() - mSizeOfScroll);
                    mHorizontalScrollView.customSmoothScrollBy(mPixelValue, 0);
                }

            } else if (mLastPage < position) {
                /**
                 * Check middle indicator active state. If IndicatorActive
                 * surpass the 7 items right padding then only should be provide
                 * the scrolling.
                 */
                if (mPosition > 7 && mPosition < mSize - 2) {
                    mPixelValue = Math.round(mGalleryPageIndicatorView.getX() + mSizeOfScroll);
                    mHorizontalScrollView.customSmoothScrollBy(mPixelValue, 0);
                }

            }
            // With no more pages than visible indicators this line is skipped, so mLastPage keeps
            // its old value.
            mLastPage = position;
        }

    }

    /**
     * Runs on the Timer's background thread and posts the page change to the UI thread, where
     * ViewPager must be changed. This needs mContext to be an Activity.
     */
    private class SwitchPageTask extends TimerTask {

        @Override
        public void run() {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (!isPagerTouched) {
                            // Wraps at the last page back to item 0; otherwise advances by one.
                            if (mTwitterPager.getCurrentItem() == twitterRotatorAdapter.getCount() - 1) {
                                mTwitterPager.setCurrentItem(0);
                                // to reset indicator
                                updateIndicator(0);
                            } else {
                                // setCurrentItem fires onPageSelected, which moves the indicator
                                // through updateIndicator.
                                mTwitterPager.setCurrentItem(mTwitterPager.getCurrentItem() + 1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }

    }

    /**
     * Calling cancel on an already cancelled Timer has no further effect, so repeated stops are
     * harmless.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Later dates sort first. A date after the other gives -1, an earlier one 1, an equal one 0.
     */
    private void sortInLIFO(List<TweetBox> tweetBoxesLocal) {
        try {
            // Perform sorting on basis of date LIFO order
            Collections.sort(tweetBoxesLocal, new Comparator<Object>() {

                @Override
                public int compare(Object tb, Object tb2) {
                    String d1 = ((TweetBox) tb).getCreatedAt();
                    String d2 = ((TweetBox) tb2).getCreatedAt();
                    return compareDates(d1, d2);
                }

                private int compareDates(String d1, String d2) {
                    int r = 0;
                    // An unparseable createdAt becomes null, the comparison then throws, and the
                    // catch below logs "Sorting error" instead of letting the exception escape.
                    Date dd1 = formatStringToDate(d1);
                    // If after returns true and not equal ==> it is latest date
                    if (dd1.equals(formatStringToDate(d2))) {
                        r = 0;
                    } else {// not equal
                        if (dd1.before(formatStringToDate(d2))) {
                            r = 1;
                        } else {
                            // If none of equals, before or after holds, r stays 0.
                            if (dd1.after(formatStringToDate(d2))) {
                                r = -1;
                            }
                        }
                    }
                    return r;
                }

                private Date formatStringToDate(String date) {
                    Date theDate = null;
                    // The pattern reads weekday, month, day, time, zone offset and year with US
                    // month and day names. A new formatter is built for every parse, so each
                    // comparison creates up to four of them.
                    DateFormat inputFormat = new SimpleDateFormat(
                            "EEE MMM dd HH:mm:ss ZZZ yyyy", Locale.US);
                    inputFormat.setLenient(true);
                    try {
                        theDate = inputFormat.parse(date);
                    } catch (Exception e) {
                    }
                    return theDate;
                }
            });
        } catch (Exception e) {
            Log.v(TwitterFeedInteractorImp.class.getSimpleName(), "Sorting error");
        }

    }

}
