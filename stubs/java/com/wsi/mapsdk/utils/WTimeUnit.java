// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here).
package com.wsi.mapsdk.utils;

public enum WTimeUnit {
    fromSeconds;

    public long toMillisLong(long seconds) {
        return seconds * 1000;
    }
}
