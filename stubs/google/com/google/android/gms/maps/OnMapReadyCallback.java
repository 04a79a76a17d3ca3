// Stand-in for Google Maps (stubs/, named in the README): the real map is a renderer inside Google Play
// services, which no machine here has. It keeps the camera and the markers and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
