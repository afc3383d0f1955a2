package com.meldatia.sahara.controllers;

import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.SaharaLogger;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.twitter.TweetBox;
import com.meldatia.sahara.model.weather.CurrentCondition;
import com.meldatia.sahara.views.OnSierraResponse;
import com.meldatia.sahara.views.SierraFeedRequesterView;

import java.util.List;

/**
 * Starts weather requests through its own WeatherInteractorImp and keeps an observer for the
 * results.
 */
public class WeatherPresenterImp implements OnSierraResponse {

    private SierraFeedRequesterView mFeedRequesterView;
    private static WeatherPresenterImp instance;
    private WeatherInteractorImp mWeatherInteractorImp;
    private WeatherPresenterImp() {
         mWeatherInteractorImp = new WeatherInteractorImp(this);
    }
    /**
     * Creates the instance of WeatherPresenterImp on the first call and keeps it
     *
     * @return the one instance of WeatherPresenterImp
     */
    public static WeatherPresenterImp getInstance() {
        // Every caller gets the same instance, so the observer one caller sets is the one the
        // other's fetch reports to.
        synchronized (WeatherPresenterImp.class) {
            if (instance == null) instance = new WeatherPresenterImp();
            return instance;
        }
    }
    /**
     * method to fetch data from webservice
     * */
    public void fetchData() {

        this.mWeatherInteractorImp.fetchResponse();
    }
    /**
     * Set the Observer for as an interface {@link SierraFeedRequesterView}*/
    public void setObserver (SierraFeedRequesterView feedRequesterView) {
         this.mFeedRequesterView = feedRequesterView;
    }
    /**
     * WeatherInteractorImp delivers its results here, and this method ignores them.
     */
    @Override
    public void onTroveResponseReceived(List<BaseModel> response) {

    }
    @Override
    public void onTwitterFeedResponseReceived(List<TweetBox> tweet, int position, String title) {

    }
    @Override
    public void onWeatherResponseReceived(CurrentCondition response) {
        // Only the case with no observer is logged. When an observer is set, nothing is forwarded
        // to it.
        if (mFeedRequesterView == null) {
            SaharaLogger.c(SaharaConstants.DEBUG_TAG, "RESPONSE RECEIVED BUT NO REQUESTER SET IN SierraFeedsPresenterImp");
        }
    }
}
