// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): what the map reports of
// its active raster layer. The stand-in has no frames, so it reports none of these.
package com.wsi.mapsdk.map;

public interface WSIMapDelegate {
    void onActiveRasterLayerTilesUpdateFailed(String layerId);

    void onActveRasterLayerLoopTimesChanged(WSIRasterLayerLoopTimes loopTimes);

    void onTimeChanged(String time, long timeMillis);

    void onActiveRasterLayerTilesFrameChanged(int frame, int frameCount, long time, long validTime,
                                              WSIRasterLayerLoopTimes loopTimes);

    void onActiveRasterLayerDataDisplayModeChanged(WSIMapRasterLayerDataDisplayMode mode);

    void onActiveRasterLayerTimeDisplayModeChanged(WSIMapRasterLayerTimeDisplayMode mode);
}
