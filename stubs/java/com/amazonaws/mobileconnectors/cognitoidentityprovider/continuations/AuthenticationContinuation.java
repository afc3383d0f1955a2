// Stand-in for AWS Cognito's AuthenticationContinuation (a sign-in service, stand-in): the app gives the
// details, then continues the sign-in.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface AuthenticationContinuation {
    void setAuthenticationDetails(AuthenticationDetails details);

    void continueTask();
}
