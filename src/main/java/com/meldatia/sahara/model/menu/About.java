package com.meldatia.sahara.model.menu;

/**
 * One ABOUT row of the Settings screen. The url is the text "null" for the support e-mail row.
 */
public class About {

    private String text;
    private String url;

    public About(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
