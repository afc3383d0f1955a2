/*
 * Collects shared constants: screen and fragment names matched against configuration, player and
 * video event names, intent-extra and preference keys, store URL prefixes, and list item codes. It
 * also holds a few mutable static fields that act as process-wide state and keep their values as
 * long as the class is loaded.
 */
package com.meldatia.sahara.common;

import android.view.View;

import com.meldatia.sahara.model.twitter.TweetBox;

import java.util.HashMap;
import java.util.List;

public class SaharaConstants {

    /**
     * parseMenu in SaharaConfiguration compares this, ignoring case, with each menu entry's
     * SCREEN, and takes push channels and About links from a matching entry.
     */
    public static final String FRAGMENT_SETTINGS = "Settings";
    public static final String FRAGMENT_WEBVIEW = "WebView";
    public static final String FRAGMENT_NOTIFICATION_MODAL = "FRAGMENT_NOTIFICATION_MODAL";
    public static final String FRAGMENT_PERMISSION_SETTINGS = "Permission Settings";

    public static final String SCHEME_MODAL_ALERT = "alert-modal";
    public static final String SCHEME_MODAL_STREAMS = "streams";

    /**
     * These are plain string event names, so their spelling and case are part of the value.
     */
    public static final String AD_COMPLETE = "adComplete";
    public static final String AD_START = "adStart";
    public static final String PLAYER_PLAY = "playerPlay";
    public static final String PLAYER_PAUSE = "playerPause";
    public static final String CLOSE_FULL_SCREEN = "closeFullScreen";
    public static final String OPEN_FULL_SCREEN = "openFullScreen";
    public static final String BUFFERING = "buffering";
    public static final String ROTATE_VERTICAL = "rotateVertical";
    public static final String ROTATE_HORIZONTAL = "rotateHorizontal";

    public static final String PLAYKIT_VIDEO_EVENT = "PlayKit Video Event";
    public static final String PLAYER_PLAY_END = "playerPlayEnd";
    public static final String PLAYER_PLAY_RESUME = "playerResumePlay";

    /**
     * Labels for watched-percentage milestones; each one starts with the percentage number.
     */
    public static final String PCT_WATCHED_25 = "25_pct_watched";
    public static final String PCT_WATCHED_50 = "50_pct_watched";
    public static final String PCT_WATCHED_75 = "75_pct_watched";
    public static final String PCT_WATCHED_200 = "200_pct_watched";

    public static final String USER_EMAIL_ADDRESS = "user_email_address";
    public static final String SAVED_OLD_MODAL_IDS = "SAVED_OLD_MODAL_IDS";
    public static final String NOTIFICATION_MODAL_ID_SHOWN = "NOTIFICATION_MODAL_ID_SHOWN";
    public static final String HAS_EMAIL_ENTERED = "has_email_entered";
    public static final String MAIL_SENT_TIME = "mail_sent_time";


    public static final String SCREEN_HOME = "Home";
    public static final String SCREEN_GALLERY = "Gallery";
    public static final String SCREEN_TWITTER = "Twitter";
    public static final String SCREEN_TWITTER_LOGIN = "Twitter Login";
    public static final String SCREEN_MENU = "Menu";
    public static final String SCREEN_KALTURA = "Kaltura Video Play";

    public static final String IS_LOGGED_IN = "isLoggedIn";
    public static final String WEB_SOURCE_PUSH_MORE = "WEB_SOURCE_PUSH_MORE";
    public static final String WEB_SOURCE_APP = "WEB_SOURCE_APP";
    public static final String TWITTER_IMAGE_URL = "TWITTER_IMAGE_URL";
    public static final String VIDEO_TITLE = "video_title";
    public static final String KALTURA_ENTRY_ID = "KALTURA_ENTRY_ID";
    public static final String THUMB_URL = "thumb_url";
    public static final String GALLERY_IMAGES_LIST = "GALLERY_IMAGES_LIST";
    public static final String GALLERY_IMAGE_URL = "GALLERY_IMAGE_URL";
    public static final String GALLERY_IMAGE_POSITION = "GALLERY_IMAGE_POSITION";
    public static final String CARD_FEED_EXTRA = "card_feed_extra";
    /**
     * Evaluates to 300, which is five minutes when read as seconds.
     */
    public static final int I_TIMEINTERVAL_FOREGROUND_COMSCORE = 5 * 60;

    public static final String DONT_SHOW = "dontshowagain";
    public static final String APP_RATER = "apprater";

    public static final String PUSH_NOTIFICATION_TITLE = "notificationTitle";
    public static final String PUSH_NOTIFICATION_DESC = "notificationDesc";
    public static final String PUSH_NOTIFICATION_IMAGE_URL = "notificationImageUrl";
    public static final String PUSH_NOTIFICATION_SCHEME = "notificationSche";

    public static final String LAUNCHING_SCREEN = "Launching_Screen";
    public static final String NORMAL_ROUTE = "Normal Route";
    public static final String PUSH_ROUTE = "Push Route";
    public static final String NETWORK_ROUTE = "Network Error Route";
    public static final String INTENT_SOURCE = "Source";

    public static final String SCREEN_NETWORK_ERROR = "Network Error";
    public static final String PERMISSION_ALLOW_KEY = "PERMISSION_ALLOW";

    /**
     * Percent-encoded forms of an apostrophe and a space, as used in URLs.
     */
    public static final String APOSTROPHE = "%27";
    public static final String SPACE = "%20";

    /**
     * Prefixes for the Play Store web page and the market scheme; both end in id= so that an app
     * package id can be appended.
     */
    public static final String PLAYSTORE_URL = "play.google.com/store/apps/details?id=";
    public static final String PLAYSTORE_SCHEMA = "market://details?id=";

    /**
     * Four map-style labels, each plain style followed by its dark variant; the array is static
     * but not final, so its entries are shared and can be reassigned.
     */
    public static String[] mapTypeArray = {"Satellite",
            "Satellite (Dark)",
            "Simple",
            "Simple (Dark)"
    };

    /**
     * Static references shared across the process; the three lists start as null and nothing in
     * this class assigns them.
     */
    public static View DETAIL_FRAGMENT_VIEW;

    public static List<String> tempSearchTerms;
    public static List<String> tempUsernames;
    public static List<String> tempLists;

    /**
     * Starts as an empty map from an Integer position to a list of TweetBox items.
     */
    public static HashMap<Integer, List<TweetBox>> tweetsByPosition = new HashMap<>();
    /**
     * Starts as false; nothing in this class changes it.
     */
    public static boolean forceRefresh = false;
    /**
     * Static but not final, unlike the constants above, so these two can be reassigned at run
     * time.
     */
    public static String DEBUG_TAG = "SAHARALOGS";
    public static String IS_FROM_HOME_SCREEN ="IsFromHomeActivity";

    /**
     * String tags for the two kinds of in-app message.
     */
    public interface inAppMessageType {
        public static final String VIDEO_TYPE_MESSAGE ="video_message";
        public static final String LINK_TYPE_MESSAGE ="link_message";
    }

    /**
     * Distinct consecutive int codes starting at 0, one for each kind of list item.
     */
    public interface ListItemType {
        public static final int TWITTER_ITEM = 0;
        public static final int GALLERY_ITEM = 1;
        public static final int RATE_ITEM = 2;
        public static final int CARD_ITEM = 3;
    }
}
