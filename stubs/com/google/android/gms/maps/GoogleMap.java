// Stand-in for Google Play services maps (play-services-maps): the map renders in the Play services app, which no
// host here has. A plain data holder that keeps markers, camera and visible region and calls back synchronously;
// android-maps-utils runs on it unchanged.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * The map: markers, camera and padding as data. A camera change takes effect at once; its callback's onFinish and
 * the camera-idle listener then run on the main thread. The visible region follows camera, zoom, padding and the
 * map view's size (Web Mercator, 256 dp tiles).
 */
public final class GoogleMap implements Marker.Owner {
    public interface CancelableCallback { void onFinish(); void onCancel(); }
    public interface OnCameraIdleListener { void onCameraIdle(); }
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface InfoWindowAdapter { View getInfoWindow(Marker marker); View getInfoContents(Marker marker); }
    public interface OnCircleClickListener { void onCircleClick(Circle circle); }
    public interface OnGroundOverlayClickListener { void onGroundOverlayClick(GroundOverlay overlay); }
    public interface OnPolygonClickListener { void onPolygonClick(Polygon polygon); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_WIDTH_DP = 360;
    private static final int DEFAULT_HEIGHT_DP = 640;

    private final Supplier<View> view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean indoorEnabled = true;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private InfoWindowAdapter infoWindowAdapter;

    GoogleMap(Supplier<View> view) { this.view = view; }

    public UiSettings getUiSettings() { return uiSettings; }
    public boolean isIndoorEnabled() { return indoorEnabled; }
    public boolean setIndoorEnabled(boolean enabled) { indoorEnabled = enabled; return true; }
    public float getMinZoomLevel() { return MIN_ZOOM; }
    public float getMaxZoomLevel() { return MAX_ZOOM; }
    public CameraPosition getCameraPosition() { return camera; }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left; paddingTop = top; paddingRight = right; paddingBottom = bottom;
    }

    public void moveCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    public void animateCamera(CameraUpdate update) { animateCamera(update, 0, null); }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) { animateCamera(update, 0, callback); }

    /**
     * durationMs is ignored and the move listener fires once. The real map animates over that time
     * and reports moves as the camera travels.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition next = update.applyTo(camera);
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.tilt, next.bearing);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        main.post(() -> {
            if (callback != null) callback.onFinish();
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        synchronized (markers) {
            markers.add(marker);
        }
        return marker;
    }

    @Override
    public void onMarkerRemoved(Marker marker) {
        synchronized (markers) {
            markers.remove(marker);
        }
    }

    /** The markers on the map now. */
    public List<Marker> getMarkers() {
        synchronized (markers) {
            return new ArrayList<>(markers);
        }
    }

    /** A tap on [marker]: the click listener first; when it does not consume the tap, the camera centres it. */
    public boolean clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return true;
        marker.showInfoWindow();
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        return false;
    }

    /**
     * Only markers are removed here, and the circles, polygons, polylines and ground overlays from
     * the add methods are not kept at all. The real clear removes every such shape.
     */
    public void clear() {
        for (Marker marker : getMarkers()) marker.remove();
    }

    public Circle addCircle(CircleOptions options) { return new Circle(options); }
    public Polygon addPolygon(PolygonOptions options) { return new Polygon(options); }
    public Polyline addPolyline(PolylineOptions options) { return new Polyline(options); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return new GroundOverlay(options); }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { onCameraIdleListener = listener; }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { onCameraMoveListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { onMarkerClickListener = listener; }
    /**
     * The info-window click, long-click and drag listeners and the info-window adapter are stored
     * but never called or asked for a view in this stub. The real map uses them on taps, on drags
     * and when showing an info window.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) { onInfoWindowLongClickListener = listener; }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { onMarkerDragListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    /**
     * These four drop their listener, so shape taps never reach it, unlike the real map, which
     * calls them.
     */
    public void setOnCircleClickListener(OnCircleClickListener listener) {}
    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {}
    public void setOnPolygonClickListener(OnPolygonClickListener listener) {}
    public void setOnPolylineClickListener(OnPolylineClickListener listener) {}

    public Projection getProjection() { return new Projection(visibleRegion()); }

    private VisibleRegion visibleRegion() {
        View v = view.get();
        float density = v != null ? v.getResources().getDisplayMetrics().density : 1f;
        double width = v != null && v.getWidth() > 0 ? v.getWidth() / density : DEFAULT_WIDTH_DP;
        double height = v != null && v.getHeight() > 0 ? v.getHeight() / density : DEFAULT_HEIGHT_DP;
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double cx = (camera.target.longitude + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        // the target sits at the centre of the padded area
        double left = cx - (paddingLeft / density + (width - (paddingLeft + paddingRight) / density) / 2.0);
        double top = cy - (paddingTop / density + (height - (paddingTop + paddingBottom) / density) / 2.0);
        double west = left / world * 360.0 - 180.0;
        double east = (left + width) / world * 360.0 - 180.0;
        double north = latitudeAt(top / world);
        double south = latitudeAt((top + height) / world);
        if (east - west >= 360.0) { west = -180.0; east = 179.999999; }
        LatLng sw = new LatLng(south, west), ne = new LatLng(north, east);
        return new VisibleRegion(sw, new LatLng(south, east), new LatLng(north, west), ne, new LatLngBounds(sw, ne));
    }

    private static double latitudeAt(double y) {
        double n = Math.PI * (1 - 2 * Math.max(0.0, Math.min(1.0, y)));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
