/*
 * Loads configuration JSON either from the app's bundled asset "config.json" or from an HTTP or
 * HTTPS address. A single shared instance is kept, but the static context is replaced on every
 * getInstance call, so both read methods use the context passed most recently. A remote read
 * returns null when the URL is null, empty or not http(s), or when connecting or reading fails.
 * Both read methods throw JSONException when the text is not a JSON object.
 */
package com.belnotra.appconfig.main;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigJsonParser {
    private static Context appContext = null;

    private static ConfigJsonParser instance = null;

    /**
     * Each call overwrites the context, even when the instance already exists.
     */
    public static ConfigJsonParser getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new ConfigJsonParser();
        }
        return instance;

    }

    public JSONObject readLocalConfiguration() throws IOException, JSONException {
        AssetManager assetManager = appContext.getAssets();
        InputStream is = assetManager.open("config.json");
        int size = is.available();
        byte[] buffer = null;
        if (size > 0) {
            buffer = new byte[size];
            is.read(buffer);
        }
        is.close();
        return new JSONObject(new String(buffer));

    }

    public JSONObject readRemoteConfiguration(String configURL) throws IOException, JSONException {

        if (configURL != null && !configURL.equalsIgnoreCase("")) {
            if (configURL.startsWith("http://") || configURL.startsWith("https://")) {


                URL url = null;
                HttpURLConnection restURLConn = null;
                JSONObject resultJson = null;
                StringBuilder sBuilder = new StringBuilder();
                try {
                    url = new URL(configURL);
                    restURLConn = (HttpURLConnection) url.openConnection();
                    InputStream responseStream = restURLConn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(responseStream);
                    // Reads one char at a time with the platform default charset until -1 marks
                    // the end of the stream.
                    int read = reader.read();
                    while (read != -1) {
                        char c = (char) read;
                        sBuilder.append(c);
                        read = reader.read();
                    }

                } catch (Exception e) {

                    // Any failure while connecting or reading gives null instead of an exception,
                    // and the finally block still disconnects.
                    e.printStackTrace();
                    return null;
                } finally {
                    if (restURLConn != null)
                        restURLConn.disconnect();

                }
                // Parsing runs after the connection is closed and outside the try, so a malformed
                // body throws JSONException to the caller.
                resultJson = new JSONObject(sBuilder + "");
                return resultJson;
            }
        }
        return null;
    }


}
