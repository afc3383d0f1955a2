package com.meldatia.sahara.interfaces;

import android.net.Uri;

/**
 * Interface used for passing data from the fragment to activity.
 * Consumed within HomeActivity which inturn is distributed over the fragment members.
 * <p/>
 */
public interface NotificationFragmentListener {

    // Notification Permission Click
    void onPositive(Uri deepLinkUri);

    void onNegative();
}
