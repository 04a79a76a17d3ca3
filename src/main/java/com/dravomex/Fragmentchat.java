/*
 * Shows order chats in two roles, picked by the fragment's tag. Under "chat" it fetches the user's
 * chats and builds one card per order. A tap stores the order, buyer and driver ids in the
 * Globales application object, hides the list and adds a second instance under "Eachchat". That
 * instance reads those globals to load the order's messages. It sends typed text or a gallery
 * picture (Base64 JPEG) by form POST, then reloads the whole message list. Both roles add their
 * tag to the Globales chat tag list when their view is built.
 */
package com.dravomex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Under the tag "chat" it lists the chats of the user's orders, as buyer or as driver; under the tag
 * "Eachchat" it shows the messages of the order chosen there, with a field to answer and a button that
 * sends a picture from the gallery; a tap on a picture opens it in everyimagen.
 */
public class Fragmentchat extends Fragment {

    /**
     * Application object, cast from the application context; it carries the ids that pass from the
     * list instance to the message instance.
     */
    Globales globalVar;
    LinearLayout LLget;
    EditText mensaje;
    Button btnenviar;
    /**
     * Shared queue from Globales, used by all three requests of this fragment.
     */
    private RequestQueue queue;
    /**
     * One error listener for every request here. It returns at once when the fragment is detached,
     * because getActivity() is null then and the toast would have no context.
     */
    private final Response.ErrorListener sinconexion = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) return;
            Log.e("Volley", "ERROR");
            error.printStackTrace();
            Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragmentchat, container, false);
        globalVar = (Globales) getActivity().getApplicationContext();
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        LLget = view.findViewById(R.id.LLget);

        // The tag is appended each time a view is created for this fragment, so the list can hold
        // the same tag more than once.
        ArrayList<String> taglistchat = globalVar.getTaglistchat();
        taglistchat.add(getTag());
        globalVar.setTaglistchat(taglistchat);

        // Any tag other than "chat" gets the message-view role.
        if (getTag().equals("chat")) {
            getActivity().setTitle("Chat");
            Obtener_chats(globalVar.getUserId_2());
        } else {
            // Read once and captured by the send button. Picture messages instead read the global
            // again in onActivityResult.
            final String orderid = globalVar.getForchatorderid();
            getActivity().setTitle("Pedido " + orderid);
            view.findViewById(R.id.sendbar).setVisibility(View.VISIBLE);
            mensaje = view.findViewById(R.id.mensaje);
            btnenviar = view.findViewById(R.id.btnenviar);
            btnenviar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty picture string marks a text message, which matches the check in
                    // Obtener_mensajes. The field's text is posted as it stands, even when empty.
                    Enviar_mensaje(orderid, globalVar.getUserId_2(), mensaje.getText().toString(), "");
                }
            });
            view.findViewById(R.id.btnimagen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the gallery picker; its answer comes back to onActivityResult under
                    // request code 1, the only code that method handles.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 1);
                }
            });
            Obtener_mensajes(orderid);
        }
        return view;
    }

    private void Obtener_chats(final String userid) {
        // GET with the user id as the last path segment. The reply must hold a "Chats" array whose
        // objects have orderid, userid and driverid; a missing key throws JSONException, and the
        // cards built so far stay.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://api.example:8080/getchats/" + userid, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            JSONArray chats = response.getJSONArray("Chats");
                            // An empty array gives a single placeholder card, and the loop below
                            // then runs zero times.
                            if (chats.length() == 0) {
                                addText("No tienes chats");
                            }
                            for (int i = 0; i < chats.length(); i++) {
                                JSONObject chat = chats.getJSONObject(i);
                                final String orderid = chat.getString("orderid");
                                final String buyer = chat.getString("userid");
                                final String driver = chat.getString("driverid");
                                // Marks chats where the current user is the order's driver: user
                                // "u5" with driverid "u5" and orderid "12" gives "Pedido 12
                                // (conductor)".
                                TextView item = addText("Pedido " + orderid + (driver.equals(userid) ? " (conductor)" : ""));
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // All three must be set before the new instance is
                                        // created. Its onCreateView reads the order id, and
                                        // Obtener_mensajes reads the driver id to label senders.
                                        globalVar.setForchatorderid(orderid);
                                        globalVar.setForchatuserid(buyer);
                                        globalVar.setForchatdriverid(driver);
                                        FragmentManager manager = getActivity().getSupportFragmentManager();
                                        Fragment chatlist = manager.findFragmentByTag("chat");
                                        // hide() keeps the list fragment and its views alive while
                                        // the message instance sits on top in the same container.
                                        manager.beginTransaction().hide(chatlist).add(R.id.Frame_nav, new Fragmentchat(), "Eachchat").commit();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, sinconexion);
        queue.add(request);
    }

    /**
     * GET for one order's messages; the reply's "Mensajes" array holds objects with de, imagen
     * and, for text messages, mensaje.
     */
    private void Obtener_mensajes(String orderid) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://api.example:8080/getmessages/" + orderid, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            // Clears the list first, so each reload after a send replaces the
                            // messages instead of appending them again.
                            LLget.removeAllViews();
                            JSONArray mensajes = response.getJSONArray("Mensajes");
                            for (int i = 0; i < mensajes.length(); i++) {
                                JSONObject objeto = mensajes.getJSONObject(i);
                                String de = objeto.getString("de");
                                // Checked in order. The user's own id gives "Yo" even when the
                                // user is the order's driver, the stored driver id gives
                                // "Conductor", and any other id gives "Cliente".
                                String quien = de.equals(globalVar.getUserId_2()) ? "Yo" : de.equals(globalVar.getForchatdriverid()) ? "Conductor" : "Cliente";
                                final String imagen = objeto.getString("imagen");
                                // A non-empty imagen makes this a picture message; for those the
                                // mensaje field is never read.
                                if (imagen.isEmpty()) {
                                    addText(quien + ": " + objeto.getString("mensaje"));
                                    continue;
                                }
                                addText(quien + ":");
                                byte[] bytes = Base64.decode(imagen, Base64.DEFAULT);
                                ImageView imag = new ImageView(getActivity().getApplicationContext());
                                // Fixed 100 dp square, for example 200 × 200 px at density 2.0.
                                imag.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(100), dpToPx(100)));
                                imag.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                                imag.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The Base64 string is handed to everyimagen through a
                                        // static on Globales; the intent carries no extras.
                                        Globales.setActualimg(imagen);
                                        startActivity(new Intent(getActivity(), everyimagen.class));
                                    }
                                });
                                // The picture goes straight into the list, without a card, below
                                // the sender's label card.
                                LLget.addView(imag);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, sinconexion);
        queue.add(request);
    }

    /**
     * Posts one message as form fields. Text messages pass an empty imagen, and picture messages
     * pass empty text.
     */
    private void Enviar_mensaje(final String orderid, final String de, final String texto, final String imagen) {
        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example:8080/sendmessage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response body is ignored: success clears the input field and
                        // refetches the whole conversation.
                        mensaje.setText("");
                        Obtener_mensajes(orderid);
                    }
                }, sinconexion) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("orderid", orderid);
                params.put("de", de);
                params.put("mensaje", texto);
                params.put("imagen", imagen);
                return params;
            }
        };
        queue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any Intent returned for request code 1 is treated as a
        // picked image.
        if (requestCode == 1 && data != null) {
            Uri imgeUri = data.getData();
            try {
                // Loads the full image through the content resolver. An IOException is only
                // logged, and nothing is sent.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgeUri);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 10 of 100 shrinks the byte count; the pixel size stays the same.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
                // The DEFAULT flag wraps the output in lines; the DEFAULT decode in
                // Obtener_mensajes accepts that form.
                String img_string = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                Enviar_mensaje(globalVar.getForchatorderid(), globalVar.getUserId_2(), "", img_string);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the text in a white card with a 5 dp bottom margin and appends it to LLget. It returns
     * the TextView so Obtener_chats can attach a click listener.
     */
    private TextView addText(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, dpToPx(5));
        CardView cardView = new CardView(getActivity().getApplicationContext());
        cardView.setLayoutParams(params);
        cardView.setBackgroundColor(getResources().getColor(R.color.white));
        TextView textView = new TextView(getActivity().getApplicationContext());
        textView.setPadding(dpToPx(15), dpToPx(15), dpToPx(15), dpToPx(15));
        textView.setTextColor(Color.parseColor("#000000"));
        textView.setText(text);
        cardView.addView(textView);
        LLget.addView(cardView);
        return textView;
    }

    /**
     * Rounds dp × density, for example 15 dp at 2.75 → 41.25 → 41 px. It uses getContext(), so it
     * works only while the fragment is attached.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
