package com.meldatia.sahara.model;

/**
 * One PUSH_ALERTS entry of the Settings menu: the label shown and the push channel it toggles.
 */
public class PushAlertChannel {

    private String text;
    private String channel;

    public PushAlertChannel(String text, String channel) {
        this.text = text;
        this.channel = channel;
    }

    public String getText() {
        return text;
    }

    public String getChannel() {
        return channel;
    }
}
