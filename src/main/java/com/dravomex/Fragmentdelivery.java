/*
 * Screen where the user types a free-text errand request; tapping the button posts it to the
 * server as a "delivery" cart entry through Volley and returns to the start fragment. onCreateView
 * appends "delivery" to the tag list held in the Globales application object and sets the title.
 * The click handler reads the text, queues the request, clears the shared shopping-cart and tag
 * lists, hides this fragment and adds Fragment1 under the tag "Inicio". Navigation happens at
 * once, without waiting for the server's reply.
 */
package com.dravomex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Fragmentdelivery extends Fragment {

    Button btnaddtocart;
    Globales globalVar;
    TextInputEditText mEdit ;
    FragmentTransaction transaction;
    FragmentManager manager;
    String data;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragmentdelivery, container, false);

        //Arrays globales
        globalVar = (Globales) getActivity().getApplicationContext();
        // The list is read from Globales, "delivery" is appended, and the list is stored back; the
        // click handler later replaces it with an empty list.
        ArrayList<String> taglist = globalVar.getTaglist();
        taglist.add("delivery");
        getActivity().setTitle("Mandadito");
        globalVar.setIniciotitle("Mandadito");
        globalVar.setTaglist(taglist);

        btnaddtocart = view.findViewById(R.id.btnaddtocart);
        mEdit= view.findViewById(R.id.theinput);
        btnaddtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Userid = globalVar.getUserId_2();
                data = mEdit.getText().toString();
                // Line breaks are sent as periods
                String text = data.replace("\n", ".");
                System.out.println(data);
                System.out.println(mEdit.getText());
                // This only queues the request, so the navigation below runs before any reply
                // arrives.
                addtocart(Userid,text);
                globalVar.setTaglistshopcart(new ArrayList<>());
                Fragment1 inicio = new Fragment1();
                manager = getActivity().getSupportFragmentManager();
                transaction = manager.beginTransaction();
                // Requires this fragment to have been added under the tag "delivery"; hide is
                // called on whatever this lookup returns.
                Fragment delivery = manager.findFragmentByTag("delivery");
                // hide keeps this fragment's instance in the manager instead of removing it, and
                // Fragment1 is layered into Frame_nav.
                transaction.hide(delivery).add(R.id.Frame_nav, inicio, "Inicio").commit();
                globalVar.setTaglist(new ArrayList<String>());
            }
        });

        return view;

    }

    private void addtocart(String Userid, String  data) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://delivery-server.example:8080/setcart", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is only printed, and success is not checked.
                System.out.println(response);
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The application context is used for the toast because this fragment may already
                // be hidden when the error arrives.
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String>  params = new HashMap<>();
                System.out.println("delivery");
                System.out.println(Userid);
                System.out.println(data);

                // The typed text goes in the "restaurant" field, while food, cantidad and
                // description carry the literal string "null". For example, "pan\nleche" is sent
                // as restaurant=pan.leche.
                params.put("type","delivery");
                params.put("id",   Userid);
                params.put("food",   "null");
                params.put("restaurant",   String.valueOf(data));
                params.put("cantidad",  "null");
                params.put("description", "null");



                return params;
            }
        };
        RequestQueue requestQueue = Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(stringRequest);

    }

}
