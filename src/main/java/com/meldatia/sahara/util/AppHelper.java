package com.meldatia.sahara.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.meldatia.sahara.common.SaharaConfiguration;
import com.meldatia.sahara.model.menu.AWSCognito;

/**
 * Cognito sign-in state: the user pool built from the config's AWS section, and the user, session
 * and device of the last password sign-in.
 */
public class AppHelper {

    private static CognitoUserPool userPool;
    private static String user;
    private static CognitoUserSession currSession;
    private static CognitoDevice newDevice;

    /**
     * Rebuilds the pool from the current config; without an AWS section there is no pool.
     */
    public static void init(Context context) {
        AWSCognito cognito = SaharaConfiguration.getInstance().getAwsCognito();
        userPool = cognito == null ? null : new CognitoUserPool(context, cognito.getUserPoolId(),
                cognito.getClientId(), cognito.getClientSecret(), cognito.getCognitoRegion());
    }

    public static CognitoUserPool getPool() {
        return userPool;
    }

    public static void setUser(String newUser) {
        user = newUser;
    }

    public static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }

    public static void newDevice(CognitoDevice device) {
        newDevice = device;
    }
}
