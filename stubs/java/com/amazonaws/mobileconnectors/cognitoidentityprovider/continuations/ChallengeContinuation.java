// Stand-in for AWS Cognito's ChallengeContinuation (a sign-in service, stand-in): the stand-in poses no
// challenge.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface ChallengeContinuation {
}
