// Stand-in for the AMap map SDK's Marker: the renderer needs the maker's native library; a marker of
// the stand-in map is a plain record in the map's marker list (kept in drawing order) with position,
// icon, period and an id "Marker" + number. A marker fixed to screen pixels
// (setPositionByPixels) stays there while the camera moves, so its position is the map point under
// those pixels.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.Projection;

import java.util.List;

public class Marker {
    private final String id;
    private final List<Marker> layer;
    private final Projection projection;
    private LatLng position;
    private Point pixels;
    private BitmapDescriptor icon;
    private int period = 20;

    public Marker(MarkerOptions options, String id, List<Marker> layer, Projection projection) {
        this.id = id;
        this.layer = layer;
        this.projection = projection;
        this.position = options.position;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return pixels != null ? projection.fromScreenLocation(pixels) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        this.pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        this.pixels = new Point(x, y);
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    /** 置于最上层：列表按绘制顺序，最后的在最上 */
    public void setToTop() {
        if (layer.remove(this)) layer.add(this);
    }

    public void remove() {
        layer.remove(this);
    }
}
