/*
 * Stand-in for Overlay of the Google Maps add-on for Android (com.google.android.maps), which no
 * registry serves: a layer of the map that is told of taps. Nothing is drawn.
 */
package com.google.android.maps;

public abstract class Overlay {
    /** A tap on the map at point p; true when this layer handled it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
