// Stand-in for AWS Cognito's MultiFactorAuthenticationContinuation (a sign-in service, stand-in): the
// stand-in asks for no MFA code.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
