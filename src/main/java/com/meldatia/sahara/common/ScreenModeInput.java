/*
 * Pairs a ScreenMode with a string; both are set once in the constructor and read through getters.
 */
package com.meldatia.sahara.common;

public class ScreenModeInput {
    private ScreenMode screenMode;
    private String inputStr;

    public ScreenModeInput(ScreenMode screenMode, String inputStr) {
        this.screenMode = screenMode;
        this.inputStr = inputStr;
    }

    public ScreenMode getScreenMode() {
        return screenMode;
    }

    public String getInputStr() {
        return inputStr;
    }
}
