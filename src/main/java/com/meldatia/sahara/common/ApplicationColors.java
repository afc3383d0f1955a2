/*
 * Holds the app's color settings as strings in one lazily created, process-wide instance that any
 * caller reads and writes through plain getters and setters. getInstance creates the shared object
 * on first use. setmApplicationColors can swap in another object or clear it. Nothing here checks
 * or converts the color strings; they are stored and returned as given.
 */
package com.meldatia.sahara.common;

public class ApplicationColors {

    /**
     * Shared instance; null until getInstance creates it or setmApplicationColors sets it, and
     * setting it to null makes the next getInstance build a fresh, empty one.
     */
    private static ApplicationColors mApplicationColors = null;

    // Default Color
    private String mColorDefault;

    //Nav Header
    private String mColorNavHeaderControl;
    private String mColorNavHeaderBackground;

    // Text Bright
    private String mColorCopyText;

    //Text Dark
    private String mColorHeading;

    //Icon Bright
    private String mColorAccentBright;

    //Icon Dark
    private String mColorAccentDark;

    //Twitter Bar
    private String mColorTwitterBar;

    //Twitter User
    private String mColorTwitterUser;

    //Twitter TimeStamp
    private String mColorTwitterTimeStamp;

    //Gradient Start
    private String mColorGradientStart;

    //Gradient End
    private String mColorGradientEnd;


    /**
     * The outer null check skips the lock once the instance exists; the inner check, made while
     * holding the class lock, stops two threads that both passed the outer check from each
     * creating an instance. A new instance has every color field null until its setters are
     * called.
     */
    public static ApplicationColors getInstance() {
        if(mApplicationColors==null){
            synchronized (ApplicationColors.class){
                if(mApplicationColors == null){
                    mApplicationColors = new ApplicationColors();
                }
            }
        }
        return mApplicationColors;
    }

    /**
     * Returns the field as it stands, which can be null; unlike getInstance it never creates an
     * instance.
     */
    public static ApplicationColors getmApplicationColors() {
        return mApplicationColors;
    }

    /**
     * Replaces the shared instance, so later getInstance calls return this object; passing null
     * discards the current colors.
     */
    public static void setmApplicationColors(ApplicationColors mApplicationColors) {
        ApplicationColors.mApplicationColors = mApplicationColors;
    }

    /**
     * Each getter returns null until the matching setter has been called, because no field is
     * given a starting value.
     */
    public String getmColorDefault() {
        return mColorDefault;
    }

    public void setmColorDefault(String mColorDefault) {
        this.mColorDefault = mColorDefault;
    }

    public String getmColorNavHeaderControl() {
        return mColorNavHeaderControl;
    }

    public void setmColorNavHeaderControl(String mColorNavHeaderControl) {
        this.mColorNavHeaderControl = mColorNavHeaderControl;
    }

    public String getmColorNavHeaderBackground() {
        return mColorNavHeaderBackground;
    }

    public void setmColorNavHeaderBackground(String mColorNavHeaderBackground) {
        this.mColorNavHeaderBackground = mColorNavHeaderBackground;
    }

    public String getmColorCopyText() {
        return mColorCopyText;
    }

    public void setmColorCopyText(String mColorBrightText) {
        this.mColorCopyText = mColorBrightText;
    }

    public String getmColorHeading() {
        return mColorHeading;
    }

    public void setmColorHeading(String mColorDarkText) {
        this.mColorHeading = mColorDarkText;
    }

    public String getmColorAccentDark() {
        return mColorAccentDark;
    }

    public void setmColorAccentDark(String mColorDark) {
        this.mColorAccentDark = mColorDark;
    }

    public String getmColorAccentBright() {
        return mColorAccentBright;
    }

    public void setmColorAccentBright(String mColorBright) {
        this.mColorAccentBright = mColorBright;
    }

    public String getmColorTwitterBar() {
        return mColorTwitterBar;
    }

    public void setmColorTwitterBar(String mColorTwitterBar) {
        this.mColorTwitterBar = mColorTwitterBar;
    }

    public String getmColorTwitterUser() {
        return mColorTwitterUser;
    }

    public void setmColorTwitterUser(String mColorTwitterUser) {
        this.mColorTwitterUser = mColorTwitterUser;
    }

    public String getmColorTwitterTimeStamp() {
        return mColorTwitterTimeStamp;
    }

    public void setmColorTwitterTimeStamp(String mColorAuxiliary) {
        this.mColorTwitterTimeStamp = mColorAuxiliary;
    }

    public String getmColorGradientStart() {
        return mColorGradientStart;
    }

    public void setmColorGradientStart(String mColorGradientStart) {
        this.mColorGradientStart = mColorGradientStart;
    }

    public String getmColorGradientEnd() {
        return mColorGradientEnd;
    }

    public void setmColorGradientEnd(String mColorGradientEnd) {
        this.mColorGradientEnd = mColorGradientEnd;
    }
}
