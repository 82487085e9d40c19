/*
 * Stand-in for OverlayItem of the Google Maps add-on for Android (com.google.android.maps), which
 * no registry serves: one marker's point.
 */
package com.google.android.maps;

public class OverlayItem {
    private final GeoPoint point;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
