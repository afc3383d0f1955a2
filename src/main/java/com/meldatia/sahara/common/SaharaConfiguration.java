/*
 * Holds the app's remote configuration in one shared instance and turns the configuration JSON
 * into typed fields. Both setUpConfigData variants send SERVICES to parseService and PRESENTATION
 * to parsePresentation, keep BEACONS as raw JSON, and pass MENU to parseMenu. parseMenu rebuilds
 * the menu list and then tells the registered listener. Colors are not stored here; they are
 * pushed into the ApplicationColors singleton. Many fields change only when their key is present,
 * so a later partial payload leaves earlier values in place. As the library notifier, it also
 * takes fresh JSON, which then starts the Carnival engine, and reacts to a failed minimum-version
 * check.
 */
package com.meldatia.sahara.common;

import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.activity.ForceUpdateActivity;
import com.meldatia.sahara.interfaces.OnRemoteConfigChangeListener;
import com.meldatia.sahara.model.KalturaPlayKit;
import com.meldatia.sahara.model.PushAlertChannel;
import com.meldatia.sahara.model.menu.AWSCognito;
import com.meldatia.sahara.model.menu.About;
import com.meldatia.sahara.model.menu.ComScoreValue;
import com.meldatia.sahara.model.menu.MaxMap;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.model.reach.CardFeed;
import com.belnotra.appconfig.interfaces.PNSMobileLibsNotifier;
import com.belnotra.appconfig.main.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaharaConfiguration implements PNSMobileLibsNotifier {

    /**
     * Name of a shared-preferences file and two keys inside it; nothing in this class reads or
     * writes them.
     */
    public static final String SHARED_PREF_NAME = "demo_twitter_oauth";
    public static final String SHARED_PREF_KEY_SECRET = "demo_oauth_token_secret";
    public static final String SHARED_PREF_KEY_TOKEN = "demo_oauth_token";

    /**
     * OAuth callback address and the query parameter name that carries the verifier on the
     * redirect; "oauth_verifier" is the OAuth 1.0a verifier parameter.
     */
    public static final String TWITTER_CALLBACK_URL = "https://callback.example/";
    public static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";

    /**
     * Created lazily by getInstance and then shared for the life of the process.
     */
    private static SaharaConfiguration configInstance;

    /**
     * These fields start as null or false and are filled only by the parse methods, so a getter
     * called before any configuration arrives returns those defaults.
     */
    private boolean STATUS_BAR_WHITE;
    private String TWITTER_SECRET_KEY;
    private String TWITTER_CONSUMER_KEY;
    private String HOME_TITLE;
    private String AD_UNIT_ID;
    private String KalturaPlayerUrl;
    private String KalturaPartnerId;
    private String KalturaPlayerId;
    /**
     * Replaced by a new list on each parseMenu call, so a list obtained earlier from getMENU_LIST
     * is not changed by a later update.
     */
    private List<SaharaMenu> MENU_LIST;
    private JSONObject Beacons;
    private String autoRefreshInterval;
    private String gaID;

    private String TAG = SaharaConfiguration.class.getSimpleName();

    private boolean popUpNotification;
    private boolean soundEffect;

    /**
     * No parse method fills this list; it changes only through setCardFeedInAppMessage.
     */
    private List<CardFeed> cardFeedInAppMessage = new ArrayList<>();
    /**
     * Created once and cleared in place by parseMenu, so the list returned by
     * getPushAlertsChannels is the same object that later updates refill.
     */
    private List<PushAlertChannel> pushAlertsChannels = new ArrayList<>();
    private OnRemoteConfigChangeListener mOnRemoteConfigChangeListener;
    private ComScoreValue comScoreValue;
    /**
     * Stays false unless PRESENTATION.TIME_STAMP.DISPLAY is present.
     */
    private boolean timeStamp = false;

    private MaxMap maxMap;
    private String carnivalSDKKey;
    private String revealSDKKey;

    // AWS Cognito
    private AWSCognito awsCognito;

    /**
     * Null until a menu entry whose screen is Settings has been parsed.
     */
    private List<About> abouts;

    public MaxMap getMaxMap() {
        return maxMap;
    }

    /**
     * The null check and the creation run under a lock on the class, so two threads racing on the
     * first call still get one instance.
     */
    public static SaharaConfiguration getInstance() {
        synchronized (SaharaConfiguration.class) {
            if (configInstance == null) {
                configInstance = new SaharaConfiguration();
            }
            return configInstance;
        }
    }

    public List<PushAlertChannel> getPushAlertsChannels() {
        return pushAlertsChannels;
    }

    public void setOnRemoteConfigChangeListener(OnRemoteConfigChangeListener onRemoteConfigChangeListener) {
        this.mOnRemoteConfigChangeListener = onRemoteConfigChangeListener;
    }

    /**
     * Entry point for an AppConfiguration object; a null argument leaves every field untouched.
     * SERVICES and PRESENTATION are passed on unchecked because both parse methods accept null,
     * while MENU is parsed only when present.
     */
    public void setUpConfigData(AppConfiguration appConfiguration) throws JSONException {
        if (appConfiguration == null) {
            return;
        }
        parseService((JSONObject) appConfiguration.get("SERVICES"));
        parsePresentation((JSONObject) appConfiguration.get("PRESENTATION"));
        try {
            // A failure while reading BEACONS is printed and skipped, so the menu below is still
            // parsed.
            Beacons =  (JSONObject) appConfiguration.get("BEACONS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray menu = (JSONArray) appConfiguration.get("MENU");
        if (menu != null) {
            parseMenu(menu);
        }
    }

    /**
     * Variant used by onJSONUpdate for a plain JSONObject. SERVICES and BEACONS use opt lookups
     * and may be absent. org.json's get throws JSONException for a missing key, so a payload
     * without PRESENTATION or MENU ends here, after SERVICES has been applied and before any menu
     * is built.
     */
    private void setUpConfigData(JSONObject appConfig) throws JSONException {
        if (appConfig == null ) {
            return;
        }
        parseService(appConfig.optJSONObject("SERVICES"));
        parsePresentation((JSONObject) appConfig.get("PRESENTATION"));
        try {
            Beacons =  appConfig.optJSONObject("BEACONS");
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONArray menu = (JSONArray) appConfig.get("MENU");
        if (menu != null) {
            parseMenu(menu);
        }
    }

    /**
     * Reads each optional sub-section of SERVICES; a missing sub-section or key leaves the
     * matching field as it was.
     */
    private void parseService(JSONObject serviceSection) {
        if (serviceSection == null) {
            return;
        }

        // The Kaltura URL, partner id and player id are copied only when their key exists;
        // optString turns a non-string value into its text.
        JSONObject kaltura = serviceSection.optJSONObject("KALTURA");
        if (kaltura != null) {
            if (kaltura.has("BASE_URL")) {
                this.KalturaPlayerUrl = kaltura.optString("BASE_URL");
            }
            if (kaltura.has("PARTNER_ID")) {
                this.KalturaPartnerId = kaltura.optString("PARTNER_ID");
            }
            if (kaltura.has("PARTNER_ID")) {
                this.KalturaPartnerId = kaltura.optString("PARTNER_ID");
            }
            if (kaltura.has("PLAYER_ID")) {
                this.KalturaPlayerId = kaltura.optString("PLAYER_ID");
            }

        }

        // PLAYKIT is turned back into text and bound to KalturaPlayKit with Gson, replacing any
        // earlier value.
        JSONObject playKit = serviceSection.optJSONObject("PLAYKIT");
        if (playKit != null) {
            kalturaPlayKit = new Gson().fromJson(playKit.toString(), KalturaPlayKit.class);
        }

        JSONObject twitter = serviceSection.optJSONObject("TWITTER");
        if (twitter != null) {
            if (twitter.has("CONSUMER_KEY")) {
                this.TWITTER_CONSUMER_KEY = twitter.optString("CONSUMER_KEY");
            }
            if (twitter.has("SECRET_KEY")) {
                this.TWITTER_SECRET_KEY = twitter.optString("SECRET_KEY");
            }
        }

        // Unlike the fields above, the ad tag is always overwritten: optString yields an empty
        // string when AD_TAG is absent, which clears a value from an earlier payload.
        AD_UNIT_ID = serviceSection.optString("AD_TAG");

        // DATA_REFRESH_INTERVAL is kept as the raw string from the API section.
        JSONObject autoRefreshObj = serviceSection.optJSONObject("API");
        if (autoRefreshObj != null) {
            if (autoRefreshObj.has("DATA_REFRESH_INTERVAL")) {
                this.autoRefreshInterval = autoRefreshObj.optString("DATA_REFRESH_INTERVAL");

            }
        }
        JSONObject googleAnalyticsTag = serviceSection.optJSONObject("GOOGLE_ANALYTICS");
        if (googleAnalyticsTag != null) {
            if (googleAnalyticsTag.has("TRACKING_ID")) {
                this.gaID = googleAnalyticsTag.optString("TRACKING_ID");

            }
        }

        // If MaxMap rejects the object with a JSONException, the exception is ignored and the
        // earlier maxMap remains.
        JSONObject maxMapObject = serviceSection.optJSONObject("MAX_MAP");
        if(maxMapObject!=null){
            try{
              maxMap  = new MaxMap(maxMapObject);
            }catch (JSONException j){

            }
        }
        // A ComScore value is built only when both C2_VALUE and PUBLISHER_SECRET_CODE exist; with
        // only one of them, comScoreValue keeps its previous value or stays null.
        JSONObject comScore = serviceSection.optJSONObject("COMSCORE");
        if (comScore != null) {
            if (comScore.has("C2_VALUE") && comScore.has("PUBLISHER_SECRET_CODE")) {
                comScoreValue = new ComScoreValue();
                comScoreValue.setC2Value(comScore.optString("C2_VALUE"));
                comScoreValue.setPublisherSecretCode(comScore.optString("PUBLISHER_SECRET_CODE"));
            }
        }
        // The Carnival key goes through its setter; onJSONUpdate reads it right after parsing to
        // start the push engine.
        JSONObject carnivalObject = serviceSection.optJSONObject("CARNIVAL");
        if (carnivalObject != null) {
            if (carnivalObject.has("APP_KEY")) {
                setCarnivalSDKKey(carnivalObject.optString("APP_KEY"));
            }
        }
        JSONObject reveal = serviceSection.optJSONObject("REVEAL");
        if(reveal!=null){
            if(reveal.has("API_KEY")){
                setRevealSDKKey(reveal.optString("API_KEY"));
            }
        }

        // The AWS object is handed to AWSCognito.setAWSCognito, and its result replaces
        // awsCognito.
        JSONObject awsCognitoObj = serviceSection.optJSONObject("AWS");
        if(awsCognitoObj != null){
            awsCognito = AWSCognito.setAWSCognito(awsCognitoObj);
        }

    }

    /**
     * Reads the optional HOME, COLORS, NOTIFICATION and TIME_STAMP parts of PRESENTATION.
     */
    private void parsePresentation(JSONObject presentationSection) {
        if (presentationSection == null) {
            return;
        }

        JSONObject home = presentationSection.optJSONObject("HOME");
        if (home != null && home.has("TITLE")) {
            this.HOME_TITLE = home.optString("TITLE");
        }

        // A JSONException from the color parsing is dropped, so the notification and time-stamp
        // settings below still load.
        JSONObject colors = presentationSection.optJSONObject("COLORS");
        if (colors != null) {
            try {
                parseColors(colors);
            } catch (JSONException e) {
            }
        }

        JSONObject notification = presentationSection.optJSONObject("NOTIFICATION");
        if (notification != null) {
            // optBoolean returns false for a value that is neither a boolean nor the text true, so
            // a malformed POPUP or SOUND_EFFECT turns that option off.
            if (notification.has("POPUP")) {
                this.popUpNotification = notification.optBoolean("POPUP");
            }
            if (notification.has("SOUND_EFFECT")) {
                this.soundEffect = notification.optBoolean("SOUND_EFFECT");
            }
        }

        JSONObject timeStampObj = presentationSection.optJSONObject("TIME_STAMP");
        if (timeStampObj != null) {
            if (timeStampObj.has("DISPLAY")) {
                this.timeStamp = timeStampObj.optBoolean("DISPLAY");
            }
        }

    }

    /**
     * Copies every color key into the ApplicationColors singleton. optString gives an empty string
     * for a missing key, and that empty string is stored as is, except for the two Twitter text
     * colors.
     */
    private void parseColors(JSONObject colors) throws JSONException {
        String mColorDefault = colors.optString("ACCENT_BRIGHT");
        String mAccentColor = colors.optString("ACCENT_DARK");
        String mColorAccentBright = colors.optString("ACCENT_BRIGHT");
        String mColorNavHeaderBackground = colors.optString("NAV_HEADER_BACKGROUND");
        String mColorNavHeaderControls = colors.optString("NAV_HEADER_CONTROLS");
        String mTextHeading = colors.optString("TEXT_HEADING");
        String mTextCopy = colors.optString("TEXT_COPY");
        String mTwitterStatus = colors.optString("TWITTER_BAR");
        String mTwitterTimeStamp = colors.optString("TWITTER_TIMESTAMP");
        String mTwitterUser = colors.optString("TWITTER_USER");
        String mGradientStart = colors.optString("GRADIENT_START");
        String mGradientEnd = colors.optString("GRADIENT_END");
        //Set All Values In ApplicationColors class
        ApplicationColors.getInstance().setmColorDefault(mColorDefault);
        ApplicationColors.getInstance().setmColorNavHeaderBackground(mColorNavHeaderBackground);
        ApplicationColors.getInstance().setmColorNavHeaderControl(mColorNavHeaderControls);
        ApplicationColors.getInstance().setmColorCopyText(mTextCopy);
        ApplicationColors.getInstance().setmColorHeading(mTextHeading);
        ApplicationColors.getInstance().setmColorAccentDark(mAccentColor);
        ApplicationColors.getInstance().setmColorAccentBright(mColorAccentBright);
        ApplicationColors.getInstance().setmColorTwitterBar(mTwitterStatus);
        // Missing or empty TWITTER_TIMESTAMP and TWITTER_USER fall back to #222222. For example,
        // an empty TWITTER_USER stores #222222, while a TWITTER_USER of #ffffff is stored
        // unchanged.
        ApplicationColors.getInstance().setmColorTwitterTimeStamp(mTwitterTimeStamp.isEmpty() ? "#222222" : mTwitterTimeStamp);
        ApplicationColors.getInstance().setmColorTwitterUser(mTwitterUser.isEmpty() ? "#222222" : mTwitterUser);
        ApplicationColors.getInstance().setmColorGradientStart(mGradientStart);
        ApplicationColors.getInstance().setmColorGradientEnd(mGradientEnd);
        // A missing STATUS_BAR_WHITE reads as false.
        this.STATUS_BAR_WHITE = colors.optBoolean("STATUS_BAR_WHITE");
    }

    /**
     * Builds a fresh menu list from the MENU array and collects the Settings extras along the way.
     * The listener is notified once, after the whole array has been processed.
     */
    private void parseMenu(JSONArray navigation) throws JSONException {
        MENU_LIST = new ArrayList<>();
        MENU_LIST.clear();

        // Channels from the previous payload are dropped before the new ones are added.
        pushAlertsChannels.clear();

        if (navigation != null) {
            for (int i = 0; i < navigation.length(); i++) {

                JSONObject obj = null;
                obj = navigation.optJSONObject(i);
                SaharaMenu menu = new SaharaMenu();


                menu.setScreen(obj.optString("SCREEN"));
                menu.setTitle(obj.optString("TITLE"));
                menu.setUrl(obj.optString("URL"));
                menu.setTrafficMap(obj.optString("MAP"));
                menu.setDisplayControls(obj.optString("DISPLAY_CONTROLS"));
                menu.setSectionAdTag(obj.optString("AD_TAG"));

                // Matching is case-insensitive. PUSH_ALERTS and ABOUT are both optional. If several
                // Settings entries exist, channels accumulate but abouts holds only the last
                // entry's items.
                if (menu.getScreen().equalsIgnoreCase(SaharaConstants.FRAGMENT_SETTINGS)) {
                    // Each PUSH_ALERTS item supplies a title from its text key and a channel from
                    // its channel key; a missing key becomes an empty string.
                    JSONArray array = obj.optJSONArray("PUSH_ALERTS");
                    for (int j = 0; array != null && j < array.length(); j++) {
                        String title = array.optJSONObject(j).optString("text");
                        String channel = array.optJSONObject(j).optString("channel");
                        pushAlertsChannels.add(new PushAlertChannel(title, channel));
                    }
                    JSONArray aboutArray = obj.optJSONArray("ABOUT");
                    // abouts is replaced for each Settings entry even when that entry has no ABOUT
                    // array, which leaves it empty rather than null.
                    abouts = new ArrayList<>();

                    if (aboutArray != null){
                        for (int j = 0; j < aboutArray.length(); j++) {
                            String title = aboutArray.optJSONObject(j).optString("text");
                            String url = aboutArray.optJSONObject(j).optString("url");
                            abouts.add(new About(title, url));
                        }
                    }
                }

                // The Unity view entry is kept out of the menu
                if (!menu.getScreen()
                        .equalsIgnoreCase("UnityView")) {
                    // For SCREEN values Home, settings and unityview, the list ends as Home and
                    // settings; the settings entry is both kept and read for channels.
                    MENU_LIST.add(menu);
                }
            }
        }

        // The listener sees the new list only once it is complete; with no listener registered,
        // the update is only stored.
        if (mOnRemoteConfigChangeListener != null) {
            mOnRemoteConfigChangeListener.onRemoteConfigUpdate(MENU_LIST);
        }
    }

    /**
     * Callback for new configuration JSON: parses it into this object, then starts the Carnival
     * push engine with the key just read from the shared instance. Any exception, including one
     * for a missing PRESENTATION or MENU, is swallowed, and the engine is then not started.
     */
    @Override
    public void onJSONUpdate(JSONObject jsonObject) {
        try {
            setUpConfigData(jsonObject);
            String appkey = SaharaConfiguration.getInstance().getCarnivalSDKKey();
            Log.d(TAG, "onCreate: starting carnival engine with: " + appkey);

            CarnivalPushManager.startEngine(appkey, SaharaApplication.getInstance());
        } catch (Exception e) {
        }
    }

    /**
     * Marks the version check as failed on the application and opens ForceUpdateActivity.
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an Activity.
     */
    @Override
    public void onMinimumVersionCheckFailure() {

        SaharaApplication.getInstance().setMinimumVersionCheckFailed(true);
        Intent intent = new Intent(SaharaApplication.getInstance().getApplicationContext(), ForceUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SaharaApplication.getInstance().startActivity(intent);
    }


    public String getKalturaPlayerUrl() {
        return KalturaPlayerUrl;
    }


    public String getKalturaPartnerId() {
        return KalturaPartnerId;
    }

    public String getKalturaPlayerId() {
        return KalturaPlayerId;
    }

    public String getAD_UNIT_ID() {
        return AD_UNIT_ID;
    }

    public String getHOME_TITLE() {
        return HOME_TITLE;
    }

    /**
     * Null until the first MENU array has been parsed.
     */
    public List<SaharaMenu> getMENU_LIST() {
        return MENU_LIST;
    }

    public JSONObject getBeacons() {
        return Beacons;
    }


    public boolean isSTATUS_BAR_WHITE() {
        return STATUS_BAR_WHITE;
    }

    public String getAutoRefreshInterval() {
        return autoRefreshInterval;
    }


    public String getTWITTER_SECRET_KEY() {
        return TWITTER_SECRET_KEY;
    }

    public String getTWITTER_CONSUMER_KEY() {
        return TWITTER_CONSUMER_KEY;
    }

    public String getGaID() {
        return gaID;
    }

    public boolean isPopUpNotification() {
        return popUpNotification;
    }

    public boolean isSoundEffectON() {
        return soundEffect;
    }

    public ComScoreValue getComScoreValue() {
        return comScoreValue;
    }

    public String getCarnivalSDKKey() {
        return carnivalSDKKey;
    }

    public void setCarnivalSDKKey(String carnivalSDKKey) {
        this.carnivalSDKKey = carnivalSDKKey;
    }

    public String getRevealSDKKey() {
        return revealSDKKey;
    }

    public void setRevealSDKKey(String revealSDKKey) {
        this.revealSDKKey = revealSDKKey;
    }
    public AWSCognito getAwsCognito(){
        return awsCognito;
    }

    public List<CardFeed> getCardFeedInAppMessage() {
        return cardFeedInAppMessage;
    }

    public void setCardFeedInAppMessage(List<CardFeed> cardFeedInAppMessage) {
        this.cardFeedInAppMessage = cardFeedInAppMessage;
    }
    public boolean isTimeStamp()
    {
        return timeStamp;
    }
   /**
    * Set by parseService from the PLAYKIT section or through the setter below.
    */
   private KalturaPlayKit kalturaPlayKit;

    public KalturaPlayKit getKalturaPlayKit() {
        return kalturaPlayKit;
    }

    public void setKalturaPlayKit(KalturaPlayKit kalturaPlayKit) {
        this.kalturaPlayKit = kalturaPlayKit;
    }

    /**
     * Null until a Settings menu entry has been parsed; see parseMenu.
     */
    public List<About> getAbouts() {
        return abouts;
    }
}
