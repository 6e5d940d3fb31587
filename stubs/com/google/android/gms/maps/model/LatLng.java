/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
 * serves and whose renderer can not run here: a plain map that draws nothing and keeps what the
 * app drew on it. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given, unlike Google Maps, which clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
