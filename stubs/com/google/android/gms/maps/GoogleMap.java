/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
 * serves and whose renderer can not run here: a plain map that draws nothing and keeps what the
 * app drew on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    /** The lines drawn on this map, oldest first. */
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    private CameraPosition cameraPosition;

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options.getPoints());
        polylines.add(line);
        return line;
    }

    public void clear() {
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        // Null until moveCamera is called, whereas Google Maps always reports a current position.
        return cameraPosition;
    }
}
