// Stand-in for Google Maps' GoogleMap: a plain renderer whose view (a FrameLayout) lists each visible
// marker as a small view (content description = title) and the shown info window as its last child
// (tag INFO_WINDOW_TAG). Positions use Web Mercator with 256-pixel tiles at 2^zoom.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public static final String INFO_WINDOW_TAG = "info_window";

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView view;
    private final Map<Marker, View> markers = new LinkedHashMap<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private Marker infoWindowMarker;
    private FrameLayout infoWindow;

    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void removeMarker(Marker marker) {
            View markerView = markers.remove(marker);
            if (markerView != null) {
                view.removeView(markerView);
            }
            if (marker == infoWindowMarker) {
                hideInfoWindow();
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            showInfoWindowFor(marker);
        }
    };

    GoogleMap(Context context) {
        view = new MapView(context);
    }

    View getView() {
        return view;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        final Marker marker = new Marker(owner, options);
        View markerView = null;
        if (marker.isVisible()) {
            Context context = view.getContext();
            if (marker.getIcon() != null && marker.getIcon().getBitmap() != null) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(marker.getIcon().getBitmap());
                markerView = imageView;
            } else {
                markerView = new View(context);
                markerView.setMinimumWidth(24);
                markerView.setMinimumHeight(40);
            }
            markerView.setContentDescription(marker.getTitle());
            markerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMarkerTapped(marker);
                }
            });
            int index = infoWindow != null ? view.indexOfChild(infoWindow) : -1;
            view.addView(markerView, index, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        markers.put(marker, markerView);
        view.placeChildren();
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers.keySet())) {
            marker.remove();
        }
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            LatLngBounds bounds = update.bounds;
            target = bounds.getCenter();
            int width = view.getWidth() - 2 * update.padding;
            int height = view.getHeight() - 2 * update.padding;
            // Without a laid-out size, or with padding filling it, only the centre moves and the
            // zoom stays, where the real map throws an IllegalStateException.
            if (width > 0 && height > 0) {
                double[] sw = toWorld(bounds.southwest, 256);
                double[] ne = toWorld(bounds.northeast, 256);
                double fitX = Math.log(width / Math.abs(ne[0] - sw[0])) / Math.log(2);
                double fitY = Math.log(height / Math.abs(sw[1] - ne[1])) / Math.log(2);
                zoom = clampZoom((float) Math.min(fitX, fitY));
            }
        }
        if (update.target != null) {
            target = update.target;
        }
        if (update.zoom != null) {
            zoom = clampZoom(update.zoom);
        }
        view.placeChildren();
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once with no animation, so the idle listener runs inside this call.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    /** The plain renderer draws one map type and no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    private void onMarkerTapped(Marker marker) {
        boolean handled = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        // Only the info window opens here; the real map's default also moves the camera to centre
        // the marker.
        if (!handled) {
            showInfoWindowFor(marker);
        }
    }

    private void onMapTapped(float x, float y) {
        hideInfoWindow();
        if (mapClickListener != null) {
            double size = worldSize();
            double[] centre = toWorld(target, size);
            double worldX = centre[0] + x - view.getWidth() / 2.0;
            double worldY = centre[1] + y - view.getHeight() / 2.0;
            mapClickListener.onMapClick(fromWorld(worldX, worldY, size));
        }
    }

    private void showInfoWindowFor(final Marker marker) {
        if (!markers.containsKey(marker)) {
            return;
        }
        View content = null;
        if (infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoWindow(marker);
            if (content == null) {
                content = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (content == null && marker.getTitle() != null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            content = title;
        }
        // The adapter may have shown a window meanwhile: this one replaces it.
        hideInfoWindow();
        if (content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        infoWindow = new FrameLayout(view.getContext());
        infoWindow.setTag(INFO_WINDOW_TAG);
        // The view goes in live, so its buttons and later changes work, unlike the real map, which
        // draws the window as a still image.
        infoWindow.addView(content);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        view.addView(infoWindow, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.placeChildren();
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow.removeAllViews();
            infoWindow = null;
        }
        infoWindowMarker = null;
    }

    private float clampZoom(float value) {
        if (Float.isNaN(value)) {
            return MAX_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, value));
    }

    private double worldSize() {
        return 256 * Math.pow(2, zoom);
    }

    private static double[] toWorld(LatLng point, double size) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        double x = (point.longitude / 360 + 0.5) * size;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
        return new double[]{x, y};
    }

    private static LatLng fromWorld(double x, double y, double size) {
        double longitude = (x / size - 0.5) * 360;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    private class MapView extends FrameLayout {
        private boolean tapped;
        private float tapX;
        private float tapY;

        MapView(Context context) {
            super(context);
            setClickable(true);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            placeChildren();
        }

        // Puts each marker view with its bottom centre on its position, the info window above it.
        void placeChildren() {
            double size = worldSize();
            double[] centre = toWorld(target, size);
            for (Map.Entry<Marker, View> entry : markers.entrySet()) {
                View markerView = entry.getValue();
                if (markerView != null) {
                    double[] p = toWorld(entry.getKey().getPosition(), size);
                    markerView.setTranslationX((float) (p[0] - centre[0] + getWidth() / 2.0
                            - markerView.getWidth() / 2.0));
                    markerView.setTranslationY((float) (p[1] - centre[1] + getHeight() / 2.0
                            - markerView.getHeight()));
                }
            }
            if (infoWindow != null && infoWindowMarker != null) {
                View markerView = markers.get(infoWindowMarker);
                double[] p = toWorld(infoWindowMarker.getPosition(), size);
                infoWindow.setTranslationX((float) (p[0] - centre[0] + getWidth() / 2.0
                        - infoWindow.getWidth() / 2.0));
                infoWindow.setTranslationY((float) (p[1] - centre[1] + getHeight() / 2.0
                        - infoWindow.getHeight() - (markerView != null ? markerView.getHeight() : 0)));
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                tapped = true;
                tapX = event.getX();
                tapY = event.getY();
                performClick();
            }
            return true;
        }

        // A tap at the last touch point, or at the centre for a click without one.
        @Override
        public boolean performClick() {
            super.performClick();
            float x = tapped ? tapX : getWidth() / 2f;
            float y = tapped ? tapY : getHeight() / 2f;
            tapped = false;
            onMapTapped(x, y);
            return true;
        }
    }
}
