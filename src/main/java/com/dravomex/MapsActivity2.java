/*
 * Lets the user pick a location by panning the map rather than by GPS. The map opens at a fixed
 * starting point, and each time the camera stops moving, its centre becomes the chosen point, kept
 * in Lat and Lng as Double.toString text. confirm copies those strings into Globales and closes
 * the screen. The marker-drag callbacks are registered but do nothing.
 */
package com.dravomex;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapsActivity2 extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {
    private GoogleMap mMap;
    String Lat;
    String Lng;
    Globales globalVar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps2);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

    }

    /**
     * Centers the map on the starting area and tracks the camera target
     * as the chosen location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // globalVar is assigned only here, once the map is ready, rather than in onCreate.
        globalVar = (Globales) getApplicationContext();

        LatLng tempLocation = new LatLng(8.776970, -82.638857);
        // Zoom 13 is a wider starting view than the single-fix screen uses.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLocation, 13));
        googleMap.setOnMarkerDragListener(MapsActivity2.this);

        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {

                // The camera target is the screen centre, so the chosen point is whatever sits
                // under the middle of the map when panning stops.
                LatLng tempLocation = mMap.getCameraPosition().target;
                Lat = Double.toString(tempLocation.latitude);
                Lng = Double.toString(tempLocation.longitude);

            }
        });



    }

    /**
     * Writes the last idle camera centre, or null if the camera has not yet settled, then returns
     * to the caller.
     */
    public void confirm(View view) {
        globalVar.setLatitud(this.Lat);
        globalVar.setLongitud(this.Lng);
        finish();
    }

    public void close(View view) {
        finish();
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }
}
