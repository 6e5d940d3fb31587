/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
 * serves and whose renderer can not run here: a plain map that draws nothing and keeps what the
 * app drew on it. Only the members the app calls.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public class Polyline {
    private final List<LatLng> points;

    public Polyline(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        // Returns the list itself, not a copy as Google Maps does.
        return points;
    }
}
