/*
 * Final step of the shopping cart, where the user picks a delivery place and confirms the order.
 * onCreateView pushes "map" onto the shopcart tag stack. The two place buttons open map
 * activities, and "next" goes on only when Globales holds a non-empty latitude and longitude.
 * Accepting the dialog posts the cart to the server and shows a local notification. A successful
 * response clears the coordinates and the shopcart stack, hides this fragment by its "map" tag and
 * adds Fragment5 under the "shopcart" tag.
 */
package com.dravomex;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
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
import java.util.Random;

public class Fragmentubicacion extends Fragment {

    Button next, btncurrentplace, btnotherplace;
    FragmentManager manager;
    FragmentTransaction transaction;
    Globales globalVar;
    TextInputEditText Details;
    NotificationManager notificationManager;


    public Fragmentubicacion() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_fragmentubicacion, container, false);
        // System notification service, fetched each time the view is created so the accept handler
        // can post the order notice.
        notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        globalVar = (Globales) getActivity().getApplicationContext();

        // The tag added here is the one purchase later looks up to hide this fragment.
        ArrayList<String> taglistmap = globalVar.getTaglistshopcart();
        taglistmap.add("map");
        globalVar.setTaglistshopcart(taglistmap);

        btnotherplace = rootview.findViewById(R.id.btnotherplace);
        btnotherplace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both buttons only start a map activity. The next button reads the coordinates
                // from Globales afterwards.
                Intent mapsIntent = new Intent(getContext(), MapsActivity2.class);
                startActivity(mapsIntent);
            }
        });

        btncurrentplace = rootview.findViewById(R.id.btncurrentplace);
        btncurrentplace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent mapsIntent = new Intent(getContext(), MapsActivity1.class);
                startActivity(mapsIntent);
            }
        });

        next = rootview.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Null and empty both count as no address. Because purchase resets both to empty,
                // each new order needs a place chosen again.
                if(globalVar.getLatitud() != null && globalVar.getLongitud() != null && !globalVar.getLatitud().isEmpty() && !globalVar.getLongitud().isEmpty()){

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("Aviso");
                    builder.setIcon(R.drawable.alerta);
                    builder.setMessage("El precio dado anteriormente indica el valor del producto mas no asi el valor del delivery" + "\n" +
                            "Al presionar aceptar dara opcion a los conductores cercanos a tomar su pedido, cuando alguno de ellos lo tome se abrira un chat en el apartado \"Chat\"");
                    builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The order is sent and the notification is shown straight away,
                            // without waiting for the server's reply.
                            purchase(globalVar.getUserId_2(),globalVar.getBuyNombre().toString(),globalVar.getBuyPlace().toString());

                            NotificationCompat.Builder notification = new NotificationCompat.Builder(getContext(),Globales.CHANNEL_ID);
                            notification.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle("Pedido en marcha").setContentText("Tu pedido se esta procesando apenas un conductor tome el pedido, se abrira un chat en el apartado \"Chat\"")
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Tu pedido se esta procesando apenas un conductor tome el pedido, se abrira un chat en el apartado \"Chat\""))
                                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                                    .setAutoCancel(true)
                                    .setOnlyAlertOnce(true);
                            // A random id means each order notice generally gets its own slot
                            // instead of replacing the previous one.
                            int notificationId = new Random().nextInt();
                            notificationManager.notify(notificationId, notification.build());
                            dialogInterface.cancel();

                        }
                    });
                    builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.create().show();
                } else {
                    // With no stored coordinates, both the dialog and the request are skipped.
                    Toast.makeText(getContext(), "Agregar direccion", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootview;
    }

    /**
     * Posts the order as form fields. getParams builds them from the cart lists and coordinates in
     * Globales, with userid as the account, and the request goes through the shared Volley queue.
     */
    private void purchase(String userid, String food, String place){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://pedidos-api.example:8080/getpurchase", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Guards against the fragment being detached while the POST was pending.
                if (getActivity() == null) return;
                System.out.println(response);

                FragmentManager manager1 = getActivity().getSupportFragmentManager();
                Fragment fragment5 = new Fragment5();
                transaction = manager1.beginTransaction();
                // Once the server answers, the coordinates and the shopcart tag stack are reset,
                // so the next order starts with no address and an empty stack.
                globalVar.setLatitud("");
                globalVar.setLongitud("");
                globalVar.setTaglistshopcart(new ArrayList<String>());
                Fragment hidden = manager1.findFragmentByTag("map");
                // This fragment is hidden, not removed, and Fragment5 is added on top in the same
                // container.
                transaction.hide(hidden).add(R.id.Frame_nav, fragment5, "shopcart").commit();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure nothing in Globales is cleared, so the user can press next again with
                // the same cart and place.
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Each food name becomes food[i] and each place becomes rest[j], both counted from
                // 0, and num is the number of food entries. For example, names [a, b] and places
                // [x, y] give food[0]=a, food[1]=b, rest[0]=x, rest[1]=y and num=2.
                Map<String,String> params = new HashMap<>();
                int i = 0;
                int j = 0;
                for (String nombrecomidas: globalVar.getBuyNombre()){
                    params.put("food[" + i + "]", nombrecomidas);
                    i++;
                }
                for (String restaurantcomidas: globalVar.getBuyPlace()){
                    params.put("rest[" + j + "]", restaurantcomidas);
                    j++;
                }
                params.put("latitud", globalVar.getLatitud());
                params.put("longitud", globalVar.getLongitud());
                params.put("num",String.valueOf(i));
                params.put("userid",userid);
                return params;
            }
        };

        RequestQueue requestQueue = Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(stringRequest);
    }

}
