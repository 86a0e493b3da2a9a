// Stand-in for the AMap map SDK's BitmapDescriptorFactory: the renderer needs the maker's native
// library; this makes the plain image descriptors of the stand-in map (a view is measured and laid
// out, as the SDK does before taking its picture).
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {

    /**
     * No bitmap is decoded here, unlike the SDK, so any id gives a descriptor.
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return new BitmapDescriptor(0, view);
    }
}
