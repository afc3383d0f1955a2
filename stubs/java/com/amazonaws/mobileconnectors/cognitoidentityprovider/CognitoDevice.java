// Stand-in for AWS Cognito's CognitoDevice (a sign-in service, stand-in): the device a sign-in reports.
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {
}
