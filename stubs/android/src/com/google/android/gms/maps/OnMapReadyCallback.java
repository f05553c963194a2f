/*
 * Stand-in for Google Maps (play-services-maps is served, but getMapAsync never calls back
 * without the Play Store): receives the map once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
