// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): a raster layer's id and
// name.
package com.wsi.mapsdk.map;

public class WSIMapRasterLayer {
    private final String identifier;
    private final String name;

    WSIMapRasterLayer(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    public String getLayerIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
