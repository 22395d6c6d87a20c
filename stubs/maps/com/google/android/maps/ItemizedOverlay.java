// Stand-in for the Google Maps v1 add-on's ItemizedOverlay, which no registry serves: the
// subclass holds the pins; a tap on pin i reaches onTap(i) from the host.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	final Drawable marker;

	public ItemizedOverlay(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth(), height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}

	// The stand-in draws nothing, so there is no item cache to refresh.
	protected final void populate() {
	}

	/**
	 * Nothing here calls createItem, unlike the add-on's populate.
	 */
	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}
}
