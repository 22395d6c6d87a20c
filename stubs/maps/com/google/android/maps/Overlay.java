// Stand-in for the Google Maps v1 add-on's Overlay, which no registry serves.
package com.google.android.maps;

public abstract class Overlay {
}
