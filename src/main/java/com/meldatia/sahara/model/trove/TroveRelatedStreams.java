package com.meldatia.sahara.model.trove;

import java.io.Serializable;

/**
 * Model of Trove Related Streams; the app reads none of its values. Serializable like its holder
 * TroveItem, whose writeToParcel writes it with writeList.
 */
public class TroveRelatedStreams implements Serializable {
}
