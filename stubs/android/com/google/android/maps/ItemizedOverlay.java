/*
 * Stand-in for ItemizedOverlay of the Google Maps add-on for Android (com.google.android.maps),
 * which no registry serves: a layer of markers that all use one drawable, drawn at each item's
 * point within the bounds that boundCenterBottom set. A tap whose point lies on an item's marker
 * goes to onTap(index) of that item.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /** Bounds the marker so that the middle of its bottom edge stands on the item's point. */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        marker.setBounds(-width / 2, -height, width - width / 2, 0);
        return marker;
    }

    /** Reads the items again through size() and createItem(). */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView) {
        for (Item item : items) {
            Point point = mapView.toPixels(item.getPoint());
            canvas.save();
            canvas.translate(point.x, point.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tap = mapView.toPixels(p);
        Rect marker = defaultMarker.getBounds();
        for (int i = 0; i < items.size(); i++) {
            Point item = mapView.toPixels(items.get(i).getPoint());
            int x = tap.x - item.x;
            int y = tap.y - item.y;
            if (x >= marker.left && x <= marker.right && y >= marker.top && y <= marker.bottom) {
                return onTap(i);
            }
        }
        return false;
    }
}
