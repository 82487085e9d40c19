/*
 * Stand-in for MapView of the Google Maps add-on for Android (com.google.android.maps), which no
 * registry serves. No map is rendered: it fills its area with one light colour where the tiles
 * would be and draws its overlays over it, in order. It keeps its overlays, centre and zoom, places
 * points with a plain linear projection (256 * 2^zoom pixels to 360 degrees, the centre in the
 * middle of the view), and hands a tap to each overlay with the point under it.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** No zoom controls are drawn. */
    public void displayZoomControls(boolean takeFocus) {
    }

    /** No tiles are drawn, so there is no satellite imagery to switch to. */
    public void setSatellite(boolean on) {
    }

    private double pixelsPerMicrodegree() {
        return 256.0 * (1 << zoom) / 360e6;
    }

    Point toPixels(GeoPoint point) {
        double scale = pixelsPerMicrodegree();
        return new Point(
                getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) * scale),
                getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFE8EDE0);
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double scale = pixelsPerMicrodegree();
            GeoPoint point = new GeoPoint(
                    center.getLatitudeE6() - (int) Math.round((event.getY() - getHeight() / 2) / scale),
                    center.getLongitudeE6() + (int) Math.round((event.getX() - getWidth() / 2) / scale));
            for (Overlay overlay : overlays) {
                if (overlay.onTap(point, this)) {
                    break;
                }
            }
        }
        return true;
    }
}
