/*
 * Shows the user's shopping cart as cards built in code, and lets the user select entries to
 * delete or to buy. onCreateView registers the fragment on the shopcart tag list, starts a GET for
 * the cart and wires swipe-to-refresh. The response handler parses entries into Comidas, then
 * builds a button row and one card per entry. Checkbox listeners keep the selection list theadded
 * current, and the delete, select-all and buy buttons all read it. Deleting sends one POST per
 * selected entry, counts the replies in pendientes, then rebuilds this fragment by detaching and
 * reattaching it.
 */
package com.dravomex;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cart view is created programmatically inside LLget; Comprar, delete, seleccionar,
 * checkview, cardView, thecheckboxes and Comidas_lista are assigned only when the cart response
 * arrives, while progressBar, LLget, queue, globalVar and swipe are set in onCreateView.
 */
public class Fragment5 extends Fragment {
    Button Comprar;
    CardView cardView;
    LinearLayout LLget;
    /**
     * Rebuilt from scratch on every cart response and holds only entries whose tipo is
     * restaurante, supermercado or delivery.
     */
    ArrayList<Comidas> Comidas_lista;
    private RequestQueue queue;

    TextView checkview;

    Globales globalVar;

    FragmentTransaction transaction;

    FragmentManager manager;

    FragmentTransaction thetransaction2;

    Button delete;

    Button seleccionar;

    ProgressBar progressBar;

    SwipeRefreshLayout swipe;

