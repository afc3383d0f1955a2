// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): there are no details to
// fetch, so the listener is never called.
package com.wsi.mapsdk.map;

public class WSIMapCalloutDetailProvider {
    public void fetchDetailsFor(WSIMapCalloutInfoList infoList, ChangeListener listener) {
    }

    public void cancel() {
    }

    public interface ChangeListener {
        void detailsUpdated();
    }
}
