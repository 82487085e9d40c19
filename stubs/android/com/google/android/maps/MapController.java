/*
 * Stand-in for MapController of the Google Maps add-on for Android (com.google.android.maps),
 * which no registry serves: sets the centre and zoom that its MapView keeps.
 */
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setZoom(int zoomLevel) {
        mapView.zoom = zoomLevel;
    }

    public void setCenter(GeoPoint point) {
        mapView.center = point;
    }
}
