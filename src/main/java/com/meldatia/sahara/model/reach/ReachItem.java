package com.meldatia.sahara.model.reach;

/**
 * One item of a Reach response; a tap opens its link in the browser.
 */
public class ReachItem {
	private String link;

	public String getLink() {
		return link;
	}
}
