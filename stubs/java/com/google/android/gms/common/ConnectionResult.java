// Stand-in for Google Play services' ConnectionResult (common API), whose host program these machines lack:
// only the success code the app compares against.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
