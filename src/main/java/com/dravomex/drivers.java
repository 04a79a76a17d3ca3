/*
 * Lists pending orders for drivers. One GET runs in onCreate and fills LLget with a white card per
 * order. A tap stores that order's id and coordinates in the Globales application object and
 * starts locationfordriver, which reads them there. An empty list gets a bare placeholder text.
 */
package com.dravomex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class drivers extends AppCompatActivity {

    Globales globalVar;
    LinearLayout LLget;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drivers);
        setTitle("Pedidos");
        globalVar = (Globales) getApplicationContext();
        LLget = findViewById(R.id.LLget);
        // Shared queue from Globales.
        queue = Globales.getRequestQueue(getApplicationContext());
        // Loaded only here, so coming back from locationfordriver shows the same list unless the
        // activity is recreated.
        Obtener_pedidos();
    }

    //Pedidos que ningun conductor ha tomado todavia
    private void Obtener_pedidos() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://delivery.example:8080/getpurchases", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects a "Pedidos" array of objects with id, latitud, longitud and
                            // pedido. A missing key throws JSONException, which ends the loop and
                            // keeps the cards already added.
                            JSONArray pedidos = response.getJSONArray("Pedidos");
                            if (pedidos.length() == 0) {
                                // The placeholder has no card, and the loop below then runs zero
                                // times.
                                TextView vacio = new TextView(getApplicationContext());
                                vacio.setPadding(dpToPx(20), dpToPx(20), dpToPx(20), dpToPx(20));
                                vacio.setText("No hay pedidos pendientes");
                                LLget.addView(vacio);
                            }
                            for (int i = 0; i < pedidos.length(); i++) {
                                JSONObject pedido = pedidos.getJSONObject(i);
                                // Final copies so each card's listener keeps its own order's
                                // values.
                                final String id = pedido.getString("id");
                                final String latitud = pedido.getString("latitud");
                                final String longitud = pedido.getString("longitud");

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, 0, 0, dpToPx(5));
                                CardView cardView = new CardView(getApplicationContext());
                                cardView.setLayoutParams(params);
                                cardView.setBackgroundColor(getResources().getColor(R.color.white));
                                TextView textView = new TextView(getApplicationContext());
                                textView.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
                                textView.setTextColor(Color.parseColor("#000000"));
                                textView.setText("Pedido " + id + ": " + pedido.getString("pedido"));
                                cardView.addView(textView);
                                LLget.addView(cardView);

                                // The listener is on the card; the TextView inside has none.
                                cardView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // These globals are the only hand-off to
                                        // locationfordriver, so they are set before the activity
                                        // starts.
                                        globalVar.setFordriverorder(id);
                                        globalVar.setFordriverlat(latitud);
                                        globalVar.setFordriverlng(longitud);
                                        Intent intent = new Intent(drivers.this, locationfordriver.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the fragments, this listener has no detached check; it logs the error and
                // shows a toast through the application context.
                Log.e("Volley", "ERROR");
                error.printStackTrace();
                Toast.makeText(getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(request);
    }

    public int dpToPx(int dp) {
        // Rounds dp × density, for example 20 dp at 1.5 → 30 px.
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
