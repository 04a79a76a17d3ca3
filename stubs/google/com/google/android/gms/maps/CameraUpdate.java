// Stand-in for Google Maps (stubs/, named in the README): the real map is a renderer inside Google Play
// services, which no machine here has. It keeps the camera and the markers and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target, zoom == null ? camera.zoom : zoom);
    }
}
