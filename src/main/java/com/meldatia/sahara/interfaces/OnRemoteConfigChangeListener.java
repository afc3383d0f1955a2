/*
 * Callback that receives the updated menu list after remote configuration changes.
 */
package com.meldatia.sahara.interfaces;

import com.meldatia.sahara.model.menu.SaharaMenu;

import java.util.List;

public interface OnRemoteConfigChangeListener {
    void onRemoteConfigUpdate(List<SaharaMenu> saharaMenuList);
}