    /**
     * One wrapper per card, in display order; select-all compares its size with the number of
     * selected entries to decide whether to check or uncheck.
     */
    ArrayList<CheckBoxes> thecheckboxes;
    /**
     * Set to the selection size when Eliminar is pressed and decremented by both the success and
     * the error listener in deletefromcart, so the reload poller waits for failures as well as
     * successes.
     */
    int pendientes; // borrados enviados que aun no tienen respuesta

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment5, container, false);
        // The horizontal bar is added in code at the top of progressrela, starts at 25, moves to
        // 50 when the cart reply arrives and is hidden at 100 after the cards are built.
        RelativeLayout progressrela = view.findViewById(R.id.progressrela);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(getActivity().getApplicationContext(),null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(lparams);
        progressBar.setProgress(25);
        progressrela.addView(progressBar);
        LLget = view.findViewById(R.id.principal);
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        globalVar=(Globales)getActivity().getApplicationContext();
        // Pushes "shopcart" onto the shared tag list; the delete poller and the shopcart branch of
        // Refrescar pop the last tag before detach/attach, which runs onCreateView again and
        // pushes it back, so the list does not grow on each rebuild.
        ArrayList<String> shopcartlist = globalVar.getTaglistshopcart();
        shopcartlist.add("shopcart");
        globalVar.setTaglistshopcart(shopcartlist);
        String UID = globalVar.getUserId_2();
        // The request is asynchronous, so all cart views are added to LLget later, from the
        // response listener, after this method has returned the inflated layout.
        Obtener_comidas(UID);
        getActivity().setTitle("Carrito");
        swipe = view.findViewById(R.id.swipe);
        Refrescar();
        // Each new view starts the purchase with empty name and place lists; Comprar appends to
        // these, so without the reset, selections from an earlier view would carry into the next
        // purchase.
        ArrayList Nombres = new ArrayList<String>();
        ArrayList Restaurantes = new ArrayList<String>();
        globalVar.setBuyNombre(Nombres);
        globalVar.setBuyPlace(Restaurantes);
        System.out.println("before return");
        return view;
    }

    /**
     * Fetches the cart for the given user id and, on success, fills Comidas_lista and builds the
     * button row, the empty-cart message and one card per entry; on failure it only logs and shows
     * a connection toast.
     */
    private void Obtener_comidas(String UID) {
        String URL = "http://api.example:8080/getcart/"+UID;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity; every
                        // later step calls getActivity(), so the handler stops here in that case.
                        if (getActivity() == null) return;
                        progressBar.setProgress(50);
                        try {
                            Comidas_lista = new ArrayList<>();
                            JSONArray Restaurantes = response.getJSONArray("Restaurantes");
                            int px = dpToPx(10);
                            final RelativeLayout.LayoutParams checkparams = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            checkparams.setMargins(px,px,px,px);
                            checkview = new TextView(getContext());
                            checkview.setLayoutParams(checkparams);
                            // The empty message depends on the raw array length, not on how many
                            // entries survive the tipo filter below.
                            if (Restaurantes.length() == 0) {
                                checkview.setText("El carrito esta vacio");
                            } else {
                                checkview.setText("");
                            }
                            // Counts only the entries of a known type
                            int numero = 0;
                            for (int i = 0; i < Restaurantes.length(); i++) {
                                JSONObject Restaurante_info = Restaurantes.getJSONObject(i);
                                String tipo = Restaurante_info.getString("tipo");
                                String nombre;
                                String url;
                                String precio;
                                String cantidad;
                                String restaurante;
                                String restaurante_replaced;
                                if (tipo.equals("restaurante")){
                                    nombre = Restaurante_info.getString("nombre");
                                    restaurante = Restaurante_info.getString("restaurante");
                                    // Underscores become spaces only in the display copy; the raw
                                    // Restaurante value is kept because it is what the delete POST
                                    // and the purchase lists send.
                                    restaurante_replaced = restaurante.replace("_"," ");
                                    precio = Restaurante_info.getString("precio");
                                    cantidad = Restaurante_info.getString("cantidad");
                                    url = "http://api.example:8080/Images/" + Restaurante_info.getString("Imagen");
                                    float precio_Float = Float.parseFloat(precio);
                                    // Formatting uses the default locale, so the text may contain
                                    // a comma, for example "12,50"; the card loop replaces the
                                    // comma with a dot before parsing it again.
                                    precio = String.format( "%.2f", precio_Float);
                                    Comidas_lista.add(new Comidas(nombre,restaurante,restaurante_replaced,precio,url,numero, cantidad));
                                } else if (tipo.equals("supermercado")) {
                                    nombre = Restaurante_info.getString("nombre");
                                    restaurante = Restaurante_info.getString("restaurante");
                                    cantidad = Restaurante_info.getString("cantidad");
                                    url = "http://api.example:8080/Images/" + Restaurante_info.getString("Imagen");
                                    // Supermercado entries get an empty price, so their cards show
                                    // no total, and their display name is the raw restaurant
                                    // value.
                                    Comidas_lista.add(new Comidas(nombre,restaurante,restaurante,"",url,numero, cantidad));
                                } else if (tipo.equals("delivery")) {
                                    nombre = Restaurante_info.getString("nombre");
                                    // Delivery entries read their place from "pedido" and use the
                                    // literal quantity "pedido", which later suppresses both the
                                    // price calculation and the quantity box.
                                    restaurante = Restaurante_info.getString("pedido");
                                    url = "http://api.example:8080/Images/delivery.jpg";
                                    Comidas_lista.add(new Comidas(nombre,restaurante,restaurante,"",url,numero, "pedido"));
                                } else {
                                    continue;
                                }
                                numero++;
                            }
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            RelativeLayout rl1 = new RelativeLayout(getActivity().getApplicationContext());
                            rl1.setLayoutParams(params);
                            px = dpToPx(10);
                            final RelativeLayout.LayoutParams delparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            delparams.setMargins(20,20,20,20);
                            delparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            delete = new Button(getActivity().getApplicationContext());
                            delete.setText("Eliminar");
                            delete.setTextColor(getResources().getColor(R.color.black));
                            // The fixed ids exist so RIGHT_OF rules can reference these buttons;
                            // seleccionar points at this id and Comprar points at seleccionar's
                            // id.
                            delete.setId(411655);
                            delete.setTextSize(10);
                            delete.setLayoutParams(delparams);
                            delete.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.botonredondoblacno));
                            // Selection shared by every checkbox listener and by the delete,
                            // select-all and buy handlers; a new list is made for each cart
                            // response.
                            ArrayList<added> theadded = new ArrayList<>();
                            delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (theadded!=null) {
                                        // The counter is set before any request is queued, so the
                                        // replies, which arrive later on the main thread, can only
                                        // count it down from the full selection size.
                                        pendientes = theadded.size();
                                        for (added item :theadded){
                                            Globales globalVar = (Globales)getActivity().getApplicationContext();
                                            String UID = globalVar.getUserId_2();
                                            String Nombre = item.Nombre;
                                            // The entry shown as "Pedido especial" is sent to the
                                            // server with the literal string "null" as its food
                                            // value.
                                            if (Nombre.equals("Pedido especial")) {
                                                Nombre = "null";
                                            }
                                            deletefromcart(UID,Nombre, item.Restaurante);
                                            Toast.makeText(getContext(), item.Nombre + item.Restaurante, Toast.LENGTH_LONG).show();
                                        }
                                        // Polls every 500 ms until every delete has answered; with
                                        // an empty selection pendientes is 0 and the reload runs
                                        // on the first tick.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            public void run() {
                                                if (getActivity() == null) return;
                                                if (pendientes > 0) { handler.postDelayed(this, 500); return; } // recarga cuando todos los borrados terminaron
                                                ArrayList<String> taglist = globalVar.getTaglistshopcart();
                                                // Pops the tag this view pushed in onCreateView,
                                                // normally "shopcart", because the reattach below
                                                // pushes it again.
                                                String current_tag = taglist.get(taglist.size()-1);
                                                taglist.remove(taglist.size()-1);
                                                globalVar.setTaglistshopcart(taglist);
                                                manager = getActivity().getSupportFragmentManager();
                                                transaction = manager.beginTransaction();
                                                // Detaching and reattaching the same fragment
                                                // destroys and recreates its view, so onCreateView
                                                // refetches the cart without the deleted entries.
                                                transaction.detach(manager.findFragmentByTag(current_tag)).attach(manager.findFragmentByTag(current_tag)).commit();
                                            }
                                        }, 500);
                                    }
                                }
                            });
                            final RelativeLayout.LayoutParams allparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            allparams.setMargins(0,20,0,20);
                            allparams.addRule(RelativeLayout.RIGHT_OF,delete.getId());
                            seleccionar = new Button(getActivity().getApplicationContext());
                            seleccionar.setText("Seleccionar todo");
                            seleccionar.setId(511511);
                            seleccionar.setTextColor(getResources().getColor(R.color.black));
                            seleccionar.setTextSize(10);
                            seleccionar.setLayoutParams(allparams);
                            seleccionar.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.botonredondoblacno));
                            final RelativeLayout.LayoutParams buyparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            buyparams.addRule(RelativeLayout.RIGHT_OF,seleccionar.getId());
                            buyparams.setMargins(20,20,20,20);
                            Comprar = new Button(getActivity().getApplicationContext());
                            Comprar.setText("Comprar");
                            Comprar.setTextColor(getResources().getColor(R.color.white));
                            Comprar.setTextSize(10);
                            Comprar.setLayoutParams(buyparams);
                            Comprar.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.borderojointenso));
                            Comprar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Buying needs at least one checked entry; otherwise only a
                                    // toast is shown.
                                    if (theadded.size() == 0) {
                                        Toast.makeText(getContext(), "No hay articulos seleccionados", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Appends to the global lists that onCreateView reset, so
                                        // the next screen receives exactly the currently selected
                                        // names and places, index by index.
                                        ArrayList Nombres = globalVar.getBuyNombre();
                                        ArrayList Restaurantes = globalVar.getBuyPlace();
                                        for (added item : theadded) {
                                            Nombres.add(item.Nombre);
                                            Restaurantes.add(item.Restaurante);
                                        }
                                        globalVar.setBuyNombre(Nombres);
                                        globalVar.setBuyPlace(Restaurantes);
                                        Fragmentubicacion fubic = new Fragmentubicacion();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        Fragment current_fragment = manager.findFragmentByTag("shopcart");
                                        // The cart fragment is hidden, not removed, so its views
                                        // and selection stay in place under the new fragment
                                        // tagged "map".
                                        transaction.hide(current_fragment).add(R.id.Frame_nav,fubic,"map").commit();
                                    }
                                }
                            });
                            // The add order does not affect placement; the RIGHT_OF rules decide
                            // the horizontal order.
                            rl1.addView(delete);
                            rl1.addView(Comprar);
                            rl1.addView(seleccionar);
                            LLget.addView(rl1);
                            thecheckboxes = new ArrayList<>();
                            LLget.addView(checkview);
                            for (Comidas a : Comidas_lista) {
                                final FrameLayout.LayoutParams cardparams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                );
                                cardView = new CardView(getActivity().getApplicationContext());
                                cardView.setLayoutParams(cardparams);
                                px = dpToPx(15);
                                final FrameLayout.LayoutParams checkboxparams = new FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        Gravity.LEFT | Gravity.CENTER_VERTICAL
                                );
                                CheckBox checkBox = new CheckBox(getActivity().getApplicationContext());
                                checkBox.setId(55515);
                                // Both the checked and the default state map to the same color, so
                                // the box tint stays red whatever its state.
                                int[][] states = new int[][]{
                                        new int[]{android.R.attr.state_checked},
                                        new int[]{}
                                };
                                int[] colors = new int[]{
                                        Color.parseColor("#FF4B4B"),
                                        Color.parseColor("#FF4B4B")
                                };
                                CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colors));
                                checkBox.setLayoutParams(checkboxparams);
                                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Checking appends a name and place pair, so selecting two
                                        // cards with the same name and place adds two equal pairs.
                                        if (isChecked) {
                                            added b = new added(a.Nombre, a.Restaurante);
                                            theadded.add(b);
                                        } else {
                                            // Unchecking removes only the first pair that matches
                                            // both name and place, so one equal pair stays for
                                            // each card that remains checked.
                                            for (int j = 0; j < theadded.size(); j++) {
                                                added b = theadded.get(j);
                                                if (b.Nombre.equals(a.Nombre) && b.Restaurante.equals(a.Restaurante)) {
                                                    theadded.remove(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                                CheckBoxes therealcheck = new CheckBoxes(checkBox);
                                thecheckboxes.add(therealcheck);
                                // The listener is reassigned for every card and the last
                                // assignment wins; all of them behave the same, and with an empty
                                // cart the button keeps no listener.
                                seleccionar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When every card is selected, all are unchecked;
                                        // otherwise all are checked. setChecked only notifies on
                                        // an actual change, so already-checked boxes add no
                                        // duplicate pairs.
                                        if (theadded.size() == thecheckboxes.size()) {
                                            for (CheckBoxes b : thecheckboxes) {
                                                b.checkBox.setChecked(false);
                                                seleccionar.setText("Seleccionar todo");
                                            }
                                        } else {
                                            for (CheckBoxes b : thecheckboxes) {
                                                b.checkBox.setChecked(true);
                                            }
                                            seleccionar.setText("Deseleccionar");
                                        }
                                    }
                                });
                                int px2 = dpToPx(15);
                                final FrameLayout.LayoutParams FLparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                FrameLayout frameLayout1 = new FrameLayout(getActivity().getApplicationContext());
                                frameLayout1.setLayoutParams(FLparams);
                                frameLayout1.setBackgroundColor(getResources().getColor(R.color.white));
                                frameLayout1.setPadding(px2, px2, px2, px2);
                                int px3 = dpToPx(120);
                                final FrameLayout.LayoutParams FLparams2 = new FrameLayout.LayoutParams(px3, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
                                TextView tv1 = new TextView(getActivity().getApplicationContext());
                                tv1.setTextSize(20);
                                tv1.setTextColor(Color.parseColor("#000000"));
                                tv1.setText(a.Nombre);
                                tv1.setLayoutParams(FLparams2);
                                String Precio = a.Precio;
                                // Only restaurante entries carry a non-empty price, so "pedido" is
                                // never parsed; the total is quantity times unit price, for
                                // example 3 × 12.50 gives "$37.50".
                                if (Precio != "" && !Precio.equals("") && Precio != null) {
                                    Float Fcantidad = Float.valueOf(a.Cantidad);
                                    Float Fprecio = Float.valueOf(Precio.replace(",", "."));
                                    Precio = "$" + String.format("%.2f", Fcantidad * Fprecio);
                                } else {
                                    Precio = "";
                                }
                                final FrameLayout.LayoutParams FLparams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
                                TextView tv2 = new TextView(getActivity().getApplicationContext());
                                tv2.setTextSize(15);
                                tv2.setTextColor(Color.parseColor("#ADADAD"));
                                tv2.setText(Precio);
                                tv2.setLayoutParams(FLparams3);
                                int px5 = dpToPx(30);
                                int anchovista = dpToPx(80);
                                // An 80 dp square image placed after the checkbox, with 30 dp of
                                // left padding to clear it.
                                RelativeLayout.LayoutParams imgparams = new RelativeLayout.LayoutParams(anchovista, anchovista);
                                imgparams.addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
                                ImageView imageView = new ImageView(getActivity().getApplicationContext());
                                imageView.setId(51512);
                                // Picasso loads the image asynchronously, scaled and cropped to
                                // fill the view, and shows the launcher icon if loading fails.
                                Picasso.get().load(a.Url).error(R.mipmap.ic_launcher).fit().centerCrop().into(imageView);
                                imageView.setLayoutParams(imgparams);
                                imageView.setPadding(px5, 0, 0, 0);
                                int px6 = dpToPx(90);
                                int px7 = dpToPx(25);
                                // A 90 × 25 dp box at the bottom center of the card that holds the
                                // quantity text.
                                final FrameLayout.LayoutParams FLparams5 = new FrameLayout.LayoutParams(px6, px7, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                                FrameLayout frameLayoutProgress = new FrameLayout(getActivity().getApplicationContext());
                                frameLayoutProgress.setId(545424);
                                frameLayoutProgress.setLayoutParams(FLparams5);
                                TextView tv5 = new TextView(getActivity().getApplicationContext());
                                // Delivery entries carry "pedido" instead of a number, so they get
                                // no quantity label.
                                if (!a.Cantidad.equals("pedido")) {
                                    FrameLayout.LayoutParams rlrectparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                                    tv5.setId(10251);
                                    tv5.setLayoutParams(rlrectparams);
                                    tv5.setTextColor(getResources().getColor(R.color.black));
                                    tv5.setText(a.Cantidad);
                                }
                                frameLayout1.addView(checkBox);
                                frameLayout1.addView(imageView);
                                cardView.addView(frameLayout1);
                                LLget.addView(cardView);
                                frameLayout1.addView(tv1);
                                frameLayout1.addView(tv2);
                                // Adds the quantity box only under the same condition that filled
                                // tv5.
                                if (!a.Cantidad.equals("pedido")) {
                                    frameLayoutProgress.addView(tv5);
                                    frameLayout1.addView(frameLayoutProgress);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException during parsing skips all view building, so neither
                            // the button row nor any card is added; the bar below is still hidden.
                            e.printStackTrace();
                        }
                        // Runs after the try block on every successful reply, including a failed
                        // parse.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path leaves the progress bar visible at 25.
                if (getActivity() == null) return;
                Log.e("Volley", "ERROR");
                error.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }
    /**
     * Holds one card's checkbox so select-all can reach every box after the loop.
     */
    class CheckBoxes {
        public CheckBoxes(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
        public CheckBox checkBox;
    }


    /**
     * One parsed cart entry; Precio is empty for non-restaurant entries and Cantidad is "pedido"
     * for deliveries.
     */
    class Comidas {
        public String Nombre;
        public String Restaurante;
        public String Restaurante_replaced;
        public String Precio;
        public String Url;
        public int number;
        public String Cantidad;

        public Comidas(String Nombre, String Restaurante, String Restaurante_replaced, String Precio, String url, int number, String Cantidad) {
            this.Nombre = Nombre;
            this.Restaurante = Restaurante;
            this.Restaurante_replaced = Restaurante_replaced;
            this.Precio = Precio;
            this.Url = url;
            this.number = number;
            this.Cantidad = Cantidad;
        }
    }

    /**
     * A selected entry identified by name and raw place, the same pair sent when deleting or
     * buying.
     */
    class added {
        public String Nombre;
        public String Restaurante;

        public added(String Nombre, String Restaurante) {
            this.Nombre = Nombre;
            this.Restaurante = Restaurante;
        }
    }

    /**
     * Queues one form POST that removes a single food and restaurant pair from the user's cart;
     * both listeners decrement pendientes so the delete poller can finish.
     */
    private void deletefromcart(final String taguserId, final String tagNombre, final String tagRestaurante){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example:8080/deletefromcart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pendientes--;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pendientes--;
                        // Uses the application object as the toast context, since the reply may
                        // arrive while the fragment is already being rebuilt.
                        Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params =new HashMap<String,String>();
                params.put("id",taguserId);
                params.put("food",tagNombre);
                params.put("restaurant", tagRestaurante);
                return params;
            }
        };
        RequestQueue queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        queue.add(stringRequest);
    }

    /**
     * Converts density-independent pixels to pixels with rounding, for example 10 dp at density
     * 2.75 gives 27.5 and rounds to 28.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Wires swipe-to-refresh so that, after a pause, the fragment on top of the current tab's tag
     * list is rebuilt.
     */
    private void Refrescar() {
        //Configuracion de deslizar para refrescar
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Handler handler = new Handler();
                // The rebuild waits 2000 ms after the swipe before it runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        swipe.setRefreshing(true);
                        Globales globalVar = (Globales) getActivity().getApplicationContext();
                        String cp = globalVar.getCp();
                        // getCp selects which tab's tag list to use; each branch pops that list's
                        // last tag and detaches and reattaches the fragment with that tag, and an
                        // unknown value rebuilds nothing.
                        if (cp.equals("home")) {
                            ArrayList<String> taglist = globalVar.getTaglist();
                            String current_tag = taglist.get(taglist.size()-1);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            taglist.remove(taglist.size()-1);
                            globalVar.setTaglist(taglist);
                            thetransaction2 = fm.beginTransaction();
                            thetransaction2.detach(fm.findFragmentByTag(current_tag)).attach(fm.findFragmentByTag(current_tag)).commit();
                        } else if (cp.equals("account")) {
                            ArrayList<String> taglist = globalVar.getTaglistaccount();
                            String current_tag = taglist.get(taglist.size()-1);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            taglist.remove(taglist.size()-1);
                            globalVar.setTaglistaccount(taglist);
                            thetransaction2 = fm.beginTransaction();
                            thetransaction2.detach(fm.findFragmentByTag(current_tag)).attach(fm.findFragmentByTag(current_tag)).commit();
                        } else if (cp.equals("favoritos")) {
                            ArrayList<String> taglist = globalVar.getTaglistfavoritos();
                            String current_tag = taglist.get(taglist.size()-1);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            taglist.remove(taglist.size()-1);
                            globalVar.setTaglistfavoritos(taglist);
                            thetransaction2 = fm.beginTransaction();
                            thetransaction2.detach(fm.findFragmentByTag(current_tag)).attach(fm.findFragmentByTag(current_tag)).commit();
                        } else if (cp.equals("shopcart")) {
                            ArrayList<String> taglist = globalVar.getTaglistshopcart();
                            String current_tag = taglist.get(taglist.size()-1);
                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            taglist.remove(taglist.size()-1);
                            globalVar.setTaglistshopcart(taglist);
                            thetransaction2 = fm.beginTransaction();
                            thetransaction2.detach(fm.findFragmentByTag(current_tag)).attach(fm.findFragmentByTag(current_tag)).commit();
                        }
                        // The spinner is stopped right after the transaction is committed,
                        // whichever branch ran.
                        swipe.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }
}
