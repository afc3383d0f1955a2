// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): holds the raster
// layers (named as the app names them), the active one, the geo overlays with their turned-on state, and
// the markers. Nothing is drawn, so map type and camera have no effect.
package com.wsi.mapsdk.map;

import com.wsi.mapsdk.markers.WSIMarkerView;
import com.wsi.mapsdk.markers.WSIMarkerViewOptions;
import com.wsi.mapsdk.utils.WCameraPosition;

import java.util.ArrayList;
import java.util.List;

public class WSIMap {
    private final List<WSIMapRasterLayer> rasterLayers = new ArrayList<>();
    private final List<WSIMapGeoOverlay> geoOverlays = new ArrayList<>();
    private final List<WSIMarkerView> markers = new ArrayList<>();
    private WSIMapRasterLayer activeRasterLayer;

    WSIMap() {
        for (String id : new String[]{"Radar", "RadarConus", "Satellite", "RadarOverSatellite", "RadarSmooth",
                "Temperature", "WindSpeed", "SnowCover", "RoadWeather", "WaterTemperature"}) {
            rasterLayers.add(new WSIMapRasterLayer(id, id));
        }
        for (String name : new String[]{"TrafficFlows", "TrafficIncidents", "Traffic Incidents", "Earthquakes",
                "Storm Tracks", "Tropical Tracks"}) {
            geoOverlays.add(new WSIMapGeoOverlay(name));
        }
    }

    public void setMapType(WSIMapType type) {
    }

    public void moveCamera(WCameraPosition position) {
    }

    public List<WSIMapGeoOverlay> getAllGeoOverlays() {
        return geoOverlays;
    }

    public List<WSIMapRasterLayer> getAvailableRasterLayers() {
        return rasterLayers;
    }

    public WSIMapRasterLayer getActiveRasterLayer() {
        return activeRasterLayer;
    }

    public void setActiveRasterLayer(WSIMapRasterLayer layer, WSIMapView mapView) {
        activeRasterLayer = layer;
    }

    public WSIMarkerView addMarker(WSIMarkerViewOptions options) {
        WSIMarkerView marker = new WSIMarkerView(options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(WSIMarkerView marker) {
        markers.remove(marker);
    }

    public List<WSIMarkerView> getMarkers() {
        return markers;
    }
}
