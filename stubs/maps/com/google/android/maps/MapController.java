// Stand-in for the Google Maps v1 add-on's MapController, which no registry serves: it keeps
// the centre and zoom that the app asks for.
package com.google.android.maps;

public class MapController {

	GeoPoint center;
	int zoom;

	public void animateTo(GeoPoint point) {
		center = point;
	}

	/**
	 * Returned unclamped, unlike the add-on.
	 */
	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}
}
