package com.meldatia.sahara.model.menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One MENU entry of the config: the screen kind, its title, URL, web view controls flag, ad tag
 * and, for a Traffic screen, its map settings.
 */
public class SaharaMenu {

    private String screen;
    private String title;
    private String url;
    private String displayControls;
    private String sectionAdTag;
    private TrafficMap trafficMap;

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayControls() {
        return displayControls;
    }

    public void setDisplayControls(String displayControls) {
        this.displayControls = displayControls;
    }

    public String getSectionAdTag() {
        return sectionAdTag;
    }

    public void setSectionAdTag(String sectionAdTag) {
        this.sectionAdTag = sectionAdTag;
    }

    /**
     * Null when the entry has no MAP object.
     */
    public TrafficMap getTrafficMap() {
        return trafficMap;
    }

    /**
     * Takes the MAP object's JSON text, e.g. {"LAYER":"...","OVERLAYS":["..."],"LEGEND_NAME":"...",
     * "LEGEND_TRANSPARENCY":90}. Text that is not an object ("" when MAP is absent) leaves no map;
     * a key the object lacks keeps TrafficMap's default.
     */
    public void setTrafficMap(String mapJson) {
        try {
            JSONObject mapObj = new JSONObject(mapJson);
            TrafficMap map = new TrafficMap();
            map.setLayer(mapObj.optString("LAYER"));
            map.setLegendName(mapObj.optString("LEGEND_NAME"));
            map.setLegendTransparency(mapObj.optInt("LEGEND_TRANSPARENCY", map.getLegendTransparency()));
            List<String> overlays = new ArrayList<>();
            JSONArray overlayArray = mapObj.optJSONArray("OVERLAYS");
            for (int i = 0; overlayArray != null && i < overlayArray.length(); i++) {
                overlays.add(overlayArray.optString(i));
            }
            map.setOverlays(overlays);
            trafficMap = map;
        } catch (JSONException e) {
            trafficMap = null;
        }
    }
}
