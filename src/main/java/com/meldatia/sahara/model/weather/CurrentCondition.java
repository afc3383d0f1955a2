package com.meldatia.sahara.model.weather;

/**
 * Current weather conditions; the app reads none of their values.
 */
public class CurrentCondition {
}
