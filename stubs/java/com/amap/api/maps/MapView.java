// Stand-in for the AMap map SDK's MapView: the SDK's view draws through the maker's native renderer
// and tiles from its servers, which cannot be had here. This is a plain FrameLayout holding the
// stand-in AMap: it tells the map its lifecycle, calls onMapLoaded once it is laid out and resumed,
// and turns a finger drag on it into a camera drag (AMap.dragMap).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    private boolean resumed, laidOut, loaded, destroyed;
    private float lastX, lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the SDK's MapView builds its map in onCreate and needs this call before the
     * others.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    public void onResume() {
        resumed = true;
        getMap().onResume();
        checkLoaded();
    }

    public void onPause() {
        resumed = false;
        getMap().onPause();
    }

    /**
     * Saves nothing here; the SDK's MapView writes the map's state into the bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        getMap().onDestroy();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;
        checkLoaded();
    }

    private void checkLoaded() {
        if (loaded || destroyed || !resumed || !laidOut) return;
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) getMap().mapLoaded();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                getMap().dragMap(event.getX() - lastX, event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        return true;
    }
}
