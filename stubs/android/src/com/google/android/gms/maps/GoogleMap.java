/*
 * Stand-in for Google Maps (play-services-maps is served, but getMapAsync never calls back
 * without the Play Store): keeps its markers and its camera (target and zoom) without drawing a
 * map. Camera moves take effect at once, animated or not.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    /**
     * The fragment's view, which lists the visible markers; null until the view exists.
     */
    TextView view;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this::refresh);
        markers.add(marker);
        refresh();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The Web Mercator projection of the current camera onto the view, the target at its centre.
     */
    public Projection getProjection() {
        return new Projection(target, zoom, view == null ? 0 : view.getWidth(), view == null ? 0 : view.getHeight());
    }

    /**
     * Writes one line per visible marker into the view: its title and position.
     */
    void refresh() {
        if (view == null) return;
        StringBuilder text = new StringBuilder();
        for (Marker marker : markers) {
            if (marker.isVisible())
                text.append(String.format(Locale.US, "%s %.6f, %.6f\n", marker.getTitle(),
                        marker.getPosition().latitude, marker.getPosition().longitude));
        }
        view.setText(text.toString().trim());
    }
}
