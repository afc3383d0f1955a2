/*
 * Wraps a list of ReachItem values behind a plain getter and setter.
 */
package com.meldatia.sahara.model.reach;

import java.util.List;

public class ReachJSONResponse {
	private List<ReachItem> items;

	public List<ReachItem> getItems() {
		return items;
	}

	public void setItems(List<ReachItem> items) {
		this.items = items;
	}
}
