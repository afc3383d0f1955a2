/*
 * Holds the Cognito sign-in settings: pool and client ids, secret, region, provider key and two
 * endpoint URLs. Callers build it through setAWSCognito, which maps a JSON object with Gson and
 * then resolves the region separately. If parsing fails, the result is null. If only the region
 * fails, us-east-1 is kept.
 */
package com.meldatia.sahara.model.menu;

import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AWSCognito {
    @SerializedName("POOL_ID")
    private String userPoolId = "YOUR_USER_POOL_ID";
    @SerializedName("CLIENT_ID")
    private String clientId = "YOUR_CLIENT_ID";
    @SerializedName("CLIENT_SECRET")
    private String clientSecret = "YOUR_CLIENT_SECRET";
    /**
     * setAWSCognito always overwrites this field after mapping, whatever Gson read for it.
     */
    @SerializedName("REGION")
    private Regions cognitoRegion;
    @SerializedName("SIGNIN_PROVIDER_KEY")
    private String signinProviderKey;
    @SerializedName("AUTHENTICATION_URL")
    private String authenticationUrl;
    @SerializedName("VERIFICATION_URL")
    private String verificationUrl;

    public AWSCognito() {
    }

    public String getUserPoolId() {
        return userPoolId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getSigninProviderKey() {
        return signinProviderKey;
    }

    public Regions getCognitoRegion() {
        return cognitoRegion;
    }

    public void setCognitoRegion(Regions cognitoRegion) {
        this.cognitoRegion = cognitoRegion;
    }

    public static AWSCognito setAWSCognito(JSONObject configDataObj) {
        AWSCognito mAWSCognito;
        try{
            // A Gson failure, or a null configDataObj, lands in the catch block and makes the
            // whole result null.
            mAWSCognito = new Gson().fromJson(configDataObj.toString(), AWSCognito.class);
            // The default is set first so that a later region failure still leaves a usable
            // region.
            mAWSCognito.setCognitoRegion(Regions.fromName("us-east-1"));
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        try{
            // optString does not throw for a missing key. Instead, Regions.fromName rejects any
            // name that matches no region, and the catch keeps the default.
            mAWSCognito.setCognitoRegion(Regions.fromName(configDataObj.optString("REGION")));
        }catch (Exception e){
            // missing or unknown region keeps the us-east-1 default
        }
        return mAWSCognito;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }
}
