package com.meldatia.sahara.model.trove;

import java.io.Serializable;

/**
 * Model of Trove Related Channels; the app reads none of its values. Serializable like its holder
 * TroveItem, whose writeToParcel writes it with writeList.
 */
public class TroveRelatedChannels implements Serializable {
}
