// Stand-in for the AMap map SDK's BitmapDescriptor (a marker or location-dot image): the renderer
// needs the maker's native library; here it only remembers where the image came from (a drawable
// resource or a view), since nothing is drawn.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
    final int resId;
    final View view;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    @Override
    public String toString() {
        return view != null ? "BitmapDescriptor[view " + view.getMeasuredWidth() + "x" + view.getMeasuredHeight() + "]"
                : "BitmapDescriptor[res 0x" + Integer.toHexString(resId) + "]";
    }
}
