// Stand-in for the AMap map SDK's LocationSource: the renderer needs the maker's native library; the
// stand-in map activates the screen's source when its location layer is switched on and takes the
// fixes handed to the listener.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
