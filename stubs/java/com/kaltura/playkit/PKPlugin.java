// Stand-in for Kaltura PlayKit's PKPlugin (a video renderer not served here): a plugin is known by its
// factory's name only; the stand-in runs none.
package com.kaltura.playkit;

public interface PKPlugin {
    interface Factory {
        String getName();
    }
}
