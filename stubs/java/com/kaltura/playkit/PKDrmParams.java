// Stand-in for Kaltura PlayKit's PKDrmParams (a video renderer not served here): the stand-in plays no
// protected stream.
package com.kaltura.playkit;

public class PKDrmParams {
    public PKDrmParams(String licenseUri, Scheme scheme) {
    }

    public enum Scheme {
    }
}
