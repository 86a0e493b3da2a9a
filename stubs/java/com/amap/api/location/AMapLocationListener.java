// Stand-in for the AMap location SDK's AMapLocationListener: the SDK locates through a device and the
// maker's servers; the stand-in client hands its fixes to this listener on the main looper.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
