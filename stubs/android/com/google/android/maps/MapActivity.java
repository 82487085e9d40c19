/*
 * Stand-in for MapActivity of the Google Maps add-on for Android (com.google.android.maps), which
 * no registry serves: the Activity that holds a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
