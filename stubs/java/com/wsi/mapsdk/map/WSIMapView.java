// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a plain view, inflated
// from the layout, that reports ready to the app's callback on the main looper and holds a WSIMap. It
// counts as authorized once an API key is set. tap() stands for a user's tap on the map.
package com.wsi.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.wsi.mapsdk.radar.SweepArmLength;
import com.wsi.mapsdk.radar.SweepArmSpeed;
import com.wsi.mapsdk.utils.WLatLng;

public class WSIMapView extends FrameLayout {
    private static String apiKey;
    private final WSIMap map = new WSIMap();
    private final DataManager dataManager = new DataManager();
    private final Controller controller = new Controller();
    private final Handler handler = new Handler(Looper.getMainLooper());
    WSIMapViewDelegate delegate;
    private boolean ready;
    private View callout;

    public WSIMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setApiKey(Context context, String key) {
        apiKey = key;
    }

    public static void initBeforeCreate(Context context) {
    }

    public static boolean isAuthorized() {
        return !TextUtils.isEmpty(apiKey);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void setDelegate(WSIMapViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void setOnMapReadyCallback(final OnWSIMapViewReadyCallback callback) {
        handler.post(() -> {
            ready = true;
            callback.onMapReady(this);
        });
    }

    /** The stand-in draws no callouts. */
    public void setCalloutPresentation(Object presentation) {
    }

    /** A tap on the map: the delegate opens a callout for the features under it, or, with none, dismisses it. */
    public void tap(WSIMapCalloutInfoList features) {
        if (delegate == null) {
            return;
        }
        if (features.isEmpty()) {
            delegate.onDismissGeoCalloutView(callout, null);
        } else {
            callout = delegate.onOpenGeoCalloutView(this, features, null);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public WSIMap getWSIMap() {
        return map;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public Controller getWSIMapViewController() {
        return controller;
    }

    public void addLocalRadarLayer(String radarId, String name, WLatLng center, SweepArmLength sweepArmLength,
                                   SweepArmSpeed sweepArmSpeed, float opacity, int color) {
        map.getAvailableRasterLayers().add(new WSIMapRasterLayer(radarId, name));
    }

    public static class DataManager {
        public boolean isFastConnection;
    }

    public static class Controller {
        /** The stand-in has no frames to loop. */
        public void setRasterLayerFrameLoopingLimit(int minFrames, int maxFrames) {
        }
    }
}
