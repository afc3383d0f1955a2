/*
 * Names the modes that ScreenModeInput pairs with an input string.
 */
package com.meldatia.sahara.common;

public enum ScreenMode {
    EMAIL_SUBMIT,
    SHOW_PROGRESS,
    DISMISS_PROGRESS,
    ENTER_EMAIL,
    ENTER_CODE,
    UNKNOWN_USER,
    COGNITO_LOGIN
}
