/*
 * Runs the app's main screen. It builds a custom action bar, sends incoming intents (deep-link
 * schemes, email activation links, push notification extras) to one of the configured menu
 * screens, and swaps fragments into the fragment_holder container. Menu entries come from
 * SaharaConfiguration's menu list, and loadFragment maps each entry's screen name to a load
 * method, reaching that method through the base activity stored on SaharaApplication. Back
 * handling reads back stack entry names such as "WebView" and "twitterDetail" to choose between
 * popping one entry and returning to the first menu entry. Around this it manages banner and
 * interstitial ads, a GoogleApiClient whose last known location goes to the push layer, and a
 * twitter4j posting flow whose login result refreshes the open tweet detail fragment. Lifecycle
 * callbacks set the app-alive flag on SaharaApplication and start or stop the background location
 * services.
 */
package com.meldatia.sahara.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.meldatia.sahara.R;
import com.meldatia.sahara.SaharaApplication;
import com.meldatia.sahara.adapters.HomeFragmentCardItem;
import com.meldatia.sahara.adapters.TwitterDetailAdapter;
import com.meldatia.sahara.adapters.TwitterSlidingFragment;
import com.meldatia.sahara.common.ApplicationColors;
import com.meldatia.sahara.common.CarnivalPushManager;
import com.meldatia.sahara.common.MenuScreen;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.SaharaConstants;
import com.meldatia.sahara.fragments.AppSettingsFragment;
import com.meldatia.sahara.fragments.CodeEntryFragment;
import com.meldatia.sahara.fragments.DetailFragment;
import com.meldatia.sahara.fragments.FragmentVideo;
import com.meldatia.sahara.fragments.HomeFragment;
import com.meldatia.sahara.fragments.MenuFragment;
import com.meldatia.sahara.fragments.NotificationDialogFragment;
import com.meldatia.sahara.fragments.TwitterDetailFragment;
import com.meldatia.sahara.fragments.WSIMapFragment;
import com.meldatia.sahara.fragments.WebViewFragment;
import com.meldatia.sahara.interfaces.GlobalBackPressedListener;
import com.meldatia.sahara.interfaces.OnHomeItemClickListener;
import com.meldatia.sahara.model.BaseModel;
import com.meldatia.sahara.model.menu.MaxMap;
import com.meldatia.sahara.model.menu.SaharaMenu;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.reach.ReachItem;
import com.meldatia.sahara.model.twitter.TwitterFeedGroup;
import com.meldatia.sahara.receiver.BootReceiveLocationService;
import com.meldatia.sahara.receiver.UpdateLocationService;
import com.meldatia.sahara.util.AppHelper;
import com.meldatia.sahara.util.NetworkReachability;
import com.meldatia.sahara.util.Utils;
import com.belnotra.appconfig.main.AppConfiguration;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.sailthru.mobile.sdk.model.AttributeMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * Acts as the single listener for home card taps, tweet detail and auth callbacks, back stack
 * changes and Google API connection events, so fragments and adapters call back into this activity
 * instead of into each other.
 */
