/*
 * Runs once per process to build shared state and exposes it through a static instance plus plain
 * getters and setters. On creation it stores itself, registers SaharaConfiguration as the observer
 * of AppConfiguration, initializes and downloads that configuration, then copies its data into
 * SaharaConfiguration. The comScore and Google Analytics trackers are then started from that data,
 * and four typefaces are loaded from assets for views to share. The remaining fields are flags and
 * references that activities set and read through this instance. getInstance returns null until
 * onCreate has run.
 */
package com.meldatia.sahara;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.multidex.MultiDex;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.model.menu.ComScoreValue;
import com.meldatia.sahara.util.Foreground;
import com.meldatia.sahara.util.GoogleEventTracker;
import com.belnotra.appconfig.main.AppConfiguration;

import org.json.JSONException;

public class SaharaApplication extends Application implements Foreground.Listener {

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs earlier.
     */
    private static SaharaApplication applicationInstance;
    private static final String TAG = "SaharaApplication";

    /**
     * The flags and references below are only stored and returned here; activities that set and
     * read them decide what they mean.
     */
    private boolean isNetworkScreenActive = false;

    private AppConfiguration mAppConfiguration;
    private SaharaConfiguration mSaharaConfiguration;

    private Typeface mLatoRegularFont, mLatoBoldFont, mLatoBoldItalicFont, mLatoLightFont;

    private boolean isAppAlive = false;

    private boolean isRateCardAdded;

    private Activity baseActivity;

    private String speakerHeader;

    private GoogleEventTracker gaTracker;

    private boolean isIdMatched;

    private boolean isNotificationReceived;

    private boolean isMinimumVersionCheckFailed = false;

    private boolean openURLPresent;

    private int menuItemPosition;

    private boolean menuClicked = false;

    private boolean alreadyRunning;

    /**
     * Reads the instance under the class lock.
     */
    public static SaharaApplication getInstance() {
        synchronized (SaharaApplication.class) {
            return applicationInstance;
        }
    }

    public boolean isMinimumVersionCheckFailed() {
        return isMinimumVersionCheckFailed;
    }

    public void setMinimumVersionCheckFailed(boolean minimumVersionCheckFailed) {
        isMinimumVersionCheckFailed = minimumVersionCheckFailed;
    }

    private ActionBar actionBar;

    public ActionBar getActionBar() {
        return actionBar;
    }

    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public boolean isAppAlive() {
        return isAppAlive;
    }

    public void setAppAlive(boolean appAlive) {
        isAppAlive = appAlive;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate or any code that needs them runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that code triggered later in onCreate can already reach getInstance.
        applicationInstance = this;

        mSaharaConfiguration = SaharaConfiguration.getInstance();

        // Initialise AppConfiguration
        mAppConfiguration = AppConfiguration.getInstance(getApplicationContext());
        // The observer is registered before initialize() and download(), so whatever those calls
        // report reaches SaharaConfiguration.
        mAppConfiguration.setObserver(mSaharaConfiguration);
        mAppConfiguration.initialize();
        mAppConfiguration.download();

        try {
            // A JSONException is only printed, so startup goes on and the tracker setup below runs
            // with whatever values SaharaConfiguration then holds.
            mSaharaConfiguration.setUpConfigData(mAppConfiguration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setupComScoreSDK(SaharaConfiguration.getInstance().getComScoreValue());

        gaTracker = GoogleEventTracker.getInstance(this, mSaharaConfiguration.getGaID());
        // Each typeface is created from assets once here and handed out by the getters, so views
        // reuse the same objects.
        mLatoRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Lato/Lato-Regular.ttf");
        mLatoBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Lato/Lato-Bold.ttf");
        mLatoBoldItalicFont =
                Typeface.createFromAsset(getAssets(), "fonts/Lato/Lato-BoldItalic.ttf");
        mLatoLightFont = Typeface.createFromAsset(getAssets(), "fonts/Lato/Lato-Light.ttf");
        // Clears this class's references to both configuration objects; onCreate is the only place
        // in this class that reads those fields.
        discard();
        // Deletes the database file named Sierra.db from app storage on each launch; if no such
        // file exists, the call just returns false.
        deleteDatabase("Sierra.db");
    }

    private void discard() {
        mAppConfiguration = null;
        mSaharaConfiguration = null;
    }

    public boolean isNetworkScreenActive() {
        return isNetworkScreenActive;
    }

    public void setNetworkScreenActive(boolean networkScreenActive) {
        isNetworkScreenActive = networkScreenActive;
    }

    public boolean isRateCardAdded() {
        return isRateCardAdded;
    }

    public void setRateCardAdded(boolean rateCardAdded) {
        isRateCardAdded = rateCardAdded;
    }

    public Typeface getmLatoRegularFont() {
        return mLatoRegularFont;
    }

    public Typeface getmLatoBoldFont() {
        return mLatoBoldFont;
    }

    public Typeface getmLatoBoldItalicFont() {
        return mLatoBoldItalicFont;
    }

    public Activity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(Activity baseActivity) {
        this.baseActivity = baseActivity;
    }

    /**
     * Both Foreground callbacks are empty, so moving to foreground or background changes none of
     * the state here, including isAppAlive.
     */
    @Override
    public void onBecameForeground() {
    }

    @Override
    public void onBecameBackground() {
    }

    public Typeface getmLatoLightFont() {
        return mLatoLightFont;
    }

    public String getSpeakerHeader() {
        return speakerHeader;
    }

    public void setSpeakerHeader(String speakerHeader) {
        this.speakerHeader = speakerHeader;
    }

    public GoogleEventTracker getGaTracker() {
        return gaTracker;
    }

    public boolean isIdMatched() {
        return isIdMatched;
    }

    public void setIdMatched(boolean idMatched) {
        isIdMatched = idMatched;
    }

    public boolean isNotificationReceived() {
        return isNotificationReceived;
    }

    public void setNotificationReceived(boolean notificationReceived) {
        isNotificationReceived = notificationReceived;
    }

    private void setupComScoreSDK(ComScoreValue comScoreValue) {
        // comScore starts only when the value is present and both the C2 value and the publisher
        // secret code are non-empty; only the C2 value is passed on, as the publisher ID.
        if (comScoreValue != null && !TextUtils.isEmpty(comScoreValue.getC2Value()) && !TextUtils
                .isEmpty(comScoreValue.getPublisherSecretCode())) {
            final PublisherConfiguration myPublisherConfig =
                    new PublisherConfiguration.Builder().publisherId(comScoreValue.getC2Value()).build();
            Analytics.getConfiguration().addClient(myPublisherConfig);
            // Validation mode is turned on before Analytics.start, so it applies from the first
            // session.
            Analytics.getConfiguration().enableImplementationValidationMode();

            // Started with the application context, so its lifetime is not tied to any activity.
            Analytics.start(getApplicationContext());
        }
    }

    public int getMenuItemPosition() {
        return menuItemPosition;
    }

    public void setMenuItemPosition(int menuItemPosition) {
        this.menuItemPosition = menuItemPosition;
    }

    public boolean isOpenURLPresent() {
        return openURLPresent;
    }

    public void setOpenURLPresent(boolean openURLPresent) {
        this.openURLPresent = openURLPresent;
    }

    public boolean isMenuClicked() {
        return menuClicked;
    }

    public void setMenuClicked(boolean menuClicked) {
        this.menuClicked = menuClicked;
    }
}
