// Stand-in for AWS Cognito's CognitoUserSession (a sign-in service, stand-in): the session a sign-in
// reports.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserSession {
}
