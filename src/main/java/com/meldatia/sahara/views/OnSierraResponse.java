package com.meldatia.sahara.views;

import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.weather.CurrentCondition;

import java.util.List;

/**
 * Receives the results of the feed, weather and Twitter interactors.
 */
public interface OnSierraResponse {
    void onTroveResponseReceived(List<BaseModel> response);

    void onWeatherResponseReceived(CurrentCondition response);

    /**
     * position is the Twitter group's place in the feed; title is the group title its tweets are
     * stored under.
     */
    void onTwitterFeedResponseReceived(List<TweetBox> tweet, int position, String title);
}
