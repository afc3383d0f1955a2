/*
 * Immutable carrier of one action string, set in the constructor and only read afterwards.
 */
package com.meldatia.sahara.model.weather;

public class PercentageEvent {

    private String actionString;

    public PercentageEvent(String actionString) {
        this.actionString = actionString;
    }

    public String getActionString() {
        return actionString;
    }
}
