// Stand-in for Google Play services' location LocationListener, whose host program these machines lack.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
