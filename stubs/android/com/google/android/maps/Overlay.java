/*
 * Stand-in for Overlay of the Google Maps add-on for Android (com.google.android.maps), which no
 * registry serves: a layer of the map that is drawn over it and told of taps. A plain layer draws
 * nothing.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
    /** Draws this layer on the map view's canvas; a plain layer draws nothing. */
    public void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap on the map at point p; true when this layer handled it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
