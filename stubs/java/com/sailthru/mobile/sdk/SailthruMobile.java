// Stand-in for the Sailthru Mobile SDK (push and in-app messaging service), which is not served: it keeps
// what the app gives it in static state, readable through the static getters, and answers every handler
// with success at once.
package com.sailthru.mobile.sdk;

import android.content.Context;
import android.location.Location;

import com.sailthru.mobile.sdk.model.AttributeMap;

public class SailthruMobile {
    private static String engineKey;
    private static AttributeMap attributes;
    private static String userEmail;
    private static String userId;
    private static String deviceToken;
    private static Location location;

    public void startEngine(Context context, String key) {
        engineKey = key;
    }

    public void setAttributes(AttributeMap map, AttributesHandler handler) {
        attributes = map;
        handler.onSuccess();
    }

    public void updateLocation(Location newLocation) {
        location = newLocation;
    }

    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    public void setUserEmail(String email, SailthruMobileHandler<Void> handler) {
        userEmail = email;
        handler.onSuccess(null);
    }

    public void setUserId(String id, SailthruMobileHandler<Void> handler) {
        userId = id;
        handler.onSuccess(null);
    }

    public static String getEngineKey() {
        return engineKey;
    }

    /** The last attribute map set; the app always sends its whole channel list. */
    public static AttributeMap getAttributes() {
        return attributes;
    }

    public static String getUserEmail() {
        return userEmail;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static Location getLocation() {
        return location;
    }

    public interface AttributesHandler {
        void onSuccess();

        void onFailure(Error error);
    }

    public interface SailthruMobileHandler<T> {
        void onSuccess(T value);

        void onFailure(Error error);
    }
}
