// Stand-in for the Google Maps v1 add-on's GeoPoint, which no registry serves: a point in
// microdegrees.
package com.google.android.maps;

public class GeoPoint {

	/**
	 * Unlike the add-on, there are no coordinate getters.
	 */
	final int latitudeE6, longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
