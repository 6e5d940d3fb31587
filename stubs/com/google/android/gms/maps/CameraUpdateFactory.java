/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
 * serves and whose renderer can not run here: a plain map that draws nothing and keeps what the
 * app drew on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // Works before any map initialization, unlike Google Maps, which throws then.
        return new CameraUpdate(new CameraPosition(latLng, zoom));
    }
}
