/*
 * Finds the device's current position once and marks it on a map; when the user confirms, it hands
 * that position to Globales as latitude and longitude strings. onCreate checks location permission
 * and either starts updates or requests the permission, and the permission callback later starts
 * updates if the answer is a grant. Meanwhile the map loads asynchronously into mMap. The inner
 * Localizacion listener takes the first fix from either provider, unregisters itself, draws a
 * single marker when the map is ready, and keeps the coordinates in Lat and Lng for confirm.
 * onDestroy unregisters the listener in case no fix ever arrived.
 */
package com.dravomex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

    public class MapsActivity1 extends FragmentActivity implements OnMapReadyCallback {
        /**
         * Null until onMapReady runs, which can happen after the first fix, so the listener checks
         * it before drawing.
         */
        private GoogleMap mMap;
        /**
         * Null until the first fix arrives, so confirm can write null into Globales.
         */
        String Lat;
        String Lng;
        Button confirm;
        Globales globalVar;
        LocationManager mlocManager;
        Localizacion Local;
        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            confirm=findViewById(R.id.btnconfirmar);
            // The cast only succeeds if the application object is a Globales; otherwise it throws
            // ClassCastException.
            globalVar = (Globales) getApplicationContext();
            setContentView(R.layout.activity_maps1);

            // Updates start if either fine or coarse access is granted. Only fine access is
            // requested, under code 1000, the code onRequestPermissionsResult matches.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
                }else{
                locationStart();
            }

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map arrives through onMapReady, in either order relative to the first location
            // fix.
            mapFragment.getMapAsync(this);
            Toast.makeText(getApplicationContext(), "Buscando Ubicacion",Toast.LENGTH_LONG).show();


        }

        private void locationStart() {
            mlocManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            Local = new Localizacion();
            Local.setMainActivity(this);
            final boolean gpsEnabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // With GPS off, this opens the system location settings but does not wait;
            // registration still goes ahead, so the network provider may still deliver a fix.
            if (!gpsEnabled) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
                }
            // requestLocationUpdates throws SecurityException without permission, so the check is
            // repeated here, including when this runs from the permission callback.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            }else{mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, Local);
            mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Local);}

            }
        /**
         * mainActivity must be set before updates arrive, since onLocationChanged dereferences it;
         * locationStart sets it before registering.
         */
        public class Localizacion implements LocationListener {
            MapsActivity1 mainActivity;
            public MapsActivity1 getMainActivity() {
                return mainActivity;
            }
            public void setMainActivity(MapsActivity1 mainActivity) {
                this.mainActivity = mainActivity;
            }

            @Override
            public void onLocationChanged(Location loc) {
                // Este metodo se ejecuta cada vez que el GPS recibe nuevas coordenadas
                // debido a la deteccion de un cambio de ubicacion
                mlocManager.removeUpdates(this);

                // Actualizamos los datos de direccion y localizacion del usuario.
                this.mainActivity.setLocation(loc);
                // The marker title shows the raw coordinates, for example latitude 10.5 and
                // longitude -66.9 give "10.5 : -66.9".
                LatLng tempLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                MarkerOptions Mymarker = new MarkerOptions();
                Mymarker.position(tempLocation);
                Mymarker.title(tempLocation.latitude + " : " + tempLocation.longitude);
                if (mMap != null) { // el mapa puede no estar listo aun
                // Clearing first keeps at most one marker on the map.
                mMap.clear();
                mMap.animateCamera(CameraUpdateFactory.newLatLng(tempLocation));
                mMap.addMarker(Mymarker);
                // The camera ends centred on the fix at zoom level 15.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLocation, 15));
                }
                // Stored as Double.toString text; these strings are what confirm copies into
                // Globales.
                Lat = Double.toString(loc.getLatitude());
                Lng = Double.toString(loc.getLongitude());

                    }
            @Override
            public void onProviderDisabled(String proveedor) {

                }

            @Override
            public void onProviderEnabled(String proveedor) {

            }
            @Override
            public void onStatusChanged(String proveedor, int estado, Bundle extras) {
                // Este metodo se ejecuta cada vez que se detecta un cambio en el
                // status del proveedor de localizacion (GPS)
                switch (estado) {
                    // The status callback only logs; no provider state changes what the screen
                    // does.
                    case LocationProvider.AVAILABLE:
                        Log.d("debug", "LocationProvider.AVAILABLE");
                        break;
                    case LocationProvider.OUT_OF_SERVICE:
                        Log.d("debug", "LocationProvider.OUT_OF_SERVICE");
                        break;
                    case LocationProvider.TEMPORARILY_UNAVAILABLE:
                        Log.d("debug", "LocationProvider.TEMPORARILY_UNAVAILABLE");
                        break;
                }
            }
        }


        /**
         * Keeps the map once it is ready to be used.
         */
        @Override
        public void onMapReady(GoogleMap googleMap) {


            mMap = googleMap;


        }


        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // grantResults[0] is the fine-location answer, the only permission requested. On
            // denial nothing starts and Lat and Lng stay null.
            if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationStart();
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Local is null when updates never started; if it is set, locationStart has also set
            // mlocManager, so the call is valid.
            if (Local != null) mlocManager.removeUpdates(Local);
        }

        public void confirm(View view) {
            // The global setters are static, so these calls reach the same fields as
            // Globales.setLatitud would.
            globalVar.setLatitud(this.Lat);
            globalVar.setLongitud(this.Lng);
            finish();
        }

        public void close(View view) {
            finish();
        }

        //Parte para traducir coordada en direcccion
        public void setLocation(Location loc) {
            //Obtener la direccion de la calle a partir de la latitud y la longitud
            if (loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
                // Positions at exactly 0.0 latitude or longitude are skipped. The Geocoder asks
                // for at most one address, and an IOException, for example when no geocoding
                // service answers, is printed and ignored.
                try {
                    Geocoder geocoder =new Geocoder(this, Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                    // An empty list means no address matched the coordinates.
                    if (!list.isEmpty()) {
                        Address DirCalle = list.get(0);
                        }
                    } catch (IOException e) {e.printStackTrace();}
                }
            }
        }
