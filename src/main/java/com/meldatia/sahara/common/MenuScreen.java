/*
 * Lists menu screens twice, capitalized and lowercase, as distinct constants.
 */
package com.meldatia.sahara.common;

public enum MenuScreen {

    SierraFeed,
    Settings,
    WebView,
    Traffic,
    Slack,

    sierrafeed,
     settings,
     webview,
     traffic,
     slack

}
