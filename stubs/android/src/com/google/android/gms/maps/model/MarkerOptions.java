/*
 * Stand-in for Google Maps (play-services-maps is served, but getMapAsync never calls back
 * without the Play Store): what a new marker starts with.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position = new LatLng(0, 0);
    String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The icon is not drawn by this stand-in.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
