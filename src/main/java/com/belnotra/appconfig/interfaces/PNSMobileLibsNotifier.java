package com.belnotra.appconfig.interfaces;

import org.json.JSONObject;

/**
 * Observer of AppConfiguration: told of every loaded or downloaded config, and when the config's
 * minimum version is above the app's.
 */
public interface PNSMobileLibsNotifier {
    void onJSONUpdate(JSONObject jsonObject);

    void onMinimumVersionCheckFailure();
}
