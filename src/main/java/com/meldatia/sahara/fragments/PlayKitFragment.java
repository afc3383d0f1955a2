/*
 * Plays one Kaltura video for a feed card and reports playback and ad events to Google Analytics.
 * newInstance packs the entry id, thumbnail URL and title into arguments that onCreate reads back;
 * onAttach keeps the activity, and onCreateView shows the thumbnail, registers the sample and IMA
 * plugins and starts loading. startMediaLoading builds the content URL from the configured
 * KalturaPlayKit, and onMediaLoaded creates the player, its listeners, its view and the controls
 * once per view, registers with the EventBus and prepares the media. Lifecycle methods pause,
 * resume and release the player, and a tap on the video area shows the controls for four seconds.
 */
package com.meldatia.sahara.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
import com.meldatia.sahara.R;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.common.VolleyHelper;
import com.meldatia.sahara.customviews.PlaybackControlsView;
import com.meldatia.sahara.model.KalturaPlayKit;
import com.meldatia.sahara.model.reach.CardFeed;
import com.meldatia.sahara.model.weather.PercentageEvent;
import com.meldatia.sahara.util.GoogleEventTracker;
import com.kaltura.playkit.PKDrmParams;
import com.kaltura.playkit.PKEvent;
import com.kaltura.playkit.PKLog;
import com.kaltura.playkit.PKMediaConfig;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.PKMediaSource;
import com.kaltura.playkit.PKPluginConfigs;
import com.kaltura.playkit.PlayKitManager;
import com.kaltura.playkit.Player;
import com.kaltura.playkit.PlayerEvent;
import com.kaltura.playkit.PlayerState;
import com.kaltura.playkit.plugins.SamplePlugin;
import com.kaltura.playkit.plugins.ads.AdCuePoints;
import com.kaltura.playkit.plugins.ads.AdEvent;
import com.kaltura.playkit.plugins.ads.ima.IMAConfig;
import com.kaltura.playkit.plugins.ads.ima.IMAPlugin;
import com.kaltura.playkit.plugins.playback.KalturaPlaybackRequestAdapter;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlayKitFragment extends Fragment implements View.OnClickListener  {

    private static final PKLog log = PKLog.get("PlayKitFragment");
    /**
     * Argument keys written by newInstance and read back by onCreate.
     */
    private static final String KALTURA_ENTRY_ID = "KALTURA_ENTRY_ID";
    private static final String THUMB_URL = "thumb_url";
    private static final String VIDEO_TITLE = "video_title";

    private String TAG = PlayKitFragment.class.getSimpleName();

    /**
     * Set in onAttach and passed to PlayKitManager.loadPlayer; the cast there requires the host
     * context to be an Activity.
     */
    private Activity mActivity;
    /**
     * Used to build the content URL and, joined with videoTitle, as the label of every analytics
     * event.
     */
    private String kalID;
    /**
     * Assigned in startMediaLoading before onMediaLoaded runs, so addIMAPluginConfig can read the
     * ad settings from it.
     */
    private KalturaPlayKit playKit;
    private View view;
    /**
     * A no-argument Handler posts to the looper of the thread that constructs the fragment; it
     * schedules timerRunnable to hide the controls.
     */
    private Handler timerHandler = new Handler();
    private GoogleEventTracker googleEventTracker;

    /**
     * Stays null until onMediaLoaded and goes back to null in releaseFragment; that null check
     * decides whether a new player is built.
     */
    private Player player;
    private PlaybackControlsView controlsView;
    private ProgressBar progressBar;
    private NetworkImageView networkImageView;
    private String thumbURL;
    private String videoTitle;

    /**
     * This method is used initialize all the parameters in the fragment.
     */
    public static PlayKitFragment newInstance(CardFeed card) {
        Bundle args = new Bundle();
        // The three card values are copied as strings; any of them may be null, and such a null
        // ends up in URLs or labels later.
        args.putString(KALTURA_ENTRY_ID, card.getKalturaId());
        args.putString(THUMB_URL, card.getImageURL());
        args.putString(VIDEO_TITLE, card.getHeaderText());
        PlayKitFragment fragment = new PlayKitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Register ima and other plugins
     */
    private void registerPlugins() {
        // Register SamplePlugin plugin to PlayKitManager.
        PlayKitManager.registerPlugins(getActivity(), SamplePlugin.factory);

        // Register IMA plugin to PlayKitManager.
        PlayKitManager.registerPlugins(getActivity(), IMAPlugin.factory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init view screen
        view = inflater.inflate(R.layout.fragment_playkit, container, false);


        // log version of library
        log.i("PlayKitManager: playkit/android-3.2.0");

        FrameLayout kalturaLayout = (FrameLayout) view.findViewById(R.id.kalturaLayout);
        // Taps anywhere on this layout reach onClick, which shows the playback controls.
        kalturaLayout.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The spinner stays visible until CAN_PLAY or an ad start or resume hides it; a failed URL
        // build leaves it showing.
        progressBar.setVisibility(View.VISIBLE);
        // The tracker is created before startMediaLoading, because every listener added there logs
        // through it.
        googleEventTracker = GoogleEventTracker.getInstance(getContext(), SaharaConfiguration.getInstance().getGaID());
        // Thumbnail
        networkImageView = (NetworkImageView) view.findViewById(R.id.videoThumb);
        // The thumbnail covers the player until CAN_PLAY or CONTENT_PAUSE_REQUESTED hides it.
        networkImageView.setImageUrl(thumbURL, VolleyHelper.getInstance(getActivity()).getImageLoader());

        // Plugins are registered before startMediaLoading, because loadPlayer there receives
        // configs that name the Sample and IMA plugins.
        registerPlugins();
        startMediaLoading();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taking entry id from bundle and configuring the PlayKit instance
        Bundle bundle = getArguments();
        // Reads back the three values newInstance stored in the arguments.
        kalID = bundle.getString(KALTURA_ENTRY_ID);
        thumbURL = bundle.getString(THUMB_URL);
        videoTitle = bundle.getString(VIDEO_TITLE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        this.mActivity = (Activity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks skip the case where media never loaded, or the player was already released.
        if (player != null) {
            player.play();
        }
        if (controlsView != null) {
            controlsView.resume();
        }
    }

    @Override
    public void onPause() {
        if (controlsView != null) {
            // The controls are released before the player is paused; onResume reverses this with
            // play and resume.
            controlsView.release();
        }
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made when the media loaded with this view, and releases the
        // player bound to this view, so a new view gets a new player.
        EventBus.getDefault().unregister(this);
        releaseFragment();
        super.onDestroyView();
    }

    /**
     * Builds an entry with one source whose DRM list holds a single licence URI and scheme pair.
     */
    private PKMediaEntry simpleMediaEntry(String id, String contentUrl, String licenseUri, PKDrmParams.Scheme scheme) {

        return new PKMediaEntry().setSources(Collections.singletonList(
                new PKMediaSource().setUrl(contentUrl).setDrmData(Collections.singletonList(

                        new PKDrmParams(licenseUri, scheme)

                ))))
                .setId(id);
    }

    /**
     * Builds an entry with exactly one source and no DRM data; this is the overload
     * startMediaLoading uses.
     */
    private PKMediaEntry simpleMediaEntry(String id, String contentUrl) {
        return new PKMediaEntry().setSources(Collections.singletonList(
                new PKMediaSource().setUrl(contentUrl)))
                .setId(id);
    }

    private void startMediaLoading() {

        try {
            playKit = SaharaConfiguration.getInstance().getKalturaPlayKit();
            String url = playKit.getUrl();
            long partnerId = playKit.getPartnerId();
            // Turns the configured "/%@" placeholders into "/%s" for String.format. For example,
            // "host/p/%@/e/%@" with partner 123 and id "0_ab" becomes "host/p/123/e/0_ab".
            url = url.replace("/%@", "/%s");
            String VIDEO_URL = String.format(url, partnerId, kalID);
            onMediaLoaded(simpleMediaEntry(kalID, VIDEO_URL));
        } catch (Exception ex) {
            Log.d(TAG,"unable to play videos, URL formation failed");
            ex.printStackTrace();
        }
    }

    /**
     * This method is used to initialize the video and load ads for the fragment
     */
    private void onMediaLoaded(PKMediaEntry entry) {

        // Playback of each prepared entry starts from position 0.
        PKMediaConfig mediaConfig = new PKMediaConfig().setMediaEntry(entry).setStartPosition(0L);
        PKPluginConfigs pluginConfig = new PKPluginConfigs();

        // The player, its listeners, its view and the controls are created once per view; later
        // calls just prepare new media on the same player.
        if (player == null) {
            //SamplePlugin plugin configuration
            configurePlugins(pluginConfig);

            player = PlayKitManager.loadPlayer(mActivity, pluginConfig);
            // Installs Kaltura's playback request adapter on the new player with the name "myApp".
            KalturaPlaybackRequestAdapter.install(player, "myApp");
            log.d("Player: " + player.getClass());

            // add the event listeners
            addPlayerListeners(progressBar);

            // add playkit view to kalturaVideoLayout
            RelativeLayout kalturaVideoLayout = (RelativeLayout) view.findViewById(R.id.kalturaVideoLayout);
            // The player's rendering view goes into kalturaVideoLayout; the controls are bound to
            // the same player below.
            kalturaVideoLayout.addView(player.getView());

            controlsView = (PlaybackControlsView) view.findViewById(R.id.playerControls);
            controlsView.setPlayer(player);
        }
        EventBus.getDefault().register(this);
        // Prepares the new media config; with an existing player, only this step and the
        // registration above run.
        player.prepare(mediaConfig);
    }

    private void configurePlugins(PKPluginConfigs pluginConfig) {
        JsonObject jsonPluginConfig = new JsonObject();
        // The Sample plugin receives a config whose only property is "delay" set to 1200.
        jsonPluginConfig.addProperty("delay", 1200);
        pluginConfig.setPluginConfig("Sample", jsonPluginConfig);
        addIMAPluginConfig(pluginConfig);
    }

    /**
     * This method is used to add ads to the current fragment.
     */
    private void addIMAPluginConfig(PKPluginConfigs pluginConfig) {

        try {
            String adBaseUrl = playKit.getAdBaseUrl();
            // Rewrites the three "%@" placeholders and fills them with the ad network, the prefix
            // and an empty string. For example, "host/%@%@/%@" with network 42 and prefix "ab"
            // gives "host/42ab/".
            adBaseUrl = adBaseUrl.replace("/%@%@/%@", "/%s%s/%s");
            String adTagURL = String.format(adBaseUrl, String.valueOf(playKit.getAdNetwork()), playKit.getAdPrefix(), "");
            IMAConfig imaConfigJson = new IMAConfig().setAdTagURL(adTagURL);
            pluginConfig.setPluginConfig(IMAPlugin.factory.getName(), imaConfigJson.toJSONObject());
        } catch (Exception ex) {
            Log.d(TAG, "addIMAPluginConfig: unable to play video ads, URL formation failed");
            ex.printStackTrace();
        }
    }

    /**
     * This method is used for tracking video event and ads event using google analytics
     */
    private void addPlayerListeners(ProgressBar progressBar) {

        // A final copy for the anonymous listeners; it is the same bar as the progressBar field
        // used by the CAN_PLAY listener.
        final ProgressBar appProgressBar = progressBar;

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                log.d("AD_CONTENT_PAUSE_REQUESTED");
                // When an ad takes over, the spinner shows and the thumbnail hides until ad or
                // content playback begins.
                appProgressBar.setVisibility(View.VISIBLE);
                networkImageView.setVisibility(View.INVISIBLE);
            }
        }, AdEvent.Type.CONTENT_PAUSE_REQUESTED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                // The cast holds because this listener is registered only for CUEPOINTS_CHANGED,
                // and a null cue point list is skipped.
                AdCuePoints adCuePoints = ((AdEvent.AdCuePointsUpdateEvent) event).cuePoints;
                if (adCuePoints != null) {
                    log.d("Has Postroll = " + adCuePoints.hasPostRoll());
                }
            }
        }, AdEvent.Type.CUEPOINTS_CHANGED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                log.d("AD_STARTED");
                appProgressBar.setVisibility(View.INVISIBLE);
                // Video Ad event
                googleEventTracker.logEvent("PlayKit Video Event", "adStart", videoTitle + "|" + kalID , 0L);

            }
        }, AdEvent.Type.STARTED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                log.d("Ad Event AD_RESUMED");

                appProgressBar.setVisibility(View.INVISIBLE);
                // Video Ad event
                googleEventTracker.logEvent("PlayKit Video Event", "playerResumePlay", videoTitle + "|" + kalID , 0L);

            }
        }, AdEvent.Type.RESUMED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                log.d("Ad Event AD_ALL_ADS_COMPLETED");
                appProgressBar.setVisibility(View.INVISIBLE);
                googleEventTracker.logEvent("PlayKit Video Event", "adComplete", videoTitle + "|" + kalID , 0L);
            }
        }, AdEvent.Type.ALL_ADS_COMPLETED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
            }
        }, PlayerEvent.Type.PLAY);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                googleEventTracker.logEvent("PlayKit Video Event", "playerPause", videoTitle + "|" + kalID , 0L);
            }
        }, PlayerEvent.Type.PAUSE);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
            }
        }, AdEvent.Type.SKIPPED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {

                // CAN_PLAY reveals the player by hiding both the spinner and the thumbnail.
                progressBar.setVisibility(View.INVISIBLE);
                networkImageView.setVisibility(View.INVISIBLE);

            }
        }, PlayerEvent.Type.CAN_PLAY);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {

                googleEventTracker.logEvent("PlayKit Video Event", "playerPlay", videoTitle + "|" + kalID , 0L);
            }
        }, PlayerEvent.Type.PLAYING);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {

                googleEventTracker.logEvent("PlayKit Video Event", "playerPlayEnd", videoTitle + "|" + kalID , 0L);
            }
        }, PlayerEvent.Type.ENDED);

        player.addEventListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {

                // Of all state changes, only entering BUFFERING is sent to analytics.
                if (((PlayerEvent.StateChanged) event).newState == PlayerState.BUFFERING) {
                    googleEventTracker.logEvent("PlayKit Video Event", "buffering", videoTitle + "|" + kalID , 0L);
                }
            }
        }, PlayerEvent.Type.STATE_CHANGED);


        // Forwards each new player state to the controls when they exist, so they can reflect it.
        player.addStateChangeListener(new PKEvent.Listener() {
            @Override
            public void onEvent(PKEvent event) {
                if (event instanceof PlayerEvent.StateChanged) {
                    PlayerEvent.StateChanged stateChangedEvent = (PlayerEvent.StateChanged) event;
                    log.d("State changed from " + stateChangedEvent.oldState + " to " + stateChangedEvent.newState);
                    if (controlsView != null) {
                        controlsView.setPlayerState(stateChangedEvent.newState);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kalturaLayout:
                // Removing any pending hide first makes each tap restart the four-second window,
                // instead of letting an earlier post hide the controls early.
                timerHandler.removeCallbacks(timerRunnable);
                controlVisible();
                break;
        }
    }

    /**
     * This method is used to set, visibility for the video controls
     */
    private void controlVisible() {

        controlsView.setVisibility(View.VISIBLE);
        // The controls hide 4000 ms after the last tap, when timerRunnable runs.
        timerHandler.postDelayed(timerRunnable, 4000);
    }

    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {

            // GONE also frees the layout space the controls take.
            controlsView.setVisibility(View.GONE);
        }
    };

    /**
     * Pauses and destroys the player and clears the field, so the next onMediaLoaded builds a
     * fresh player; also called from onDestroyView.
     */
    public void releaseFragment() {
        if (player != null) {
            player.onApplicationPaused();
            player.destroy();
            player = null;
        }
        if (controlsView != null) {
            controlsView.release();
        }
    }

    /****
     * This method is used to listen to the orientation of the video
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reads the orientation from the fragment's resources rather than from newConfig.
        int orientation = getResources().getConfiguration().orientation;

        // Landscape logs both the full-screen and rotation actions; any other orientation logs the
        // closing pair.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            googleEventTracker.logEvent("PlayKit Video Event", "openFullScreen", videoTitle + "|" + kalID , 0L);
            googleEventTracker.logEvent("PlayKit Video Event", "rotateHorizontal", videoTitle + "|" + kalID , 0L);
        } else {
            googleEventTracker.logEvent("PlayKit Video Event", "closeFullScreen", videoTitle + "|" + kalID , 0L);
            googleEventTracker.logEvent("PlayKit Video Event", "rotateVertical", videoTitle + "|" + kalID , 0L);
        }
    }

    @Subscribe
    public void onEvent(PercentageEvent event) {
        googleEventTracker.logEvent("PlayKit Video Event", event.getActionString(), videoTitle + "|" + kalID , 0L);
    }
}
