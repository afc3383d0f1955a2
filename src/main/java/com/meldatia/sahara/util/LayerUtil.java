/*
 * Static helpers for a WSI map view: look up raster layers by identifier and switch the active
 * one, turn on a geo overlay by name, add a local radar layer from a string resource, and resolve
 * localized layer names through resource lookups. Layer identity is compared only through
 * getLayerIdentifier, so two layer objects with equal identifiers count as the same.
 * setActiveRasterLayer also consults isWifi to mark the data manager's connection as fast before
 * activating a layer.
 */
package com.meldatia.sahara.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import com.wsi.mapsdk.log.MapConfigInfo;
import com.wsi.mapsdk.map.WSIMapGeoOverlay;
import com.wsi.mapsdk.map.WSIMapRasterLayer;
import com.wsi.mapsdk.map.WSIMapView;
import com.wsi.mapsdk.radar.SweepArmLength;
import com.wsi.mapsdk.radar.SweepArmSpeed;
import com.wsi.mapsdk.utils.WLatLng;
import com.wsi.mapsdk.utils.WTimeUnit;

import java.util.List;

/**
 * Utilities to handle layers and overlays
 */
public final class LayerUtil {

    private LayerUtil() {
    }

    /**
     * Provides localized strings at runtime.
     *
     * @param prefix      The prefix for the layer
     * @param string      string value
     * @param contextFrom Context reference
     * @return localised string
     */
    public static String getLocalized(final String prefix, final String string, final Context contextFrom) {
        // Looks up a string resource named prefix followed by string, e.g. prefix "wsi_Layer" and
        // name "Radar" look for wsi_LayerRadar; getIdentifier returns 0 when no such resource
        // exists, and the raw input is then returned unchanged.
        int id = contextFrom.getResources().getIdentifier(prefix + string, "string", contextFrom.getPackageName());
        if (id != 0) {

            return contextFrom.getString(id);
        }
        Log.d("MapDemo", "Missing localized tag for string " + string);
        return string;
    }

    /**
     * @return not real title of demo app, just an example of SDK version used.
     */
    public static String getAppTitle(final Context context) {
        // The version text is a fixed literal; only the Debug or Release suffix comes from
        // MapConfigInfo.isDebug.
        return String.format("TWC MapSDK v%s  %s", "5.3.0224",
                MapConfigInfo.isDebug ? "Debug" : "Release");
    }

    public static WSIMapRasterLayer findRasterLayer(final WSIMapView mapView, final String id) {
        final List<WSIMapRasterLayer> layerList = mapView.getWSIMap().getAvailableRasterLayers();
        // Stays null when no available layer matches id, so callers get null for an unknown
        // identifier.
        WSIMapRasterLayer layerFound = null;
        for (final WSIMapRasterLayer layer : layerList) {
            if (sameRasterLayer(layer, id)) {
                layerFound = layer;
                break;
            }
        }
        return layerFound;
    }

    /**
     * if new layer or does not equals active then sets it as active
     *
     * @param layer   raster layer
     * @param mapView WSIMapView reference
     */
    public static void setActiveRasterLayer(final Context context, final WSIMapView mapView, final WSIMapRasterLayer layer) {
        // Does nothing for a null layer or when its identifier equals the active layer's, so
        // repeated calls with the same layer leave the map untouched.
        if (layer != null && !sameRasterLayer(layer, mapView.getWSIMap().getActiveRasterLayer())) {
            // Refreshed on every switch, so it follows the network type at the time of the change.
            mapView.getDataManager().isFastConnection = isWifi(context);
            mapView.getWSIMap().setActiveRasterLayer(layer, mapView);
            mapView.getWSIMapViewController().setRasterLayerFrameLoopingLimit(0, 20);
        }
    }

    public static boolean sameRasterLayer(WSIMapRasterLayer la, WSIMapRasterLayer lb) {
        // Two null layers are not treated as the same; a null on either side gives false.
        if (la != null && lb != null) {
            return la.getLayerIdentifier().equals(lb.getLayerIdentifier());
        }
        return false;
    }

    private static boolean sameRasterLayer(WSIMapRasterLayer la, String lb) {
        if (la != null) {
            return la.getLayerIdentifier().equals(lb);
        }
        return false;
    }

    public static void setActiveOverlayByName(Context context, WSIMapView mapView, String overlayName) {
        final List<WSIMapGeoOverlay> overlays = mapView.getWSIMap().getAllGeoOverlays();
        for (WSIMapGeoOverlay overlay : overlays) {
            // Only the first overlay whose name matches is turned on; overlayName must not be null
            // since equals is called on it.
            if (overlayName.equals(overlay.getName())) {
                overlay.turnOnOverlay(mapView);
                break;
            }
        }
    }

    /**
     * @return true - connection is WIFI, false - connection is other type (wan)
     */
    public static boolean isWifi(Context context) {
        ConnectivityManager conM = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conM == null) {
            return false;
        }
        // Below API 23 no check is made and Wi-Fi is reported, so older devices are always treated
        // as fast connections.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = conM.getActiveNetwork();
            NetworkCapabilities caps = conM.getNetworkCapabilities(network);
            return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        } else {
            return true;
        }
    }

    public static void addRadars(WSIMapView mapView) {
        try {
            Context c = mapView.getContext();
            int id = c.getResources().getIdentifier("local_radar_id", "string", c.getPackageName());
            // getIdentifier returns 0 when local_radar_id is not defined, so no radar is added in
            // that case.
            if (id > 0) {
                String radarId = c.getString(id);

                mapView.addLocalRadarLayer(radarId, "LocalRadar",
                                new WLatLng(34.7658, -86.8683),
                                new SweepArmLength(240),
                                new SweepArmSpeed(WTimeUnit.fromSeconds.toMillisLong(6)), 0.2f, Color.RED);
            }
        } catch (Resources.NotFoundException e) {
            Log.e("addRadar", e.getMessage());
        }
    }

    /**
     * @return localized string if exists or english by default
     */
    public static String getLayerName(WSIMapView mapView, WSIMapRasterLayer layer, boolean isActive) {
        return getLocalized("wsi_Layer", layer.getName(), mapView.getContext());
    }
}
