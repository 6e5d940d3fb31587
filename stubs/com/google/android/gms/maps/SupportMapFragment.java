/*
 * Stand-in for Google Maps (com.google.android.gms:play-services-maps), which no registry here
 * serves and whose renderer can not run here: a plain map that draws nothing and keeps what the
 * app drew on it. Only the members the app calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View area = new View(inflater.getContext());
        area.setBackgroundColor(Color.rgb(170, 211, 223));
        return area;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once inside getMapAsync, whereas Google Maps calls back later on the main
        // thread.
        callback.onMapReady(map);
    }
}
