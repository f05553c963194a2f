/*
 * Stand-in for Google Maps (play-services-maps is served, but getMapAsync never calls back
 * without the Play Store): a marker that keeps its title, position and visibility and tells its
 * map when they change.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final Runnable onChange;
    private LatLng position;
    private boolean visible = true;

    /**
     * onChange runs after each change of position or visibility.
     */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.title = options.title;
        this.position = options.position;
        this.onChange = onChange;
    }

    public String getTitle() {
        return title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    /**
     * The icon is not drawn by this stand-in.
     */
    public void setIcon(BitmapDescriptor icon) {
    }
}
