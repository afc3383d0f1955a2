// Stand-in for Kaltura PlayKit's PKMediaConfig (a video renderer not served here): only the start position
// counts, as the stand-in plays no real stream.
package com.kaltura.playkit;

public class PKMediaConfig {
    long startPosition;

    public PKMediaConfig setMediaEntry(PKMediaEntry mediaEntry) {
        return this;
    }

    public PKMediaConfig setStartPosition(Long startPosition) {
        this.startPosition = startPosition;
        return this;
    }
}
