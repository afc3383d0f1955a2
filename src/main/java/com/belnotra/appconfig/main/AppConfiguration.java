package com.belnotra.appconfig.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.belnotra.appconfig.common.Constants;
import com.belnotra.appconfig.interfaces.PNSMobileLibsNotifier;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the current configuration JSON: the bundled asset is loaded first, then remote downloads
 * are merged into the same object.
 */
public class AppConfiguration {

    private static Context appContext = null;
    private volatile JSONObject config = null;
    private long lastConfigDownloadTime = 0;
    private static ConfigJsonParser configJsonParser;
    private PNSMobileLibsNotifier jsonUpdateNotifier = null;
    private static AppConfiguration instance = null;
    private String minVersion;

    /**
     * Every construction overwrites the shared static context and parser, and sets the re-download
     * interval to 7200 seconds (2 hours).
     */
    public AppConfiguration(Context context) {
        appContext = context;
        configJsonParser = ConfigJsonParser.getInstance(appContext);
        Constants.CONFIG_REDOWNLOAD_INTERVAL = (2 * 60 * 60);

    }

    /**
     * Uses the context stored by the most recent constructor call.
     */
    public static void reInitiateDownload() {
        getInstance(appContext).download();
    }

    /**
     * Returns false when no context has been stored yet or there is no active connected network.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager=null;
        if(appContext!=null){
             connectivityManager = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = null;
        if(connectivityManager!=null){
             info = connectivityManager.getActiveNetworkInfo();
        }
        return (info != null && info.isConnected());
    }

    /**
     * The first caller's context creates the instance; later calls get that same instance whatever
     * context they pass.
     */
    public static AppConfiguration getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfiguration(context);

        }
        return instance;
    }

    /**
     * Returns null on read or parse failure. If the top-level ANDROID_FORCE_VERSION is empty, the
     * nested SERVICES path must exist. Otherwise the JSONException returns null after config was
     * already set and the observer notified.
     */
    public JSONObject initialize() {
        Log.d("PNSMobileLibs", "Config initialize Started!!!");
        JSONObject configObj = null;
        try {
            configObj = configJsonParser.readLocalConfiguration();
            if (configObj != null) {
                setConfig(configObj);
                if (jsonUpdateNotifier != null)
                    jsonUpdateNotifier.onJSONUpdate(configObj);
                // get() returns null for a missing key, and String.valueOf turns that into "null".
                // The remote reader then rejects it because it has no http scheme.
                Constants.CONFIG_URL = String.valueOf(get("CONFIG_URL"));

                minVersion = configObj.optString("ANDROID_FORCE_VERSION");
                if (minVersion.equalsIgnoreCase("")) {
                    minVersion = configObj.getJSONObject("SERVICES").getJSONObject("IOS_APP_STORE").getJSONObject("FORCE_UPGRADE").optString("ANDROID_FORCE_VERSION");
                }
                try {
                    checkMinimumAppVersion();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            configObj = null;
            e.printStackTrace();
        } catch (JSONException e) {
            configObj = null;
            e.printStackTrace();
        }
        return configObj;
    }

    /**
     * Starts a new thread on every call.
     */
    public void download() {
        LooperThread looperThread = new LooperThread();
        looperThread.start();
    }

    /**
     * Merges over the existing config. It does not notify, check the version or update the
     * download time.
     */
    public void download(String downloadUrl) {
        JSONObject configObj = null;
        try {
            configObj = configJsonParser.readRemoteConfiguration(downloadUrl);
            if (configObj != null) {
                setConfig(createNewJSONObject(configObj));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Runnable downloadConfig = new Runnable() {
        public void run() {
            try {
                System.out.println("-----------------------------------------------Executing Download Config----------------------------------");
                Log.d("PNSMobileLibs", "Download Config Started!!!");
                JSONObject configObj = configJsonParser.readRemoteConfiguration(Constants.CONFIG_URL);
                // Stamped even when the download returned null, so get() waits a full interval
                // before retrying.
                lastConfigDownloadTime = System.currentTimeMillis();
                if (configObj != null) {
                    // Remote keys overwrite local ones; keys missing remotely keep their local
                    // values.
                    JSONObject jsonObject = createNewJSONObject(configObj);
                    setConfig(jsonObject);
                    if(jsonUpdateNotifier!=null){
                        jsonUpdateNotifier.onJSONUpdate(jsonObject);
                    }
                    minVersion = jsonObject.optString("ANDROID_FORCE_VERSION");
                    if (minVersion.equalsIgnoreCase("")) {
                        minVersion = jsonObject.getJSONObject("SERVICES").getJSONObject("IOS_APP_STORE").getJSONObject("FORCE_UPGRADE").optString("ANDROID_FORCE_VERSION");
                    }
                    try {
                        checkMinimumAppVersion();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Looper.prepare lets handlers be created on this thread. The looper quits once the download
     * and what it posted here have run, so the thread ends.
     */
    public class LooperThread extends Thread {

        public void run() {
            Looper.prepare();
            Log.d("AppConfigurationThread",
                    "Thread ID = " + Thread.currentThread().getId()
                            + "::Thread Name =" + Thread.currentThread().getName()
                            + "\n");
            downloadConfig.run();
            new Handler().post(new Runnable() {
                public void run() {
                    Looper.myLooper().quit();
                }
            });
            Looper.loop();
        }
    }

    /**
     * Dots are stripped before comparing as integers; for example, "2.1.0" becomes 210, and
     * versionCode 205 fails the check. minVersion keeps the stripped form. Non-numeric text throws
     * NumberFormatException.
     */
    public void checkMinimumAppVersion() throws NumberFormatException, PackageManager.NameNotFoundException {

        if (TextUtils.isEmpty(minVersion)) return;

        String currentVersion = String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
        currentVersion = currentVersion.replace(".", "");
        minVersion = minVersion.replace(".", "");
        int curVal = Integer.parseInt(currentVersion);
        int minVal = Integer.parseInt(minVersion);

        if (curVal < minVal) {
            if (jsonUpdateNotifier != null) jsonUpdateNotifier.onMinimumVersionCheckFailure();
        }
    }

    /**
     * Returns a copy of the current config (a new object when there is none) with newObj's keys put
     * over it, so readers of the current object never see it change. An empty newObj adds nothing.
     */
    public JSONObject createNewJSONObject(JSONObject newObj) throws JSONException {
        JSONObject tempObj = config == null ? new JSONObject() : new JSONObject(config.toString());
        JSONArray nameArray = newObj.names();
        for (int index = 0; nameArray != null && index < nameArray.length(); index++) {
            String theName = nameArray.getString(index);
            Object theValue = newObj.opt(theName);

            // Nested objects and arrays are stored by reference and shared with newObj.
            tempObj.putOpt(theName, theValue);
        }
        return tempObj;
    }

    /**
     * Gets the current config subObjects using the key sent.
     * If key not found in current object, scans all subObjects and returns if
     * found ony. Else returns null.
     *
     * @param key The key sent
     * @return null If key not found. Else the corresponding value object
     */
    public Object get(String key) {
        // Check for re-download
        if (lastConfigDownloadTime != 0) {
            // 7200000 ms is 2 hours. Until the new download stamps the time, every get() starts
            // another thread.
            if ((System.currentTimeMillis() - lastConfigDownloadTime) > 7200000L) {
                LooperThread looperThread = new LooperThread();
                looperThread.start();
            }
        }

        Object returnObj = null;

        // If top-level json object contains 'key',
        // then return the same.
        if (config != null && config.has(key) && !config.isNull(key)) {
            // JSON null values fall through to the scan.
            returnObj = config.opt(key);
        }

        // Else scan for config and return the value
        if (returnObj == null) {
            try {
                returnObj = scanConfig(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return returnObj;
    }

    /**
     * Scans the JSON arrays at the top level of the current config object for the key.
     *
     * @param key The key case-sensitive to be matched
     * @return The value corresponding to key
     * @throws JSONException If conversion of JSON fails
     */
    public Object scanConfig(String key) throws JSONException {
        // traverse thru all json objects and return if
        // key mapped found to a value object
        String returnString = null;
        if (config != null) {
            // Only top-level arrays are scanned, and each element must be an object. Elements
            // without the key are skipped. A later match overwrites an earlier one.
            for (int topLevelIndex = 0; topLevelIndex < config.names().length(); topLevelIndex++) {
                // Get the top level key objects
                String topLevelKey = config.names().getString(topLevelIndex);
                Object topLevelValue = config.opt(topLevelKey);

                // Single json object - not scanned
                if (topLevelValue instanceof JSONObject) {
                } else if (topLevelValue instanceof JSONArray) {
                    // Else - Value Object is a JSON-ARRAY of JSON-OBJECTS
                    JSONArray rootArr = (JSONArray) topLevelValue;

                    for (int j = 0; j < rootArr.length(); j++) {
                        JSONObject jsonObject = rootArr.getJSONObject(j);
                        if (jsonObject.has(key)) {
                            returnString = jsonObject.getString(key);

                        }
                    }
                }
            }
        }

        if (returnString != null) {
            return returnString;
        } else {
            return null;
        }
    }

    /**
     * Forcefully sets the key-value parameters to the current config json object
     *
     * @param keyPath The key to be set
     * @param value   The value for the corresponding key
     */
    public void setConfigByKey(String keyPath, String value) {
        try {
            // A null value leaves config unchanged, because putOpt ignores null.
            config.putOpt(keyPath, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the current configuration JSON
     *
     * @param configuration The JSONObject which is to be set as current application
     *                      configuration
     */
    public void setConfig(JSONObject configuration) {
        config = configuration;
    }

    /**
     * Set this before initialize to receive the callback for the local configuration.
     */
    public void setObserver(PNSMobileLibsNotifier notifier) {
        jsonUpdateNotifier = notifier;
    }

    public JSONObject getCurrentConfigObject() {
        return this.config;
    }
}
