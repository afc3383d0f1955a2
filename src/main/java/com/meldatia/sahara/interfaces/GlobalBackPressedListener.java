package com.meldatia.sahara.interfaces;

/**
 * Interface used for passing data back to global onBackPressed
 * Consumed within HomeActivity which inturn is distributed over the layout members.
 */


public interface GlobalBackPressedListener {

    void onBackPressedListener();
}
