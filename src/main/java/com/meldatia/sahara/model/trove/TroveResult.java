package com.meldatia.sahara.model.trove;

import java.util.List;

/**
 * Model of Trove Result: the items of a Trove response.
 */
public class TroveResult {
	private List<TroveItem> items;

	public List<TroveItem> getItems() {
		return items;
	}
}
