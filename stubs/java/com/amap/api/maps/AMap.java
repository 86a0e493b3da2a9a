// Stand-in for the AMap map SDK's map controller (AMap): the SDK draws through the maker's native
// renderer and tiles from its servers, which cannot be had here. This plain controller keeps the
// camera, the markers and the location layer, and calls the screens back in the order a device does:
// - setLocationSource + setMyLocationEnabled(true) activates the source at once, false deactivates it
//   (the MapView's onPause/onResume deactivate and re-activate it, as the map's lifecycle does);
// - onMapLoaded once the MapView is laid out and resumed;
// - a fix handed to the location listener (LOCATION_TYPE_LOCATE) moves the camera there, once per
//   setMyLocationType/activation;
// - a camera move (the fix's, animateCamera, a drag) calls onCameraChange at once and
//   onCameraChangeFinish with the new target after ANIMATION_MS on the main looper.
// What a finger does on a device, a runner does with tapMarker(marker) and dragMap(dx, dy) (the
// MapView also turns touch drags into dragMap); getMapScreenMarkers() lists the markers.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /**
     * Only the locate type is defined here; the SDK also has map-follow and map-rotate types. Any
     * other value given to setMyLocationType keeps fixes from moving the camera, since the fix
     * handler checks only for this type.
     */
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** 镜头动画时长（毫秒），之后回调 onCameraChangeFinish */
    public static final long ANIMATION_MS = 250;
    /** 定位后镜头的缩放级别（街道级） */
    static final float LOCATE_ZOOM = 17f;
    private static int markerCount;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera;
    private int centerX = -1, centerY = -1;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    /**
     * The adapter is only stored: this stub never asks it for a view, while the SDK calls it to
     * build a marker's info window.
     */
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean sourceActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private boolean moveOnFix = true;
    private MyLocationStyle myLocationStyle;
    private float myLocationRotateAngle;
    private Location myLocation;

    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null || !myLocationEnabled) return;
            if (location instanceof AMapLocation && ((AMapLocation) location).getErrorCode() != 0) return;
            myLocation = location;
            if (myLocationType == LOCATION_TYPE_LOCATE && moveOnFix) {
                moveOnFix = false;
                animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), LOCATE_ZOOM));
            }
        }
    };

    private final Runnable cameraFinish = new Runnable() {
        @Override
        public void run() {
            if (cameraChangeListener != null) cameraChangeListener.onCameraChangeFinish(camera);
        }
    };

    AMap(MapView view) {
        this.view = view;
        // 起始镜头：地点表第一个城市的中心，城市级缩放
        PlaceList.City city = PlaceList.cities().get(0);
        camera = new CameraPosition(new LatLng(city.lat, city.lng), 10f, 0f, 0f);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** 当前缩放级别下每像素代表的米数 */
    public float getScalePerPixel() {
        double equator = 40075016.686;
        return (float) (equator * Math.cos(Math.toRadians(camera.target.latitude)) / (256 * Math.pow(2, camera.zoom)));
    }

    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    int centerX() {
        return centerX >= 0 ? centerX : view.getWidth() / 2;
    }

    int centerY() {
        return centerY >= 0 ? centerY : view.getHeight() / 2;
    }

    public void animateCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        LatLng target = update.target != null ? update.target : camera.target;
        moveTo(new CameraPosition(target, zoom, 0f, 0f));
    }

    private void moveTo(CameraPosition position) {
        camera = position;
        // The listener hears once per move here; the SDK calls onCameraChange again and again
        // while the camera is moving.
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
        handler.removeCallbacks(cameraFinish);
        handler.postDelayed(cameraFinish, ANIMATION_MS);
    }

    /** 运行器用：手指拖动地图 dx、dy 像素（地图随手指移动），结束后回调 onCameraChangeFinish */
    public void dragMap(float dx, float dy) {
        android.graphics.Point from = new android.graphics.Point(Math.round(centerX() - dx), Math.round(centerY() - dy));
        moveTo(new CameraPosition(projection.fromScreenLocation(from), camera.zoom, 0f, 0f));
    }

    /** 运行器用：手指点中一个 Marker */
    public boolean tapMarker(Marker marker) {
        // When the listener returns false, or none is set, nothing more happens here, whereas the
        // SDK then takes its own default action for a tapped marker.
        if (!markers.contains(marker) || markerClickListener == null) return false;
        return markerClickListener.onMarkerClick(marker);
    }

    /** 地图上的 Marker，按绘制顺序（最后的在最上） */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, "Marker" + (++markerCount), markers, projection);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    /** 清除瓦片缓存：替身没有瓦片 */
    public void removecache() {
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setMyLocationRotateAngle(float angle) {
        myLocationRotateAngle = angle;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
        moveOnFix = true;
    }

    public void setLocationSource(LocationSource source) {
        if (source == locationSource) return;
        if (sourceActive) {
            locationSource.deactivate();
            sourceActive = false;
        }
        locationSource = source;
        if (myLocationEnabled) activateSource();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateSource();
        } else {
            deactivateSource();
        }
    }

    private void activateSource() {
        if (sourceActive || locationSource == null) return;
        sourceActive = true;
        moveOnFix = true;
        locationSource.activate(locationListener);
    }

    private void deactivateSource() {
        if (!sourceActive) return;
        sourceActive = false;
        locationSource.deactivate();
    }

    void mapLoaded() {
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    void onResume() {
        if (myLocationEnabled) activateSource();
    }

    void onPause() {
        deactivateSource();
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        deactivateSource();
    }
}
