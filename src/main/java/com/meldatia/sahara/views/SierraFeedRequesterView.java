package com.meldatia.sahara.views;

import com.meldatia.sahara.model.BaseModel;

import java.util.List;

/**
 * The screen that shows a SierraFeed: given the feed items and the card type of each.
 */
public interface SierraFeedRequesterView {
    void onTroveResponseReceived(List<BaseModel> baseModels, List<Integer> cardsItemTypeList);
}
