// Stand-in for the Google Maps v1 add-on's MapActivity, which no registry serves: only the
// members this app calls. Not the real library.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
