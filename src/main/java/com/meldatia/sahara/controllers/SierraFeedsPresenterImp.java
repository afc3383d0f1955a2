/*
 * Loads feed cards either from the network through a SierraFeedInteractorImp or from the copy
 * DatabaseManager has stored, then reshapes them for a SierraFeedRequesterView. Both paths end in
 * onTroveResponseReceived, which rebuilds two parallel lists, the models and one view-type code
 * per model, and passes both to the observer. setObserver has to be called before a result
 * arrives, or the result is only logged. Weather and tweet callbacks do nothing here.
 */
package com.meldatia.sahara.controllers;

import android.content.Context;

import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.SaharaLogger;
import com.meldatia.sahara.database.DatabaseManager;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.model.weather.CurrentCondition;
import com.meldatia.sahara.views.OnSierraResponse;
import com.meldatia.sahara.views.SierraFeedRequesterView;

import java.util.ArrayList;
import java.util.List;

public class SierraFeedsPresenterImp implements OnSierraResponse {

    private SierraFeedRequesterView feedRequesterView;
    private SierraFeedInteractorImp sierraFeedInteractorImp;
    /**
     * Both lists are cleared and refilled on every response rather than replaced, so the observer
     * keeps receiving the same two list objects.
     */
    private List<BaseModel> mFeedItemList;
    private List<Integer> mCardsItemTypeList = new ArrayList<>();

    private SierraFeedsPresenterImp() {
        sierraFeedInteractorImp = new SierraFeedInteractorImp(this);
        mFeedItemList = new ArrayList<BaseModel>();
    }

    /**
     * Returns a new instance of SierraFeedsPresenterImp
     */
    public static SierraFeedsPresenterImp getInstance() {
        // Each call builds a fresh presenter with its own interactor and empty lists, so callers
        // share no state.
        synchronized (SierraFeedsPresenterImp.class) {
            return new SierraFeedsPresenterImp();
        }
    }

    /**
     * method to fetch data  from local storage or from network
     *
     * @param isFromNetwork : tells whether to request data from network or local storage
     */
    public void fetchData(Context context, boolean isFromNetwork, int menuIndex) {
        if (isFromNetwork) {
            this.sierraFeedInteractorImp.fetchResponse(context, menuIndex);
        } else {
            // With a null context the local path does nothing: no database read and no network
            // fallback.
            if(context!=null) {
                List<BaseModel> responseList = DatabaseManager.deserializeBaseModel(context);
                // A null result from the database falls back to the network for the same menu
                // entry. Otherwise the stored list goes straight into the callback a network
                // response would use.
                if(responseList==null)
                    this.sierraFeedInteractorImp.fetchResponse(context, menuIndex);
                else
                    onTroveResponseReceived(responseList);
            }
        }
    }

    @Override
    public void onTroveResponseReceived(List<BaseModel> response) {
        if (feedRequesterView == null) {
            SaharaLogger.c(SaharaConstants.DEBUG_TAG, "RESPONSE RECEIVED BUT NO REQUESTER SET IN SierraFeedsPresenterImp");
        } else {
            /*****************Start: Arranging cards into the list of adapter *****************/

            setUpCardItemsListTree(response);

            /****************** End: Arranging cards into the list of adapter *****************/
            feedRequesterView.onTroveResponseReceived(mFeedItemList, mCardsItemTypeList);
        }

    }

    /**
     * to Set the Observer for as an interface {@link SierraFeedRequesterView}
     */
    public void setObserver(SierraFeedRequesterView feedRequesterView) {
        this.feedRequesterView = feedRequesterView;
    }

    /**
     * To set up each type cards List
     */
    private void setUpCardItemsListTree(List<BaseModel> response) {
        // Clearing first keeps the two lists aligned index by index with this response only.
        mCardsItemTypeList.clear();
        mFeedItemList.clear();
        for(int i =0; i<response.size(); i++){

            BaseModel baseModel = response.get(i);
            String cardType = null;
            // Each model is first tried as a CardFeed, and when that cast fails the catch treats
            // it as a TwitterFeedGroup. Any other BaseModel subtype makes the second cast throw
            // ClassCastException out of this method. For example, [CardFeed of type "gallery",
            // TwitterFeedGroup of type "Twitter"] yields the codes GALLERY_ITEM then TWITTER_ITEM.
            try{
                CardFeed cardFeed = (CardFeed) baseModel;
                cardType = cardFeed.getType();
                mFeedItemList.add(cardFeed);
            }catch (Exception e){
                TwitterFeedGroup twitterFeedGroup = (TwitterFeedGroup)baseModel;
                cardType = twitterFeedGroup.getType();
                mFeedItemList.add(twitterFeedGroup);
            }

            // Type codes, case-insensitive: Twitter 0, Gallery 1, any other type, null included, 3,
            // so the two lists keep the same length.
            if(cardType!=null&&cardType.equalsIgnoreCase("Twitter"))
                mCardsItemTypeList.add(SaharaConstants.ListItemType.TWITTER_ITEM);
            else if(cardType!=null&&cardType.equalsIgnoreCase("Gallery"))
                mCardsItemTypeList.add(SaharaConstants.ListItemType.GALLERY_ITEM);
            else
                mCardsItemTypeList.add(SaharaConstants.ListItemType.CARD_ITEM);

        }

    }

    /**
     * This presenter ignores weather and tweet results.
     */
    @Override
    public void onWeatherResponseReceived(CurrentCondition response) {

    }

    @Override
    public void onTwitterFeedResponseReceived(List<TweetBox> tweet, int position, String title) {


    }

}
