/*
 * Keeps a device's push channel subscriptions for the Sailthru Mobile SDK by storing channel names
 * locally and sending them as a string-array attribute under the key "channels". The names are
 * kept as a string set in their own preferences file, while a first-run flag lives in the
 * package-named preferences file. subscribeChannelsToCarnival seeds the list from configuration
 * once. subscribeChannel and unSubscribeChannel read the stored list, change it, send the whole
 * list, and write it back only from the SDK success callback, so a failed send leaves local state
 * unchanged. Other helpers start the SDK, forward location and email, and stop in-app
 * notifications from being shown.
 */
package com.meldatia.sahara.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.meldatia.sahara.model.PushAlertChannel;
import com.sailthru.mobile.sdk.MessageStream;
import com.sailthru.mobile.sdk.SailthruMobile;
import com.sailthru.mobile.sdk.model.AttributeMap;
import com.sailthru.mobile.sdk.model.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CarnivalPushManager {
    private static final String TAG = "CarnivalPushManager";

    /**
     * Key of the first-run flag in the package-named preferences file; it reads as true until a
     * successful subscribe writes false.
     */
    private static String PREF_FIRST_RUN_CARNIVAL = "first_run";

    /**
     * Preferences file holding only the stored channel set, separate from the package-named file
     * that holds the first-run flag.
     */
    private static final String SHARED_CARNIVAL_CHANNELS = "SHARED_CARNIVAL_CHANNELS";
    private static final String CARNIVAL_CHANNELS = "CARNIVAL_CHANNELS";
    private static final String CHANNELS = "channels";

    /**
     * Copying into a HashSet collapses duplicates and drops order, so ["a","b","a"] is stored as
     * {"a","b"}. putStringSet replaces the whole stored set, and apply writes to disk
     * asynchronously.
     */
    private static void updateChannelsList(Context context, ArrayList<String> channels){
        SharedPreferences sp = context.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        Set<String> set = new HashSet<>();
        set.addAll(channels);
        edit.putStringSet(CARNIVAL_CHANNELS, set);
        edit.apply();
    }

    /**
     * Returns null when no set was ever stored and an empty list when an empty set was stored. The
     * new ArrayList lets callers change the list without touching the set held by
     * SharedPreferences, and its order follows the set's iteration order, not the order names were
     * added.
     */
    private static ArrayList<String> getChannelsList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SHARED_CARNIVAL_CHANNELS, Context.MODE_PRIVATE);
        Set<String> channels = sp.getStringSet(CARNIVAL_CHANNELS, null);
        if (channels != null){
            return new ArrayList<>(channels);
        } else {
            return null;
        }
    }

    /**
     * Skips a null location or a null SDK key, though an empty key still passes. Any exception is
     * caught and only logged.
     */
    public static void sendLocationToCarnival(Location currentLocation) {
        try {
            if(currentLocation != null && SaharaConfiguration.getInstance().getCarnivalSDKKey()!= null) {
                new SailthruMobile().updateLocation(currentLocation);
                Log.d(TAG, "sendLocationToCarnival: True" + currentLocation.toString());
            }
        } catch (Exception e){
            Log.d(TAG, "sendLocationToCarnival: false, Carnival SDK key missing");
        }
    }

    /**
     * Returns null both when nothing is stored and when the stored set is empty, so callers see
     * the same result for both cases.
     */
    public static ArrayList<String> getCurrentSubscriptions(Activity context) {
        ArrayList<String> channels = getChannelsList(context);
        if(channels != null &&  channels.size() > 0 ){
            return channels;
        }
        else {
            return null;
        }
    }

    /**
     * Runs only while the first-run flag is true, which is its default. The flag and stored list
     * change only in onSuccess, so a failed send or a null SDK key leaves the flag true and a
     * later call tries again.
     */
    public static void subscribeChannelsToCarnival(final Context context) {
        String name = context.getPackageName();

        final SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        boolean firstRun = settings.getBoolean(PREF_FIRST_RUN_CARNIVAL, true);
        if(firstRun){
            List<PushAlertChannel> pushAlertsChannels = SaharaConfiguration.getInstance().getPushAlertsChannels();
            AttributeMap attributeMap = new AttributeMap();
            final ArrayList<String> arrayListChannels = new ArrayList<>();
            // Each entry is read in its own try, so an entry that throws, such as a null element,
            // is skipped and the rest are still collected.
            for(int i=0;i<pushAlertsChannels.size();i++){
                try {
                    arrayListChannels.add(pushAlertsChannels.get(i).getChannel());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            try {
                attributeMap.putStringArray(CHANNELS, arrayListChannels);

                if(SaharaConfiguration.getInstance().getCarnivalSDKKey() != null){
                    new SailthruMobile().setAttributes(attributeMap, new SailthruMobile.AttributesHandler() {
                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "onSuccess() called");
                            // Stores the sent channels before clearing the flag, so a later
                            // subscribeChannel builds on this list.
                            updateChannelsList(context, arrayListChannels);
                            SharedPreferences.Editor edit = settings.edit();
                            edit.putBoolean(PREF_FIRST_RUN_CARNIVAL, false);
                            edit.apply();
                        }

                        @Override
                        public void onFailure(Error error) {
                            Log.d(TAG, "onFailure() called with: error = [" + error + "]");
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.v(TAG,"Failed to subscribe channels to Carnival");
            }
        }
    }

    /**
     * Does nothing for a null or empty key.
     */
    public static void startEngine(String sdkKey, Context context){
        if(sdkKey!=null && !sdkKey.isEmpty()){
            new SailthruMobile().startEngine(context,sdkKey);
        }
    }

    /**
     * Re-sends the stored list without changing local state. Nothing is sent when no list is
     * stored, the list is empty, or the SDK key is null.
     */
    public static void syncChannelsWithCarnival(final Context context) {
        final ArrayList<String> channels = getChannelsList(context);
        if (channels != null && channels.size() > 0 && SaharaConfiguration.getInstance().getCarnivalSDKKey()!= null) {
            AttributeMap attributeMap = new AttributeMap();
            attributeMap.putStringArray(CHANNELS, channels);
            new SailthruMobile().setAttributes(attributeMap, new SailthruMobile.AttributesHandler() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Channels synced with carnival server : " + channels.toString());
                }

                @Override
                public void onFailure(Error error) {
                    Log.d(TAG, "Failed to sync channels with carnival : " + error);
                }
            });
        }
    }

    /**
     * Sends the stored channels less this one, and on success stores them. The first-run flag is
     * left alone, so subscribeChannelsToCarnival will not re-add the defaults.
     */
    public static void unSubscribeChannel(final Context context, final String channel){
        // No SDK key check is made before setAttributes, and exceptions thrown while building or
        // sending are caught and logged.
        try {
          final AttributeMap unsubscribeChannels = new AttributeMap();
            ArrayList<String> stored = getChannelsList(context);
            final ArrayList<String> channels = stored != null ? stored : new ArrayList<String>();
            // A channel that is not stored leaves the list unchanged, and the list is still sent;
            // stored {"news","sports"} with "news" removed sends ["sports"].
            channels.remove(channel);
            unsubscribeChannels.putStringArray(CHANNELS,channels);
            new SailthruMobile().setAttributes(unsubscribeChannels, new SailthruMobile.AttributesHandler() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Channels unsubscibbed  from carnival server : " );
                    updateChannelsList(context,channels);
                }

                @Override
                public void onFailure(Error error) {
                    Log.d(TAG, "Failed to unsubscribe channels with carnival : " + error);
                }
            });
        }catch (Exception e){
            Log.v(TAG,"Failed to unsubscribe carnival channels");
        }
    }

    /**
     * Sends the stored channels plus this one, and on success stores them. Success also marks the
     * first run as done.
     */
    public static void subscribeChannel(final Context context, final String channel){
        AttributeMap attributeMap = new AttributeMap();
        ArrayList<String> stored = getChannelsList(context);
        final ArrayList<String> arrayListChannel = stored != null ? stored : new ArrayList<String>();
        // The contains check keeps a channel from being added twice. With nothing stored, the list
        // starts empty and only this channel is sent, without the configured defaults.
        if (!arrayListChannel.contains(channel))
            arrayListChannel.add(channel);
        try {
            attributeMap.putStringArray(CHANNELS, arrayListChannel);

            if(SaharaConfiguration.getInstance().getCarnivalSDKKey() != null){
                new SailthruMobile().setAttributes(attributeMap, new SailthruMobile.AttributesHandler() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "onSuccess() called, Channels subscibbed with carnival server : "+channel);
                        // Uses the same package-named file that subscribeChannelsToCarnival reads,
                        // so after this success that method no longer seeds the defaults.
                        String name = context.getPackageName();
                        final SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
                        updateChannelsList(context, arrayListChannel);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putBoolean(PREF_FIRST_RUN_CARNIVAL, false);
                        edit.apply();
                    }

                    @Override
                    public void onFailure(Error error) {
                        Log.d(TAG, "onFailure() called with: error = [" + error + "]");
                    }
                });
            }
        } catch (Exception e) {
            Log.v(TAG,"Failed to subscribe channels to Carnival");
        }
    }

    /**
     * The same string is sent as both user email and user id through two independent asynchronous
     * calls, either of which can fail without the other. A null or empty email sends neither.
     */
    public static void registerEmailWithCarnival(String email) {
        if (email != null && !email.isEmpty()) {
            new SailthruMobile().setUserEmail(email, new SailthruMobile.SailthruMobileHandler<Void>() {
                @Override
                public void onSuccess(Void value) {
                    Log.d(TAG, "Successfully registered user with carnival with: value = [" + value + "]");
                }

                @Override
                public void onFailure(Error error) {
                    Log.d(TAG, "Failed to register user e-mail with: error = [" + error + "]");
                }
            });
            new SailthruMobile().setUserId(email, new SailthruMobile.SailthruMobileHandler<Void>() {
                @Override
                public void onSuccess(Void value) {
                    Log.d(TAG, "Successfully registered user with carnival with: value = [" + value + "]");
                }

                @Override
                public void onFailure(Error error) {
                    Log.d(TAG, "Failed to register user e-mail with: error = [" + error + "]");
                }
            });
        } else {
            Log.d(TAG, "Failed to register user e-mail with: error = email is not valid");
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing. With a key present, the listener
     * answers false for every message, declining each in-app notification.
     */
    public static void customizeInAppNotifications() {
        if(!TextUtils.isEmpty(SaharaConfiguration.getInstance().getCarnivalSDKKey())){
            new MessageStream().setOnInAppNotificationDisplayListener(new MessageStream.OnInAppNotificationDisplayListener() {
                @Override
                public boolean shouldPresentInAppNotification(Message message) {
                    return false;
                }
            });
        }
    }

}