public class HomeActivity extends AppCompatActivity implements
        OnHomeItemClickListener, FragmentManager.OnBackStackChangedListener,
        Utils.LocalDialogListener, TwitterSlidingFragment.TwitterCallback,
        HomeFragmentCardItem.CardThumbCallback, TwitterDetailAdapter.TwitterAuthCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Menu entries from configuration; index 0 serves as the home entry throughout, supplying the
     * default screen for back navigation and the default ad tag for banners and interstitials.
     */
    private List<SaharaMenu> saharaMenuList;
    private SaharaApplication mSaharaApp;
    /**
     * Holds the home or detail fragment loaded last; onBackPressed notifies it unless the top back
     * stack entry is named "WebView" or "twitterDetail".
     */
    private GlobalBackPressedListener fragmentInUsersView;
    private RelativeLayout mActionBarLayout;
    private RelativeLayout mBackButtonLayout;
    private ImageButton menuButton;
    /**
     * Created once in onCreate and re-added by the menu button on each tap; it goes through the
     * framework fragment manager rather than the support one, so its back stack is the one popped
     * when MenuFragment reports itself visible.
     */
    private Fragment mMenuFragment;

    // Ad Elements
    private AdManagerAdView adView;
    /**
     * Hidden during the email code entry flow so the code entry screen is not covered by the ad
     * area.
     */
    private RelativeLayout mAdRelativeLayout;

    // It contain only ad not other button etc..
    private RelativeLayout relativeLayoutAdParent;

    // Google Api Client instance
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set only by showTrafficMapScreen; the menu button uses it to dismiss the map's snack bar
     * before the menu slides in.
     */
    private WSIMapFragment wsiMapFragment;

    // Beacon holder
    private JSONObject Beacons;
    private Set<String> beaconSet;
    /**
     * Reused in onDestroy to send an empty "beacons" list through updateCarnival.
     */
    private AttributeMap customAttributes;

    // Compose button
    private ImageButton composeButton;
    /**
     * Feed shown by the open tweet detail screen, kept so the screen can be refreshed after the
     * login activity returns.
     */
    private TwitterFeedGroup currentFeed;

    // Fragment transaction Twitter returning call back
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * Tweet detail fragment created by openTwitterDetailClick; refreshTwitterDetailsFragment
     * detaches and reattaches this same instance, so a detail screen must have been opened before
     * that refresh runs.
     */
    private TwitterDetailFragment fragment;

    // Toolbar from parent View
    private Toolbar parent;

    // Authentication token for loginwith email case
    private String authToken;

    // Permission request codes
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    /**
     * Request code for the location permission prompt, compared in onRequestPermissionsResult.
     */
    private int LOCATION_PERMISSION_REQUEST = 1345;

    private String TAG = "HomeActivity";

    // Last updated Location using GoogleApiClient
    private Location lastLocation;

    public HomeActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Request the action bar window feature
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        // requestWindowFeature has to run before the content view is set, so it comes before
        // super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted once the home screen opens.
        notificationManager.cancelAll();
        saharaMenuList = SaharaConfiguration.getInstance().getMENU_LIST();
        // Fresco must be initialized before any of its drawee views are inflated by the fragments
        // loaded below.
        Fresco.initialize(this);
        AppHelper.init(this.getApplicationContext());
        // Registers this instance as the base activity; loadFragment and the scheme routing cast
        // getBaseActivity back to HomeActivity, so this must precede routeComponents.
        SaharaApplication.getInstance().setBaseActivity(this);

        // Download the app configuration
        AppConfiguration.getInstance(this).download();

        // If the user is logged in then subscribe and sync the Carnival channels.
        if (Utils.loadBoolean("isLoggedIn")) {

            // Channel subscription and sync are done only for logged-in users, on each creation of
            // this activity.
            CarnivalPushManager.subscribeChannelsToCarnival(this);
            CarnivalPushManager.syncChannelsWithCarnival(this);
        }

        // Assigned before buildActionBar because that method reads the bold font from mSaharaApp.
        mSaharaApp = SaharaApplication.getInstance();

        // Load all beacons to saved Beacons JSON Object
        Beacons = SaharaConfiguration.getInstance().getBeacons();

        // Assign the beaconSet to be HashSet
        beaconSet = new HashSet<>();

        // Initialize custom attributes
        customAttributes = new AttributeMap();

        // Status bar coloring needs API 21; the status bar gets a darker shade of the configured
        // nav header background color.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.convertActionBarColorToDark(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));
        }

        // set custom view in the action bar
        buildActionBar();
        // get id of back button
        View backButton = getSupportActionBar().getCustomView().findViewById(R.id.back_button);
        // hide the back button
        backButton.setVisibility(View.GONE);
        // The inflated custom view is placed inside a Toolbar; zeroing its content insets lets the
        // custom bar span the full width.
        parent = (Toolbar) mActionBarLayout.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // Stored on SaharaApplication so setHeader can reach the title view through it.
        mSaharaApp.setActionBar(getSupportActionBar());
        // Back stack changes drive compose button visibility in onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Loads the first screen from the launch intent; this must follow buildActionBar since the
        // load methods set the header text through the registered action bar.
        routeComponents(getIntent());
        mMenuFragment = MenuFragment.newInstance();
        // The compose button needs a network connection; with an active Twitter login it opens the
        // tweet dialog, otherwise it starts the login activity for a result that refreshes the
        // detail screen.
        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!AppConfiguration.isNetworkAvailable()) {
                    Toast.makeText(HomeActivity.this, R.string.cant_connect, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TwitterLoginActivity.isActive(HomeActivity.this)) {
                    openDialogForReply();
                } else {
                    openTwitterAuthActivity();
                }

            }
        });
        // Analytics tracking is optional; the view event is logged only when a tracker exists.
        if (mSaharaApp.getGaTracker() != null) {
            mSaharaApp.getGaTracker().logEvent("View", "Home", "", 0L);
        }

        // call build Google ApiClient method
        buildGoogleAPIClient();

        // Update carnival custom push notifications.
        CarnivalPushManager.customizeInAppNotifications();
        // Ads layout Initialization
        mAdRelativeLayout = findViewById(R.id.parent);
        // Banners are added to and removed from this holder only, so its visibility controls the
        // ad alone.
        relativeLayoutAdParent = findViewById(R.id.ad_holder_layout);

        // Both ad loaders use the first menu entry's ad tag and fall back to the configured ad
        // unit id when that tag is empty.
        if (saharaMenuList != null && saharaMenuList.get(0) != null) {
            downloadInterstitialAd(saharaMenuList.get(0).getSectionAdTag());
            createAdView(saharaMenuList.get(0).getSectionAdTag());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Requests the location permission or builds the Google Api client
     */
    private void buildGoogleAPIClient() {

        // The permission prompt appears only when both fine and coarse location are denied and the
        // user is logged in; in every other case the client is built, and onConnected then checks
        // permission again before reading a location.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && Utils.loadBoolean("isLoggedIn")) {
            // The answer arrives in onRequestPermissionsResult, which calls this method again and
            // connects the client.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        } else {
            // The client is built once and reused; onStart connects it and onStop disconnects it.
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
            }
        }
    }

    /**
     * Creates the banner ad view and loads an ad into it
     *
     * @param pushAdId : Ad tag; the configured ad unit id is used when empty
     */
    public void createAdView(String pushAdId) {

        // If adTag available then we are using it else install from configuration
        if (TextUtils.isEmpty(pushAdId))
            pushAdId = SaharaConfiguration.getInstance().getAD_UNIT_ID();

        // If not available then we are not showing add
        if (TextUtils.isEmpty(pushAdId)) {
            // Remove padding from fragment holder.
            findViewById(R.id.fragment_holder).setPadding(0, 0, 0, 0);
            // With neither a tag nor a configured unit id, no banner is created and the fragment
            // holder loses the padding it kept for the ad.
            Log.d(TAG, "createAdView: No ad tag found in config, ad will not be served");
            return;
        }

        Log.d(TAG, String.format("createAdView: Serving banner ads with adTag: %s", pushAdId));
        // The previous banner is taken out of the holder and destroyed, so only one is kept.
        if (adView != null) {
            // Removing and destroying the old view keeps a single banner in the holder when the
            // method runs again, as it does on every back press.
            relativeLayoutAdParent.removeView(adView);
            adView.destroy();
        }
        // A new view is needed for each call because the ad unit id can be set only once per view.
        adView = new AdManagerAdView(this);
        // Set Adsize to ad view
        adView.setAdSizes(AdSize.BANNER);
        // Layout rules pin the banner to the bottom center of the holder.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        adView.setLayoutParams(params);
        // The holder may have been made invisible by the menu button, so it is shown again here.
        relativeLayoutAdParent.setVisibility(View.VISIBLE);
        relativeLayoutAdParent.addView(adView);
        // Set Unit AdUnit to adview
        adView.setAdUnitId(pushAdId);
        // Must run after setAdUnitId, since the request needs the unit id already set on the view.
        buildAdRequest();
    }

    /**
     * Put request to load ads inside place holder.
     */
    private void buildAdRequest() {
        // No targeting is added, so the builder yields a plain request.
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();

        // On a failed load the fragment holder padding is removed, letting content use the space
        // kept for the banner.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Handle the failure by logging
                super.onAdFailedToLoad(adError);
                Log.d(TAG, "onAdFailedToLoad: error code:" + adError.getMessage());
                // Remove padding from fragment holder.
                findViewById(R.id.fragment_holder).setPadding(0, 0, 0, 0);
            }
        });

        // The load is asynchronous; failures come back only through the listener above.
        AdManagerAdRequest adRequest = builder.build();
        // Initialize the mAdView to a AdRequest
        adView.loadAd(adRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 26 and up, every scheduled job is cancelled and the boot location service is
        // stopped while this screen is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Cancel all Jobs and stop Service is it's running. For system Version 26
            JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
            if (jobScheduler != null) {
                jobScheduler.cancelAll();
            }
            Intent intent = new Intent(this, BootReceiveLocationService.class);
            stopService(intent);
        }
        // Connect GoogleApiClient in onstart.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();

        // Marks the app as alive for code that checks SaharaApplication; onPause and onDestroy
        // clear the flag.
        mSaharaApp.setAppAlive(true);
    }

    @Override
    protected void onStop() {
        // Disconnect the GoogleApi Client here
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();

        // Start the location update service once the activity is stopped.
        Intent intent = new Intent(this, UpdateLocationService.class);
        // The location update service is started each time the activity stops, taking over
        // location work from the foreground client.
        startService(intent);
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this existing instance, such as a notification tap, goes
        // through the same routing as the launch intent.
        routeComponents(intent);
    }

    /**
     * Expects the intent to carry a data uri; a missing uri throws here, and routeComponents
     * catches the exception and logs it.
     */
    @SuppressWarnings("ConstantConditions")
    private void loginWithEmail(Intent intent) {
        String emailId = null;

        Uri uri = intent.getData();
        // Email and token are read from the query; for example "?email=E&token=T" gives emailId E
        // and authToken T, which are passed to CodeEntryFragment.
        emailId = uri.getQueryParameter("email");
        String query = uri.getQuery();

        // The token is read only when a query exists; with no query the login screen is started,
        // and since emailId is then null the code entry screen is skipped.
        if (!TextUtils.isEmpty(query)) {
            authToken = uri.getQueryParameter("token");
        } else {
            Intent loginIntent = new Intent(HomeActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        }

        // Before code entry is shown, the ad area and custom action bar are hidden so the screen
        // has the whole window.
        if (emailId != null && emailId.length() > 0) {
            if (mAdRelativeLayout != null) {
                mAdRelativeLayout.setVisibility(View.INVISIBLE);
                // Remove padding from fragment holder.
                findViewById(R.id.fragment_holder).setPadding(0, 0, 0, 0);
            }

            if (mActionBarLayout != null) {
                mActionBarLayout.setVisibility(View.GONE);
                if (getActionBar() != null)
                    getActionBar().hide();
            }
            // The code entry screen goes through the framework fragment manager, so it is separate
            // from the support back stack used by the menu screens.
            CodeEntryFragment codeEntryFragment = CodeEntryFragment.newInstance(emailId, authToken);
            android.app.FragmentManager manager = getFragmentManager();
            Utils.addFragment(manager, codeEntryFragment, R.id.fragment_holder, CodeEntryFragment.class.getSimpleName());
        }
    }

    /**
     * Does nothing for a null intent; any exception while routing is caught and logged, leaving
     * whatever screen is already loaded.
     */
    private void routeComponents(Intent intent) {
        if (intent == null)
            return;

        // Starts empty; the push branch below compares it with "Push Route".
        String source = "";
        try {
            source = intent.getStringExtra("Source");

            // If user is not within app i.e has not submitted pin/signed in and is
            // accessing the app through the activation email then call the login in
            // the code entry page with the email address
            if (!Utils.loadBoolean("isLoggedIn")
                    && intent.getAction() != null
                    && intent.getAction().equals(Intent.ACTION_VIEW)) {
                // Only view intents reach the email login path, and only for users who are not
                // logged in.
                loginWithEmail(intent);

            }

            // if user is logged in with email or pin load either of the dialog and
            // process the push notifications...
            if (Utils.loadBoolean("isLoggedIn")) {
                // Load to particular component, module or the screen.
                routeComponentByScheme(intent);

                // The open-URL flag is consumed once here, and the url is opened directly because
                // showDialogOnUrl is false.
                if (SaharaApplication.getInstance().isOpenURLPresent()) {
                    // flag would be set to false Here....
                    SaharaApplication.getInstance().setOpenURLPresent(false);
                    showInAppDialog(intent.getStringExtra("notificationTitle"),
                            intent.getStringExtra("notificationSche"),
                            false);
                } else if (mSaharaApp.isNotificationReceived()
                        && source.equalsIgnoreCase("Push Route")) {
                    // The received flag is reset first so that later intents do not show the same
                    // notification again.
                    mSaharaApp.setNotificationReceived(false);
                    // depending on the configuration either the notification
                    // pop-up or the in-app handling is used
                    if (SaharaConfiguration.getInstance().isPopUpNotification()) {
                        // The pop-up dialog is used when configuration asks for pop-ups; it passes
                        // the id-match result, and without a match only dismisses an earlier
                        // dialog.
                        showNotificationDialog(intent.getStringExtra("notificationTitle"),
                                intent.getStringExtra("notificationSche"),
                                intent.getStringExtra("notificationImageUrl"),
                                intent.getStringExtra("notificationDesc"),
                                mSaharaApp.isIdMatched());
                    } else {
                        showInAppDialog(intent.getStringExtra("notificationTitle"),
                                intent.getStringExtra("notificationSche"), false);
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "routeComponents: Unable to parse intent data, Loading HomeActivity");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void routeComponentByScheme(Intent intent) {
        // A data string means a deep link, which is matched to a menu title; without one the first
        // menu entry loads.
        String schemeUrl = intent.getDataString();
        if (!TextUtils.isEmpty(schemeUrl)) {
            loadSchemeSpecificScreen(schemeUrl);
        } else {
            SaharaMenu saharaMenu = saharaMenuList.get(0);
            ((HomeActivity) SaharaApplication
                    .getInstance().getBaseActivity())
                    .loadFragment(saharaMenu);
        }
    }

    /**
     * This section will check if the from the scheme and load the specific
     * screen or open the specific component on app, for
     * ex. we can have a scheme associated with weather screens
     */
    @SuppressWarnings("ConstantConditions")
    public void loadSchemeSpecificScreen(String schemeUrl) {
        if (schemeUrl.contains("://")) {
            String placeHolders[] = schemeUrl.split("://");
            if (placeHolders.length > 1) {
                String uri = placeHolders[1];
                // Only the %20 and %27 escapes are decoded; any other percent escape stays in the
                // text and will not match a title.
                if (uri.contains("%20")) {
                    uri = uri.replaceAll("%20", " ");
                }
                if (uri.contains("%27")) {
                    uri = uri.replaceAll("%27", "'");
                }
                // Stays 0 when no title matches, so an unknown link opens the first menu entry.
                int index = 0;
                for (int i = 0; i < saharaMenuList.size(); i++) {
                    if (saharaMenuList.get(i).getTitle().equalsIgnoreCase(uri)) {
                        index = i;
                        break;
                    }
                }
                SaharaMenu saharaMenu = saharaMenuList.get(index);
                ((HomeActivity) SaharaApplication
                        .getInstance().getBaseActivity())
                        .loadFragment(saharaMenu);
                // Stores the chosen index on SaharaApplication; popStackUptoHome later resets it
                // to 0.
                SaharaApplication.getInstance().setMenuItemPosition(index);
            }
        }
    }

    /**
     * Offline, the no-network screen is shown instead. A screen name that MenuScreen.valueOf does
     * not know throws IllegalArgumentException, which is caught and printed, so nothing loads.
     */
    private void loadFragment(SaharaMenu saharaMenu) {
        try {
            if (NetworkReachability.checkInternetConnectivity(this)) {

                // Convert the screen to MenuScreen enum
                MenuScreen screen = MenuScreen.valueOf(saharaMenu.getScreen());
                // Do business as per
                switch (screen) {
                    // Both spellings of each screen name are listed as enum constants, so
                    // configuration may use either one.
                    case SierraFeed:
                    // The position passed is the entry's index in the menu list, so
                    // loadHomeFragment uses the home title only for the first entry.
                    case sierrafeed:
                        ((HomeActivity) SaharaApplication
                                .getInstance().getBaseActivity())
                                .loadHomeFragment(null, saharaMenuList.indexOf(saharaMenu), saharaMenu.getTitle());
                        break;
                    case Settings:
                    case settings:
                        ((HomeActivity) SaharaApplication
                                .getInstance().getBaseActivity())
                                .loadSettingsFragment(null);
                        break;
                    case WebView:
                    case webview:
                        ((HomeActivity) SaharaApplication
                                .getInstance().getBaseActivity())
                                .loadWebview(saharaMenu.getUrl(), saharaMenu.getTitle(), saharaMenu.getDisplayControls());
                        break;
                    // The traffic map combines this entry's map settings with the global map data
                    // from configuration.
                    case Traffic:
                    case traffic:
                        ((HomeActivity) SaharaApplication
                                .getInstance().getBaseActivity())
                                .showTrafficMapScreen(saharaMenu, SaharaConfiguration.getInstance().getMaxMap());
                        break;
                    case Slack:
                    case slack:
                        ((HomeActivity) SaharaApplication
                                .getInstance().getBaseActivity())
                                .startSlack(saharaMenu.getUrl());
                        break;
                    // Screens without a case here load nothing.
                    default:
                        break;
                }
            } else {
                Utils.loadNoNetworkScreen(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the url/scheme of a received notification, optionally after
     * confirming with an alert dialog showing the notification title
     *
     * @param title           title of the notification
     * @param schemeData      url or scheme of the notification
     * @param showDialogOnUrl whether to ask with an alert dialog before
     *                        opening the url/link/scheme
     */
    public void showInAppDialog(String title, final String schemeData, boolean showDialogOnUrl) {
        // A confirmation dialog with the title is shown only when asked for and when there is a
        // url or scheme to open.
        if (showDialogOnUrl && (schemeData != null && !schemeData.isEmpty())) {
            Utils.showDialog(this, "Alert", title, "Show",
                    "Cancel", new Utils.LocalDialogListener() {
                        @Override
                        public void onPositive() {

                            // Play store links open in the store app; every other non-empty value
                            // goes to openPushInBrowser as a view intent, whether or not it parses
                            // as a URL.
                            if (schemeData.startsWith("market://details?id=")
                                    || schemeData.contains("play.google.com/store/apps/details?id=")) {
                                // if you have the play store url, than open it within the play store
                                Utils.launchPlayStoreApp(HomeActivity.this, schemeData);
                            } else {
                                if (URLUtil.isValidUrl(schemeData))
                                    //OPEN URL
                                    openPushInBrowser(schemeData);
                                else if (!TextUtils.isEmpty(schemeData))
                                    // Open Scheme
                                    openPushInBrowser(schemeData);
                            }
                        }

                        @Override
                        public void onNegative() {
                        }
                    });
        } else if (schemeData != null && !schemeData.isEmpty()) {

            // Same handling as the confirmed path, done at once without asking.
            if (schemeData.startsWith("market://details?id=")
                    || schemeData.contains("play.google.com/store/apps/details?id=")) {
                // if you have the play store url, then open it within the play store
                Utils.launchPlayStoreApp(HomeActivity.this, schemeData);
            } else {
                if (URLUtil.isValidUrl(schemeData)) {
                    //OPEN URL
                    openPushInBrowser(schemeData);
                } else if (!TextUtils.isEmpty(schemeData)) {
                    // Open Scheme
                    openPushInBrowser(schemeData);
                }
            }
        } else {
            // No content to show
            showContentNotFoundDialog();
        }
    }

    /**
     * Shows the notification dialog with the following elements parse as parameter
     * Image Url, Description or message, title and the url of the notification
     *
     * @param isIdMatched whether the notification dialog should be shown
     */
    public void showNotificationDialog(String title, String urlScheme,
                                       String imageUrl, String descriptionText, boolean isIdMatched) {
        // We will call this function for alert dialogs if the flag "isIdMatched" is true
        if (isIdMatched) {
            // Uses the framework fragment manager, the same one removePreviousDialog searches by
            // tag.
            android.app.FragmentManager fragmentManager = getFragmentManager();
            NotificationDialogFragment notificationDialogFragment = new NotificationDialogFragment();
            // NotificationDialogFragment reads these four argument keys, so the key names must
            // stay matched with that class.
            Bundle arguments = new Bundle();
            arguments.putString("title", title);
            arguments.putString("url", urlScheme);
            arguments.putString("imageUrl", imageUrl);
            arguments.putString("descriptionText", descriptionText);
            notificationDialogFragment.setArguments(arguments);
            // Dismissing the earlier dialog first keeps at most one dialog under the
            // "FRAGMENT_NOTIFICATION_MODAL" tag.
            removePreviousDialog();
            notificationDialogFragment.show(fragmentManager, "FRAGMENT_NOTIFICATION_MODAL");
        } else {
            // No content to show
            showContentNotFoundDialog();
        }
    }

    private void removePreviousDialog() {
        android.app.FragmentManager fragmentManager = getFragmentManager();
        // Finds the open notification dialog by the tag used in showNotificationDialog; returns
        // quietly when none is showing.
        Fragment notificationDialogFragment = fragmentManager.findFragmentByTag("FRAGMENT_NOTIFICATION_MODAL");
        if (notificationDialogFragment != null) {
            // Dismiss any currently showing notification dialog
            ((DialogFragment) notificationDialogFragment).dismiss();
        }
    }


    /**
     * Dismisses any open notification dialog and shows no other message.
     */
    public void showContentNotFoundDialog() {
        // First remove the previous dialog
        removePreviousDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSaharaApp.setAppAlive(true);

        // Click listeners are attached again on each resume; the listener for the back button also
        // comes from setActionBarForArticleDetail.
        mBackButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wsiMapFragment != null)
                    wsiMapFragment.hideSnackBar();
                //Hide all the adds when the menu slides into the screen..
                relativeLayoutAdParent.setVisibility(View.INVISIBLE);
                // The menu is added to menu_holder through the framework manager; onBackPressed
                // pops it first while MenuFragment reports it is visible.
                Utils.addFragmentUsingFade(getFragmentManager(),
                        mMenuFragment, R.id.menu_holder, MenuFragment.class.getSimpleName());
            }
        });
    }

    @Override
    public void onHomeItemClick(int position, int subPosition, List<BaseModel> baseModels, List<ReachItem> reachItems, View view) {
        try {
            // Only position and reachItems are read; the item's link opens outside the app, and a
            // bad index or a link with no handler is caught and printed.
            openPushInBrowser(reachItems.get(position).getLink());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadDetailFragment(String feedURL, View view) {
        // The tapped view is kept in a static field on SaharaConstants before the detail fragment
        // is created.
        SaharaConstants.DETAIL_FRAGMENT_VIEW = view;
        DetailFragment detailFragment = DetailFragment.newInstance(feedURL);
        // Home and detail fragments implement GlobalBackPressedListener.
        // The listener is notified from onBackPressed.
        fragmentInUsersView = detailFragment;
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(),
                detailFragment, R.id.fragment_holder, DetailFragment.class.getSimpleName());
    }

    public void loadHomeFragment(String url, int position, String title) {
        HomeFragment homeFragment = HomeFragment.newInstance(url, position);
        fragmentInUsersView = homeFragment;
        // The home screen goes in under the "reachgen" tag, which onBackPressed treats as an
        // ordinary screen and not a web or tweet detail.
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(),
                homeFragment, R.id.fragment_holder, "reachgen");
        // The first menu entry always shows the configured home title; other feed entries show
        // their own menu title.
        if (position == 0) {
            setHeader(SaharaConfiguration.getInstance().getHOME_TITLE());
        } else {
            setHeader(title);
        }
        // The screen is logged under the home title whatever the position.
        if (mSaharaApp.getGaTracker() != null) {
            mSaharaApp.getGaTracker().logScreen(SaharaConfiguration.getInstance().getHOME_TITLE());
        }
    }

    public void loadSettingsFragment(String webId) {
        // webId is not read; a new settings fragment is created on each call.
        AppSettingsFragment settingFragment = new AppSettingsFragment();
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(), settingFragment, R.id.fragment_holder, "Settings");
        // Passing the class simple name lets setHeader turn it into "Settings".
        setHeader(AppSettingsFragment.class.getSimpleName());
    }


    public void loadWebview(String url, String title, String displayControls) {
        // Marked with source "WEB_SOURCE_APP", for which setActionBarForArticleDetail leaves the
        // back button and menu button as they are.
        WebViewFragment webViewFragment = WebViewFragment.newInstance(url, "WEB_SOURCE_APP", false, displayControls);
        // Back handling checks for entries named "WebView" and pops just one entry for them, not
        // the whole stack.
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(), webViewFragment, R.id.fragment_holder, "WebView");
        setHeader(title);
        setActionBarForArticleDetail("WEB_SOURCE_APP");
        if (mSaharaApp.getGaTracker() != null) {
            mSaharaApp.getGaTracker().logScreen(title);
        }
    }

    public void showTrafficMapScreen(SaharaMenu saharaMenu, MaxMap mapData) {

        // The map fragment is also kept in wsiMapFragment so the menu button can hide its snack
        // bar.
        wsiMapFragment = WSIMapFragment.newInstance(saharaMenu.getTrafficMap(), mapData);
        // The tag "Settings" is given here as it is for the settings screen.
        Utils.replaceFragmentUsingFade(getSupportFragmentManager(), wsiMapFragment, R.id.fragment_holder, "Settings");
        setHeader(saharaMenu.getTitle());

    }

    public void startSlack(String url) {
        try {
            // Opens the configured url in whatever app handles it; when none does, the fixed play
            // store listing opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Slack"));
            startActivity(intent);
        }
    }

    /**
     * Order of checks: the framework menu stack first, then the support stack, then the
     * screen-specific listener, and finally a banner rebuild.
     */
    @Override
    public void onBackPressed() {
        // Check if the menu is visible, then close that fragment first..
        if (MenuFragment.isVisibleToUser) {
            // pop the menu fragment
            getFragmentManager().popBackStackImmediate();
            // Closing the menu uses up the back press, so the fragment stack below is left as it
            // is.
            return;
        }
        // The count is read before anything is popped, so fragmentCount - 1 below still points at
        // the entry that was on top.
        final int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragmentCount <= 1) {
            // finish only asks for the activity to close; the rest of the method still runs.
            finish();
        }

        try {
            performFragmentPop();
            // For example, with 3 entries and "WebView" on top, one entry is popped and the
            // listener is skipped; with another name on top, the stack is cleared, home reloads
            // and the listener is told. An empty stack gives index -1, which throws and is caught
            // below.
            if ((getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName().equals("WebView")) || (getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName().equals("twitterDetail"))) {
            } else {
                if (fragmentInUsersView != null) {
                    fragmentInUsersView.onBackPressedListener();
                }
            }
            // An empty fragment holder after the pop leaves nothing to show, so the activity
            // closes.
            if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null) {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create Banner ads from main menu item as aspect of default ad tag
        createAdView(saharaMenuList.get(0).getSectionAdTag());
    }

    /**
     * Pop-up the fragment on back event...
     */
    public void performFragmentPop() {
        // Does nothing when the support back stack is empty.
        final int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();

        if (fragmentCount > 0) {
            if ((getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName().equals("WebView")) || (getSupportFragmentManager().getBackStackEntryAt(fragmentCount - 1).getName().equals("twitterDetail"))) {

                // Since the stack has entries, this call pops exactly the top one, leaving the
                // screen underneath.
                if (onBackPressed(getSupportFragmentManager())) {

                }

            } else {

                // For any other top entry, the whole stack is cleared and the first menu entry is
                // loaded again; errors from clearing are ignored so the home load still runs.
                try {
                    popStackUptoHome();
                } catch (Exception e) {
                }
                loadFragment(saharaMenuList.get(0));
            }

        }
    }

    // Pop the stack back to the original fragment i.e. home
    private void popStackUptoHome() {
        // popBackStack is asynchronous, so the loop queues one pop per entry; with 3 entries, 3
        // pops are queued and run later on the main thread.
        int entries = getSupportFragmentManager().getBackStackEntryCount();
        while (entries > 0) {
            getSupportFragmentManager().popBackStack();
            entries--;
        }
        // Set MenuItem position
        SaharaApplication.getInstance().setMenuItemPosition(0);
    }

    /**
     * Pops from the first manager that has back stack entries, looking depth-first through the
     * child managers of visible fragments; returns true once any pop is queued and false when no
     * manager had an entry.
     */
    private boolean onBackPressed(FragmentManager mgr) {
        if (mgr != null) {
            if (mgr.getBackStackEntryCount() > 0) {
                mgr.popBackStack();
                return true;
            } else {
                List<androidx.fragment.app.Fragment> fragList = mgr.getFragments();
                if (fragList != null && fragList.size() > 0) {
                    for (androidx.fragment.app.Fragment frag : fragList) {
                        if (frag != null && frag.isVisible()) {
                            if (onBackPressed(frag.getChildFragmentManager()))
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void buildActionBar() {
        // Inflated with no parent, so layout params are set by hand before the view becomes the
        // action bar's custom view.
        mActionBarLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_action_bar, null);
        // The back icon text comes from parsing an HTML entity, joined to an empty string to turn
        // it into a plain String.
        String leftText = "" + Html.fromHtml("&lt");
        TextView mTxtBack = (TextView) mActionBarLayout.findViewById(R.id.txt_back);
        TextView mTxtBackIcon = (TextView) mActionBarLayout.findViewById(R.id.txt_back_icon);
        mBackButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.back_button);
        // The back button stays hidden until a detail screen calls setActionBarForArticleDetail.
        mBackButtonLayout.setVisibility(View.GONE);
        menuButton = (ImageButton) mActionBarLayout.findViewById(R.id.menu_icon);
        menuButton.setVisibility(View.VISIBLE);
        // One configured control color tints the menu icon, the back text and the title.
        int color = Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl());

        menuButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        mTxtBack.setTypeface(mSaharaApp.getmLatoBoldFont());
        mTxtBackIcon.setTypeface(mSaharaApp.getmLatoBoldFont());
        mTxtBack.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));
        mTxtBackIcon.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));

        mTxtBackIcon.setText(leftText);
        mTxtBack.setText(getResources().getString(R.string.string_back));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        mActionBarLayout.setLayoutParams(layoutParams);
        // The custom view must be set before modifyActionBar turns on DISPLAY_SHOW_CUSTOM.
        getSupportActionBar().setCustomView(mActionBarLayout);
        modifyActionBar();
        TextView title = (TextView) mActionBarLayout.findViewById(R.id.txt_title);
        title.setTypeface(mSaharaApp.getmLatoBoldFont());
        title.setTextColor(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderControl()));
        // The compose button is looked up here; onCreate attaches its click listener, so
        // buildActionBar must run first.
        composeButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.twitter_compose_button);
    }


    private void setActionBarForArticleDetail(String source) {
        // The back button is looked up again from the custom action bar layout before it is
        // changed.
        mBackButtonLayout = (RelativeLayout) mActionBarLayout.findViewById(R.id.back_button);
        // Only "WEB_SOURCE_PUSH_MORE" changes the bar: the menu button is hidden and a back button
        // that triggers onBackPressed is shown; any other source leaves the bar as it is.
        if (source.equalsIgnoreCase("WEB_SOURCE_PUSH_MORE")) {

            menuButton.setVisibility(View.GONE);
            mBackButtonLayout.setVisibility(RelativeLayout.VISIBLE);
            mBackButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void modifyActionBar() {
        // The bar background takes the configured nav header color, the same color that darkens
        // into the status bar in onCreate.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(ApplicationColors.getInstance().getmColorNavHeaderBackground())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // setDisplayOptions with one flag replaces every display option, so afterwards only the
        // custom view is shown and the title and home flags set above no longer apply.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the alive flag while the screen is not in front; onResume sets it again.
        mSaharaApp.setAppAlive(false);
    }

    @Override
    protected void onDestroy() {
        // Add empty array beacons to user custom attribute
        customAttributes.putStringArray("beacons", new ArrayList<>());
        // Update Carnival custom aattribute
        updateCarnival("Carnival user custom attribute beacon has been successfully reset.", customAttributes);
        super.onDestroy();
        mSaharaApp.setAppAlive(false);
    }

    @Override
    public void onBackStackChanged() {

        try {
            // Reads the name of the top back stack entry; with an empty stack the index is -1, the
            // lookup throws and is caught, and the compose button keeps its last visibility.
            String tag = getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            getSupportFragmentManager().findFragmentByTag(tag);
            // The compose button is only shown on the twitter detail screen
            if (getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals("twitterDetail")) {
                // The compose button shows only while the tweet detail entry is on top.
                composeButton.setVisibility(View.VISIBLE);
            } else {
                composeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns fragment class simple names into display titles: "FragmentVideo" becomes empty,
     * "HomeFragment" becomes the configured home title, and "AppSettingsFragment" becomes
     * "Settings"; any other text is shown as given.
     */
    private void setHeader(String title) {
        if (title.equalsIgnoreCase(FragmentVideo.class.getSimpleName())) {
            title = "";
        } else if (title.equalsIgnoreCase(HomeFragment.class.getSimpleName())) {
            title = SaharaConfiguration.getInstance().getHOME_TITLE();
        } else if (title.equalsIgnoreCase(AppSettingsFragment.class.getSimpleName())) {
            title = "Settings";
        }

        ((TextView) mSaharaApp.getActionBar().getCustomView().findViewById(R.id.txt_title)).setText(title);
    }

    @Override
    public void openTwitterDetailClick(TwitterFeedGroup twitterFeedGroup) {

        // The feed is kept so refreshTwitterDetailsFragment can refer to it after the login
        // activity returns.
        currentFeed = twitterFeedGroup;

        fragmentManager = getSupportFragmentManager();
        fragment = TwitterDetailFragment.newInstance(twitterFeedGroup);
        fragmentTransaction = fragmentManager.beginTransaction();
        // The detail is added on top rather than replacing the screen, so the feed underneath
        // stays when the detail is popped.
        fragmentTransaction.add(R.id.fragment_holder, fragment, "twitterDetail");
        // The back stack name "twitterDetail" controls compose button visibility and makes back
        // pop this entry alone.
        fragmentTransaction.addToBackStack("twitterDetail");
        // commitAllowingStateLoss avoids the exception a plain commit throws when called after the
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();

        setHeader(SaharaConfiguration.getInstance().getHOME_TITLE());
        // Shows the back button and hides the menu button while the detail is open.
        setActionBarForArticleDetail("WEB_SOURCE_PUSH_MORE");
    }

    private void refreshTwitterDetailsFragment(TwitterFeedGroup twitterFeedGroup) {

        currentFeed = twitterFeedGroup;

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Detaching and then reattaching the same fragment destroys and rebuilds its view, so the
        // detail screen redraws for the logged-in user.
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();

    }

    public void openPushInBrowser(String url) {
        // Hands any uri to the system as a view intent; when no app can handle it,
        // ActivityNotFoundException reaches the caller.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }


    public void loadWebviewInApp(String url, String title, String source, boolean displayControls) {
            // Only the url is read; the page opens outside the app, not in a WebView.
            openPushInBrowser(url);
    }


    @Override
    public void navigateToVideoPlayer(CardFeed cardFeed, String launchingScreen) {
        if (NetworkReachability.checkInternetConnectivity(this)) {
            // An id containing ".mp4" anywhere goes to the MP4 player; any other id opens the
            // video player activity with the whole card.
            if (cardFeed.getKalturaId().contains(".mp4")) {

                ((HomeActivity) SaharaApplication.getInstance().
                        getBaseActivity()).loadMp4VideoView(cardFeed.getKalturaId());
            } else {
                Intent intent = new Intent(this, MetVideoPlayerActivity.class);
                // The card is cast to Parcelable for the extra, so CardFeed has to implement
                // Parcelable or the cast throws.
                intent.putExtra("card_feed_extra", (Parcelable) cardFeed);
                intent.putExtra("Launching_Screen", launchingScreen);
                startActivity(intent);
            }
        } else {
            // Offline, the network error screen opens instead of a player.
            Intent intent = new Intent(this, NetworkErrorActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void openTwitterAuthActivity() {
        Intent twitterAuthIntent = new Intent(this, TwitterLoginActivity.class);
        // Request code 1111 is the one onActivityResult checks to refresh the tweet detail.
        startActivityForResult(twitterAuthIntent, 1111);
        Log.e("Sierra", "call back in home");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Sierra", "onActivityResult");

        // The tweet detail is refreshed whatever the result code, so a cancelled login also
        // rebuilds the screen.
        if (requestCode == 1111) {
            Log.e("Sierra", "onActivityResult");
            refreshTwitterDetailsFragment(currentFeed);
        }
    }

    /**
     * Posts a tweet in the background; doInBackground runs on a worker thread and onPostExecute on
     * the main thread, as AsyncTask arranges.
     */
    private class ComposeTweetTask extends AsyncTask<String, Integer, Boolean> {
        public ComposeTweetTask() {
        }

        /**
         * Posts the given text as a tweet in the background
         */
        @Override
        protected Boolean doInBackground(String... params) {

            // Takes the first parameter as the tweet text; execute is given exactly one string.
            String statusText = params[0];
            boolean status = false;
            // Each post builds a new Twitter client with the app's consumer keys from
            // configuration and the user's token pair saved by TwitterLoginActivity.
            TwitterFactory factory = new TwitterFactory();
            Twitter twitter = factory.getInstance();
            twitter.setOAuthConsumer(SaharaConfiguration.getInstance().getTWITTER_CONSUMER_KEY(),
                    SaharaConfiguration.getInstance().getTWITTER_SECRET_KEY());
            twitter.setOAuthAccessToken(new
                    AccessToken(TwitterLoginActivity.getAccessToken(HomeActivity.this),
                    TwitterLoginActivity.getAccessTokenSecret(HomeActivity.this)));

            try {
                // A network call, so it has to stay in doInBackground and off the main thread.
                twitter.updateStatus(statusText);
                Log.e("Sierra", "composed>>>>>");
                status = true;
            } catch (TwitterException e) {
                e.printStackTrace();
            }

            // Stays false when the post throws TwitterException, in which case no message is
            // shown.
            return status;
        }

        @Override
        protected void onPostExecute(Boolean composed) {

            // Only a successful post shows a toast; failures are printed to the log.
            if (composed)
                Toast.makeText(HomeActivity.this, "Composed Successfully", Toast.LENGTH_SHORT).show();
        }

    }

    private void openDialogForReply() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The dialog layout is inflated with no parent because AlertDialog supplies the container.
        View view = inflater.inflate(R.layout.twitter_custom_dialog, null);

        final EditText tweetText = (EditText) view.findViewById(R.id.tweet_msg);

        builder.setView(view)
                // Add action buttons
                .setPositiveButton("Post", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        String message = tweetText.getText().toString();

                        // Only the empty string is refused; text made only of spaces is still
                        // posted.
                        if (!message.equalsIgnoreCase("")) {
                            new ComposeTweetTask().execute(message);
                        } else {
                            Toast.makeText(HomeActivity.this, "Please enter text", Toast.LENGTH_SHORT).show();
                        }


                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });
        // Cancel closes the dialog and posts nothing.
        builder.create().show();
    }


    /**
     * No action; the dialogs in this class pass their own listeners to Utils.showDialog.
     */
    @Override
    public void onPositive() {

    }

    @Override
    public void onNegative() {

    }


    /**
     * Called after connect succeeds; it reads the last known location once per connection.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // First check for required permission before using Google location service
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission, no location is read or sent.
            return;
        }
        // set to last updated lastLocation
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // Send lastLocation to carnival custom attribute
        CarnivalPushManager.sendLocationToCarnival(lastLocation);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    public void loadMp4VideoView(String webLink) {
        // The video link goes to the MP4 player under the "webLink" extra.
        Intent intent = new Intent(this, Mp4PlayerActivity.class);
        intent.putExtra("webLink",webLink);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location prompt sent by buildGoogleAPIClient is handled here.
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission was granted, build and connect the Google Api client
                buildGoogleAPIClient();
                if (mGoogleApiClient != null)
                    mGoogleApiClient.connect();
            }
        }
    }

    public void setViewsInvisible() {
        // Hides the toolbar, and the banner too when one exists, but only when the toolbar
        // reference is set.
        if (parent != null) {
            parent.setVisibility(View.GONE);
            if (adView != null)
                adView.setVisibility(View.GONE);
        }
    }

    public void setViewsVisible() {
        // Shows the toolbar, and shows the banner whether or not the toolbar reference is set.
        if (parent != null) {
            parent.setVisibility(View.VISIBLE);
        }
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the Beacons list to Custom Attribute to Carnival systems
     */
    public void updateCarnival(final String message, AttributeMap customAttributes) {

        // Attributes are sent only when an SDK key is configured; otherwise the call does nothing.
        if (!TextUtils.isEmpty(SaharaConfiguration.getInstance().getCarnivalSDKKey())) {
            SailthruMobile sailthruMobile = new SailthruMobile();
            // The update is asynchronous; success logs the caller's message and failure logs the
            // error text.
            sailthruMobile.setAttributes(customAttributes, new SailthruMobile.AttributesHandler() {
                @Override
                public void onSuccess() {
                    Log.d("reveal", message);
                }

                @Override
                public void onFailure(Error error) {
                    Log.d("reveal", "Beacon update failed with error: " + error.getLocalizedMessage());
                }
            });
        }
    }


    /**
     * Loads an Interstitial ad and shows it once loaded.
     *
     * @param pushAdId : Ad Tag for the Interstitial Ad View
     */
    public void downloadInterstitialAd(String pushAdId) {
        // Falls back to the configured ad unit id when the given tag is empty, the same rule
        // createAdView uses.
        if (TextUtils.isEmpty(pushAdId))
            pushAdId = SaharaConfiguration.getInstance().getAD_UNIT_ID();

        if (!TextUtils.isEmpty(pushAdId)) {
            Log.d(TAG, "downloadInterstitialAd: loading ad with TAG:" + pushAdId);
            // Loads asynchronously; a failure is only logged and no retry is made.
            InterstitialAd.load(this, pushAdId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Handle the error
                    super.onAdFailedToLoad(loadAdError);
                    Log.v("MainActivity", "Fail to load Interstitial Ad :" + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    super.onAdLoaded(interstitialAd);
                    // The interstitial is shown as soon as it loads, without waiting for any user
                    // action.
                    displayInterstitialAd(interstitialAd);
                }
            });
        }
    }

    private void displayInterstitialAd(InterstitialAd mInterstitial) {
        // Check for Interstitial ad availability before invoking show only
        if (mInterstitial != null) {
            // A null ad is skipped, so show is called only on a loaded ad.
            mInterstitial.show(this);
        }
    }

}
