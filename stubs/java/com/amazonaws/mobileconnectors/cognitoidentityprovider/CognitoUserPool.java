// Stand-in for AWS Cognito's CognitoUserPool (a sign-in service, stand-in): its users are the list in
// cognito-users.json on the class path (stubs/resources), whatever the pool id, client and region.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoUserPool {
    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
    }

    /** A user whose id the sign-in details give. */
    public CognitoUser getUser() {
        return new CognitoUser(null);
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(userId);
    }
}
