/*
 * Sends one Volley string request through the app-wide queue. SaharaParser.parseTroveFeed turns
 * the body into a BaseModel list, which goes to the OnSierraResponse listener's
 * onTroveResponseReceived. Failures are only logged, so the listener is not called for them.
 */
package com.meldatia.sahara.controllers;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.common.SaharaLogger;
import com.meldatia.sahara.common.SaharaParser;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.views.OnSierraResponse;

import java.util.List;

public class WeatherInteractorImp  implements Response.ErrorListener, Response.Listener<String> {

    private OnSierraResponse mOnTroveResponse;
    public WeatherInteractorImp(OnSierraResponse listener){
        mOnTroveResponse = listener;
    }
    public void fetchResponse(){
        StringRequest stringRequest = new StringRequest("", this, this);
        VolleyHelper.getInstance(SaharaApplication.getInstance().getApplicationContext()).getRequestQueue().add(stringRequest);

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        SaharaLogger.w(SaharaConstants.DEBUG_TAG, "Error:" + error.getMessage());
    }
    @Override
    public void onResponse(String response) {
        // Parsing happens before the listener check, so the body is parsed even when nobody
        // receives the result.
        List<BaseModel> responseList = SaharaParser.parseTroveFeed(response);
        // When the listener is null, the parsed list is dropped after a log entry.
        if (mOnTroveResponse == null)
            SaharaLogger.c(SaharaConstants.DEBUG_TAG, "RESPONSE RECEIVED BUT NO REQUESTER SET IN SierraFeedInteractorImp");
        else
            mOnTroveResponse.onTroveResponseReceived(responseList);

    }
}
