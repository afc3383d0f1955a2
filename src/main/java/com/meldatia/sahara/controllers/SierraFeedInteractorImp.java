/*
 * Sends a GET for one configured menu entry through the app-wide Volley queue and acts as both the
 * success and the error listener for it. A successful JSON body is parsed by
 * SaharaParser.parseGroupFeeds, using the context saved by the latest fetchResponse call, and the
 * resulting models go to the OnSierraResponse listener. Failures are only logged.
 */
package com.meldatia.sahara.controllers;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.SaharaLogger;
import com.meldatia.sahara.common.SaharaParser;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.views.OnSierraResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SierraFeedInteractorImp implements Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Overwritten on each fetchResponse call and read only when a response arrives, so overlapping
     * fetches all parse with the most recent context.
     */
    private Context context;
    private OnSierraResponse mOnTroveResponse;
    private ArrayList<String> mNewListNotificationIds;
    private ArrayList<String>  mOldListNotificationIds;
    public SierraFeedInteractorImp( OnSierraResponse listener){
        mOnTroveResponse = listener;
    }
    public void fetchResponse(Context context , int index){
        // index picks an entry of the configured menu list. A null request body makes Volley
        // send a GET to that entry's URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(SaharaConfiguration.getInstance().getMENU_LIST().get(index).getUrl(), null, this, this);
        // The queue comes from the application context, whatever context the caller passed in.
        VolleyHelper.getInstance(SaharaApplication.getInstance().getApplicationContext()).getRequestQueue().add(jsonObjectRequest);
        this.context = context;

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        SaharaLogger.w(SaharaConstants.DEBUG_TAG, "Error:" + error.getMessage());
    }
    @Override
    public void onResponse(JSONObject response) {
        List<BaseModel> responseList = SaharaParser.parseGroupFeeds(response,context);
        // A feed that does not parse (null) is only dropped, as a failed request is.
        if (responseList != null)
            mOnTroveResponse.onTroveResponseReceived(responseList);
    }
    /**
     * Keeps the list order, so cards with article ids a and b give [a, b]. Every element must be a
     * CardFeed, since any other type makes the cast throw ClassCastException.
     */
    private ArrayList<String> prepareListOfNotificationIds(List<BaseModel> list)
    {
        ArrayList<String> listNotification = new ArrayList<>();
        for(int i =0; i<list.size();i++){
            CardFeed card  = (CardFeed) list.get(i);
            listNotification.add(i,card.getArticleId());
        }
        return listNotification;
    }
}
