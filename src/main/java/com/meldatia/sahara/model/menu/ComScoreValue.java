/*
 * Mutable pair of strings for comScore settings. It is filled only through its setters, and both
 * values stay null until set.
 */
package com.meldatia.sahara.model.menu;

public class ComScoreValue {
    private String c2Value;
    private String publisherSecretCode;

    public ComScoreValue( ){}

    public String getC2Value() {
        return c2Value;
    }

    public void setC2Value(String c2Value) {
        this.c2Value = c2Value;
    }

    public String getPublisherSecretCode() {
        return publisherSecretCode;
    }

    public void setPublisherSecretCode(String publisherSecretCode) {
        this.publisherSecretCode = publisherSecretCode;
    }
}
