// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): the features carry no
// more detail, so a fetch only tells the listener, on the main looper, that the details are in.
package com.wsi.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

public class WSIMapCalloutDetailProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void fetchDetailsFor(WSIMapCalloutInfoList infoList, ChangeListener listener) {
        handler.post(listener::detailsUpdated);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public interface ChangeListener {
        void detailsUpdated();
    }
}
