// Stand-in for the WSI (The Weather Company) map SDK (a map renderer not served here): the local radar is not
// drawn.
package com.wsi.mapsdk.radar;

public class SweepArmLength {
    public SweepArmLength(int length) {
    }
}
