package com.meldatia.sahara.model.trove;

/**
 * Model of Trove Status; the app reads none of its values.
 */
public class TroveStatus {
}
