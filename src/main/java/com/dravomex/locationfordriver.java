/*
 * Shows a map with a marker at the delivery coordinates kept in the shared application object and
 * lets the driver accept that order. onCreate asks for the map asynchronously, and onMapReady
 * places the marker once it arrives. confirm posts the order and driver ids through setdriver, and
 * the server's reply, like close and back, finishes this screen and reopens the drivers screen
 * with CLEAR_TOP. Each of these exits sets the drivers-response flag first, except the reply that
 * another driver took the order.
 */
package com.dravomex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class locationfordriver extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    Globales globalVar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalVar = (Globales) getApplicationContext();
        setContentView(R.layout.activity_locationfordriver);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on the main thread, so mMap stays null until then.
        mapFragment.getMapAsync(this);
    }


    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the delivery location and moves the camera there.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The coordinates are stored as strings, and Double.valueOf throws NumberFormatException
        // if either is not numeric text, before any marker is added.
        mMap = googleMap;

        // Add a marker at the delivery location and move the camera

        LatLng ubicacion = new LatLng(Double.valueOf(globalVar.getFordriverlat()), Double.valueOf(globalVar.getFordriverlng()));
        mMap.addMarker(new MarkerOptions().position(ubicacion).title("Ubicacion de entrega"));
        // Zoom level 13 is applied in the same step as the move, so the camera jumps straight to
        // the marker without animating.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ubicacion,13));
    }

    @Override
    public void onBackPressed() {
        // The flag is set before leaving so that it is already in the shared object when the
        // drivers screen is reopened below.
        globalVar.setDriversresponse(true);
        finish();
        Intent going = new Intent(locationfordriver.this, drivers.class);
        // With CLEAR_TOP, if a drivers screen is already in the task, the activities above it are
        // removed rather than a second copy being stacked on top.
        going.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(going);
    }

    public void confirm(View view) {
        // The driver id comes first and the order id second, matching the parameter order of
        // setdriver.
        setdriver(globalVar.getUserId_2(),globalVar.getFordriverorder());
    }

    public void close(View view) {
        globalVar.setDriversresponse(true);
        finish();
        Intent going = new Intent(locationfordriver.this, drivers.class);
        going.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(going);
    }

    private void setdriver(String driverid, String orderid){
        // Request a string response from the provided URL.

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://delivery.example:8080/getpurchasedriver",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The match is exact and case-sensitive, so any other reply, including an
                        // empty one, takes the success branch that sets the flag.
                        if (response.equals("Pedido tomado por otro conductor")){
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
                            finish();
                            Intent going = new Intent(locationfordriver.this, drivers.class);
                            going.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(going);
                        }else{
                            globalVar.setDriversresponse(true);
                            finish();
                            Intent going = new Intent(locationfordriver.this, drivers.class);
                            going.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(going);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the screen stays open, so the driver can press
                // confirm again.
                Toast.makeText(getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The values go in the POST form body as id (the order) and driverid.
                Map<String, String> params = new HashMap<>();
                params.put("id", orderid);
                params.put("driverid", driverid);

                return params;
            }
        };

        // Add the request to the RequestQueue.
        RequestQueue queue = Globales.getRequestQueue(getApplicationContext());
        // The queue comes from the static helper in Globales rather than a new Volley queue for
        // each request.
        queue.add(stringRequest);
    }
}
