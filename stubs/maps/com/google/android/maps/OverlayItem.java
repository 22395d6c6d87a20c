// Stand-in for the Google Maps v1 add-on's OverlayItem, which no registry serves: a pin's point,
// title and snippet.
package com.google.android.maps;

public class OverlayItem {

	/**
	 * Unlike the add-on, there is no getPoint().
	 */
	final GeoPoint point;
	private final String title, snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
