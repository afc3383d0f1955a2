// Stand-in for Kaltura PlayKit's PKMediaEntry (a video renderer not served here): the stand-in plays no
// real stream, so the entry goes unread.
package com.kaltura.playkit;

import java.util.List;

public class PKMediaEntry {
    public PKMediaEntry setSources(List<PKMediaSource> sources) {
        return this;
    }

    public PKMediaEntry setId(String id) {
        return this;
    }
}
