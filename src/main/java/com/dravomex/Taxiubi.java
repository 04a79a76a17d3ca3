/*
 * Lets the user pick a taxi pickup point by moving a map and then order a taxi. Each time the
 * camera stops, onMapReady's idle listener writes the map centre into static latitude and
 * longitude strings on Globales. The button reads those strings and posts them with the user id.
 * The server's reply text is shown as a toast. Building the view also adds "Taxiubication" to the
 * Globales tag list and sets the title.
 */
package com.dravomex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Taxiubi extends Fragment implements OnMapReadyCallback {

    private GoogleMap mMap;
    Globales globalVar;
    Button btntaxi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_taxiubi, container, false);
        globalVar = (Globales) getActivity().getApplicationContext();
        // Appended on every view creation, so repeated visits add the tag again.
        ArrayList<String> taglist = globalVar.getTaglist();
        taglist.add("Taxiubication");
        getActivity().setTitle("Taxi");
        globalVar.setIniciotitle("Taxi");
        globalVar.setTaglist(taglist);

        // The map is a child fragment from the layout; getMapAsync calls onMapReady later, once
        // the map is available.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        btntaxi = view.findViewById(R.id.btntaxi);
        btntaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coordinates are statics: both stay null until a camera stop has been
                // recorded, and they can keep a point from an earlier visit.
                if (Globales.getLattaxi() != null && Globales.getLngtaxi() != null) {
                    pedirtaxi(globalVar.getUserId_2(), Globales.getLattaxi(), Globales.getLngtaxi());
                } else {
                    Toast.makeText(getContext(), "Agregar direccion", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    /**
     * The centre of the map is the pickup point, tracked whenever the camera stops.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Fixed start position at zoom level 13.
        LatLng tempLocation = new LatLng(8.776970, -82.638857);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tempLocation, 13));
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng target = mMap.getCameraPosition().target;
                // Stored as Double.toString strings, for example 8.77697 becomes "8.77697", and
                // posted unchanged as form values.
                Globales.setLattaxi(Double.toString(target.latitude));
                Globales.setLngtaxi(Double.toString(target.longitude));
            }
        });
    }

    /**
     * Form POST of userid, latitud and longitud; whatever text the server returns is shown as a
     * long toast.
     */
    private void pedirtaxi(final String userid, final String latitud, final String longitud) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://delivery.example:8080/taxi",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips the toast once the fragment is detached.
                        if (getActivity() == null) return;
                        Toast.makeText(getContext(), response, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("latitud", latitud);
                params.put("longitud", longitud);
                return params;
            }
        };
        // Shared queue from Globales, fetched while the fragment is still attached.
        RequestQueue queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        queue.add(request);
    }
}
