// Stand-in for Kaltura PlayKit's PKMediaSource (a video renderer not served here): the stand-in plays no
// real stream, so the source goes unread.
package com.kaltura.playkit;

import java.util.List;

public class PKMediaSource {
    public PKMediaSource setUrl(String url) {
        return this;
    }

    public PKMediaSource setDrmData(List<PKDrmParams> drmData) {
        return this;
    }
}
