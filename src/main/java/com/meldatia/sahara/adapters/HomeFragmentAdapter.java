package com.meldatia.sahara.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.meldatia.sahara.R;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * This {@link BaseAdapter} class builds the home feed rows, choosing a view by item type
 */
public class HomeFragmentAdapter extends BaseAdapter implements SaharaConstants.ListItemType{
    private Context context;
    private List<BaseModel> baseModels = new ArrayList<>();
    private List<Integer> mItemTypeList = new ArrayList<>();
    private HomeFragmentCardItem mHomeFragmentCardItem;
    private TwitterRotatorItem mTwitterRotatorItem = null;
    private HomeFragmentGalleryItem mHomeFragmentGalleryItem;

    private boolean isInAppFeedUpdated;

    /**
     * Constructor for {@link HomeFragmentAdapter}
     *
     * @param context            The {@link Context}
     * @param baseModels         The {@link BaseModel} {@link List}
     * @param itemTypeList       The {@link Integer} Item type {@link List}
     * @param cardStyleType      The style of the card {@link Integer}
     * @param isInAppFeedUpdated Boolean value indicating if the feed has been updated, animating card rows in
     */
    public HomeFragmentAdapter(Context context, List<BaseModel> baseModels, List<Integer> itemTypeList, int cardStyleType, boolean isInAppFeedUpdated) {
        // The lists are kept by reference, not copied, and must stay parallel. getCount follows
        // mItemTypeList while getItem indexes baseModels, so baseModels needs at least as many
        // entries.
        this.mItemTypeList = itemTypeList;
        this.baseModels = baseModels;
        this.isInAppFeedUpdated = isInAppFeedUpdated;
        this.context = context;
        // All three row builders read the same baseModels list.
        mHomeFragmentCardItem = new HomeFragmentCardItem(context, baseModels, cardStyleType);
        mTwitterRotatorItem = new TwitterRotatorItem(context, baseModels, this);
        mHomeFragmentGalleryItem = new HomeFragmentGalleryItem(context, baseModels);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return mItemTypeList.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public BaseModel getItem(int position) {
        return baseModels.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        return mItemTypeList.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public int getViewTypeCount() {
        // Counts the constants declared in ListItemType. Every value getItemViewType returns must
        // lie between 0 and this count minus one, so a new row type needs a new constant there.
        return SaharaConstants.ListItemType.class.getDeclaredFields().length;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView only passes back a convertView of the same view type, so each builder receives
        // a view it created.
        int viewType = getItemViewType(position);
        // 0: twitter rotator, 1: gallery, 3: card; other types keep the given view
        switch (viewType) {
            case TWITTER_ITEM:
                convertView = mTwitterRotatorItem.getTwitterView(position, convertView, parent);
                break;

            case GALLERY_ITEM:
                convertView = mHomeFragmentGalleryItem.getGalleryView(position, convertView, parent);
                break;

            case CARD_ITEM:
                convertView = mHomeFragmentCardItem.getCardView(position, convertView, parent);

                // The flag is fixed at construction. While it is set, every card bind animates,
                // including rows re-bound during scrolling.
                if (isInAppFeedUpdated) {
                    convertView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
                }
                break;
        }

        return convertView;
    }
}
