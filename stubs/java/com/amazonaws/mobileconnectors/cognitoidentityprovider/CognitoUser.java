// Stand-in for AWS Cognito's CognitoUser (a sign-in service, stand-in): a session asks the handler for the
// sign-in details and checks the e-mail (any case) and password against cognito-users.json on the class
// path. Like the real SDK it calls the handler on the main looper, after the caller's turn.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class CognitoUser {
    private final String userId;

    CognitoUser(String userId) {
        this.userId = userId;
    }

    /**
     * Unlike the real SDK, which first returns a cached session that is still valid without
     * asking, this stub asks the handler for sign-in details on every call.
     */
    public void getSessionInBackground(final AuthenticationHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        final AuthenticationContinuation continuation = new AuthenticationContinuation() {
            private AuthenticationDetails details;

            @Override
            public void setAuthenticationDetails(AuthenticationDetails details) {
                this.details = details;
            }

            @Override
            public void continueTask() {
                main.post(() -> {
                    try {
                        if (isUser(details)) {
                            handler.onSuccess(new CognitoUserSession(), new CognitoDevice());
                        } else {
                            // The real SDK reports a wrong password as a NotAuthorizedException,
                            // while this stub passes a plain Exception with the same message.
                            handler.onFailure(new Exception("Incorrect username or password."));
                        }
                    } catch (Exception e) {
                        handler.onFailure(e);
                    }
                });
            }
        };
        main.post(() -> handler.getAuthenticationDetails(continuation, userId));
    }

    private static boolean isUser(AuthenticationDetails details) throws Exception {
        try (InputStream in = CognitoUser.class.getClassLoader().getResourceAsStream("cognito-users.json")) {
            JSONArray users = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < users.length(); i++) {
                JSONObject user = users.getJSONObject(i);
                if (user.getString("email").equalsIgnoreCase(details.getUserId())
                        && user.getString("password").equals(details.getPassword())) {
                    return true;
                }
            }
        }
        return false;
    }
}
