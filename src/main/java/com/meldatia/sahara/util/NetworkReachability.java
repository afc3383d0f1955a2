/*
 * Reports whether the active network is both available and connected, returning false for a null
 * context, a missing connectivity service, no active network, or any exception raised while
 * querying.
 */
package com.meldatia.sahara.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meldatia.sahara.common.SaharaLogger;

/**
 * check internet connectivity using this
 */
public class NetworkReachability
{
    public static final String TAG = "NetworkReachability";

    public static boolean checkInternetConnectivity(Context context)
    {

        boolean isConnected = false;

        if (context == null)
            return false;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null)
            return false;
        try
        {
            if (connectivity.getActiveNetworkInfo() != null)
            {
                // Both conditions must hold; a network that is available but not yet connected
                // yields false.
                if ((connectivity.getActiveNetworkInfo().isAvailable())
                        && (connectivity.getActiveNetworkInfo().isConnected()))
                {
                    isConnected = true;
                }
                return isConnected;
            } else
            {
                return false;
            }
        } catch (Exception e)
        {
            // The exception is logged, not rethrown, and execution falls through to return false.
            SaharaLogger.e(TAG, "error in checking for internet availability");
        }

        return false;
    }

}
