/*
 * Shows the detail screen for one product, taking the list and product names from Globales
 * according to the section string from Globales.getCp(). onCreateView adds a staged progress bar
 * and calls setFavorite. setFavorite fetches all favorites to preset the heart toggle and only
 * then calls obtenerinfo, whose matching catalogue entry feeds Rest_and_food. Rest_and_food builds
 * the image, texts, notes field, quantity stepper and cart button in code, then calls getincart to
 * mark the button if the product is already in the cart. The toggle and cart button post changes
 * through Volley form requests, and Refrescar turns a swipe into a detach and re-attach of the
 * fragment named by the section's last tag.
 */
package com.dravomex;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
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
 * Fields are shared between onCreateView, the Volley callbacks and the click listeners, so they
 * outlive the methods that create them.
 */
public class Fragmenteachproduct extends Fragment {

    /**
     * Reassigned from Globales.getRequestQueue at the start of each GET method, while the POST
     * helpers fetch their queue into a local variable instead.
     */
    private RequestQueue queue;
    private RelativeLayout relativeLayout2;
    private FrameLayout frameLayout;
    /**
     * Inflated from the layout, preset by setFavorite, then styled and given its change listener
     * in Rest_and_food; the same view is reused rather than created.
     */
    ToggleButton favoritos;
    /**
     * Created in Rest_and_food; its label text doubles as the in-cart state that the click
     * listener and getincart read and write.
     */
    Button btnaddtocart;
    Globales globalVar;
    /**
     * Stepped to 25, 50 and 100 as the favorites request progresses, then hidden.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    /**
     * Holds the last transaction built by the swipe handler; it is set and committed in the same
     * step.
     */
    FragmentTransaction thetransaction2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Create, or inflate the Fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_fragmenteachproduct, container, false);

        // The application object must be a Globales instance or this cast throws
        // ClassCastException; it also serves as the Toast context in the error callbacks.
        globalVar = ((Globales)getActivity().getApplicationContext());

        // Both stay null unless the section string is "home" or "favoritos", and they are the keys
        // later matched against server data.
        String listaactual = null;
        String productoactual = null;

        String cp = Globales.getCp();
        // A fresh FragmentEachfood is handed to Globales for the current section; it is not shown
        // by this fragment.
        FragmentEachfood fragment = new FragmentEachfood();


        // Each branch reads a different pair of Globales values and pushes onto a different tag
        // list, so the title, list and product follow the active section.
        if (cp.equals("home")) {

            ArrayList<String> taglist = Globales.getTaglist();
            getActivity().setTitle(Globales.getProductoactual());
            Globales.setIniciotitle(Globales.getProductoactual());
            // Pushes this screen's tag; Refrescar later pops the last entry of the same list,
            // keeping the list in step with the back-stack of screens.
            taglist.add("eachproduct");
            Globales.setTaglist(taglist);
            listaactual = Globales.getListaactual();
            productoactual = Globales.getProductoactual();
            globalVar.setHome(fragment);


        } else if (cp.equals("favoritos")) {


            ArrayList<String> taglistfavoritos = Globales.getTaglistfavoritos();
            taglistfavoritos.add("Eachproductfavorito");
            Globales.setTaglistfavoritos(taglistfavoritos);
            getActivity().setTitle(Globales.getActualprodfavorites());
            Globales.setFavoritotitle(Globales.getActualprodfavorites());
            listaactual = Globales.getActuallistfavorites();
            productoactual = Globales.getActualprodfavorites();
            Globales.setFavorites(fragment);

        }
        // Found before any request is sent, so setFavorite's callback can check it before the rest
        // of the screen exists.
        favoritos = rootView.findViewById(R.id.btnfavorites);



        String userid = Globales.getUserId_2();
        frameLayout = rootView.findViewById(R.id.Rladd);
        relativeLayout2 = rootView.findViewById(R.id.Rladd2);
        swipe = rootView.findViewById(R.id.swipe) ;

        // The bar sits in frameLayout, the same container that Rest_and_food later fills with the
        // product image.
        RelativeLayout.LayoutParams paramsbar = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsbar.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(getActivity().getApplicationContext(),
                null,
                android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(paramsbar);
        // Starts at 25 so the bar shows movement before the first response arrives.
        progressBar.setProgress(25);
        frameLayout.addView(progressBar);


        // Starts the request chain; Refrescar only registers the swipe listener and does not load
        // anything now.
        setFavorite(userid, listaactual, productoactual);
        Refrescar();
        return rootView;
    }


    /**
     * Downloads every favorite from the server and filters on the client for an exact match of
     * user id, list and product, then chains to obtenerinfo.
     */
    private void setFavorite(String userid, String listaactual, String productoactual) {

        this.queue = Globales.getRequestQueue(this.getActivity().getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                "http://api.shop.example:8080/getprodfavorites",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity;
                        // returning here avoids touching views and getActivity() then.
                        if (getActivity() == null) return;

                        progressBar.setProgress(50);
                        try {
                            JSONArray prod = response.getJSONArray("Favoritos");
                            for (int i = 0; i < prod.length(); i++) {

                                JSONObject obj = prod.getJSONObject(i);
                                String user = obj.getString("userid");
                                String list = obj.getString("lista");
                                String nombre = obj.getString("producto");

                                // For example userid "7", list "Frutas", product "Pera" checks the
                                // toggle only if one entry has all three equal; a partial match
                                // leaves it unchecked.
                                if (user.equals(userid) && list.equals(listaactual) && nombre.equals(productoactual)) {
                                    favoritos.setChecked(true);
                                }
                            }
                            // Called only after the loop, so the toggle is preset before
                            // Rest_and_food attaches its listener and this setChecked posts
                            // nothing; a JSONException skips this call and no product is built.
                            obtenerinfo(listaactual, productoactual);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Reached whether or not parsing failed, so the bar always ends hidden on
                        // a response.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the toggle stays unchecked and no product request
                        // is sent.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(jsonObjectRequest);


    }


    /**
     * Fetches the full catalogue and builds the screen from the entry whose list and name equal
     * the current ones.
     */
    public void obtenerinfo(String listaactual, String productoactual) {

        this.queue = Globales.getRequestQueue(this.getActivity().getApplicationContext());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                "http://api.shop.example:8080/Afood",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;


                        try {
                            JSONArray prod = response.getJSONArray("Supermercado");
                            for (int i = 0; i < prod.length(); i++) {

                                JSONObject obj = prod.getJSONObject(i);

                                String lista = obj.getString("lista");
                                String name = obj.getString("nombre");
                                String image = obj.getString("Imagen");
                                String description = obj.getString("Descripcion");
                                // The "Imagen" field is only a file name; it is appended to the
                                // server's Images path to form the URL that Picasso loads.
                                String imageurl = "http://api.shop.example:8080/Images/" + image;


                                // There is no break, so each matching entry calls Rest_and_food
                                // and adds its own set of views.
                                if (listaactual.equals(lista) && productoactual.equals(name)) {
                                    Rest_and_food(lista, name, imageurl, description);
                                }

                            }
                        } catch (JSONException e) {

                            // A malformed response replaces the content of Frame_nav with a new
                            // FragmentEachfood instead of showing this product.
                            Fragment homeFragment = new FragmentEachfood();
                            getActivity().getSupportFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.Frame_nav, homeFragment)
                                    .commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors here are silent; the progress bar was already hidden by setFavorite's
                    // response.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        queue.add(jsonObjectRequest);
    }

    /**
     * Builds the product views in code and chains them vertically with RelativeLayout BELOW rules,
     * which need each view to have an id set before the next view's rule reads it.
     */
    private void Rest_and_food(String rest, String prod, String url_image, String Description) {


        //image//
        int height = dpToPx(200);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height,
                Gravity.TOP
        );

        ImageView imageView = new ImageView(getActivity().getApplicationContext());
        // Ids are assigned by hand because getId() on a new view returns no id, and the BELOW
        // rules below would have nothing to anchor to.
        imageView.setId(2515);
        imageView.setLayoutParams(params);

        // fit() waits until the view is measured and centerCrop fills the 200dp band; a failed
        // load shows the launcher icon.
        Picasso.get()
                .load(url_image)
                .error(R.mipmap.ic_launcher)
                .fit()
                .centerCrop()
                .into(imageView);


        //Favorite btn//
        int heightfavorite = dpToPx(25);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(heightfavorite, heightfavorite);
        int apartw = dpToPx(15);
        layoutParams.setMargins(apartw, apartw, 0, 0);


        // Clearing all three texts leaves only the togglebar drawable visible in the 25dp square.
        favoritos.setTextOff("");
        favoritos.setTextOn("");
        favoritos.setText("");
        favoritos.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.togglebar));
        favoritos.setLayoutParams(layoutParams);
        favoritos.setVisibility(View.VISIBLE);

        // Registered only now, after setFavorite's preset, so only user taps or later setChecked
        // calls post to the server.
        favoritos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {

                String cp = Globales.getCp();
                // In the home section a toggle empties the favorites tag list held in Globales.
                if (cp.equals("home")) {

                    ArrayList<String> taglistfavoritos = new ArrayList<>();
                    Globales.setTaglistfavoritos(taglistfavoritos);
                }
                String userid = Globales.getUserId_2();
                String action = "turnoff";

                // Checked sends "turnon" and unchecked sends "turnoff"; the server is told the new
                // state, not a toggle.
                if (on) {
                    action = "turnon";
                }
                sendDataToServer(action, userid, rest, prod);
            }
        });


        //product//
        RelativeLayout.LayoutParams paramsProd = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsProd.setMargins(apartw, apartw, 0, 0);
        // Starts the vertical chain under the toggle, whose id comes from the XML layout: product,
        // store, description, notes, quantity, cart button.
        paramsProd.addRule(RelativeLayout.BELOW, favoritos.getId());

        TextView productview = new TextView(getActivity().getApplicationContext());
        productview.setText(prod);
        productview.setId(251);
        productview.setTextColor(Color.parseColor("#000000"));
        productview.setTextSize(20);
        productview.setLayoutParams(paramsProd);

        //name of restaurant//
        RelativeLayout.LayoutParams paramsNameRest = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        paramsNameRest.addRule(RelativeLayout.BELOW, productview.getId());
        paramsNameRest.setMargins(apartw, apartw, 0, 0);


        TextView restview = new TextView(getActivity().getApplicationContext());
        restview.setId(6522);
        restview.setTextColor(Color.parseColor("#8B8B8B"));
        // The list name is shown with an "@" prefix, so list "Frutas" appears as "@Frutas".
        restview.setText("@" + rest);
        restview.setTextSize(10);
        restview.setLayoutParams(paramsNameRest);


        //description//
        RelativeLayout.LayoutParams paramsDescription = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        paramsDescription.addRule(RelativeLayout.BELOW, restview.getId());
        paramsDescription.setMargins(apartw, apartw, 0, 0);


        TextView Description_prod = new TextView(getActivity().getApplicationContext());
        Description_prod.setText(Description);
        Description_prod.setTextSize(15);
        Description_prod.setTextColor(Color.parseColor("#8B8B8B"));
        Description_prod.setLayoutParams(paramsDescription);
        Description_prod.setId(2512584);


        //extras//
        RelativeLayout.LayoutParams paramsExtras = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsExtras.addRule(RelativeLayout.BELOW, Description_prod.getId());
        paramsExtras.setMargins(apartw, apartw, apartw, 0);


        // Built with the activity context, unlike the other views here, which use the application
        // context.
        EditText extras = new EditText(getActivity());
        extras.setId(6154);
        extras.setHint("Agregar informacion extra");
        extras.setLayoutParams(paramsExtras);

        //sumar y restar + cantidad dinamica
        RelativeLayout.LayoutParams paramscantidad1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The quantity frame goes under the notes field, which is why extras needs its id before
        // this rule.
        paramscantidad1.addRule(RelativeLayout.BELOW, extras.getId());


        // WM overlays three children by gravity: the centred count, "+" on the right and "-" on
        // the left.
        FrameLayout WM = new FrameLayout(getActivity().getApplicationContext());
        WM.setId(545424);
        WM.setLayoutParams(paramscantidad1);

        FrameLayout.LayoutParams paramscantidadtv = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );
        TextView inputquantity = new TextView(getActivity().getApplicationContext());
        inputquantity.setId(10251);
        inputquantity.setLayoutParams(paramscantidadtv);
        // The count starts at 1 and lives only as this text; it is read back and sent as a string
        // when adding to the cart.
        inputquantity.setText("1");
        inputquantity.setTextColor(getResources().getColor(R.color.black));
        inputquantity.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        FrameLayout.LayoutParams paramscantidad = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT
        );
        paramscantidad.setMargins(0, apartw, apartw, 0);
        Button btnplus = new Button(getActivity().getApplicationContext());
        btnplus.setText("+");
        btnplus.setLayoutParams(paramscantidad);
        btnplus.setShadowLayer(12, 12, 12, 12);
        btnplus.setTextColor(getResources().getColor(R.color.black));
        btnplus.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));

        btnplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is only ever set to integers by these listeners, so parsing it back is
                // the counter's sole storage.
                int cant = Integer.parseInt(inputquantity.getText().toString());
                cant = cant + 1;
                inputquantity.setText(String.valueOf(cant));
            }
        });
        FrameLayout.LayoutParams paramscantidadminus = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT
        );
        paramscantidadminus.setMargins(apartw, apartw, 0, 0);

        Button btnminus = new Button(getActivity().getApplicationContext());
        btnminus.setText("-");
        btnminus.setLayoutParams(paramscantidadminus);
        btnminus.setBackgroundColor(getResources().getColor(R.color.white));
        btnminus.setTextColor(getResources().getColor(R.color.black));
        btnminus.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));

        btnminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cantidad = inputquantity.getText().toString();
                // The stepper never goes below 1: "3" becomes "2", but "1" is left as is.
                if (!cantidad.equals("1")) {
                    int cant = Integer.parseInt(inputquantity.getText().toString());
                    cant = cant - 1;
                    inputquantity.setText(String.valueOf(cant));
                }
            }
        });
        //Add to cart//
        RelativeLayout.LayoutParams layoutParamsbtn = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsbtn.addRule(RelativeLayout.BELOW, WM.getId());
        layoutParamsbtn.setMargins(apartw, apartw, apartw, 0);

        // Assigned to the field so getincart's callback can relabel it after the server replies.
        btnaddtocart = new Button(getActivity().getApplicationContext());
        btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo));
        btnaddtocart.setText("Añadir al carrito");
        btnaddtocart.setTextColor(getResources().getColor(R.color.white));
        btnaddtocart.setLayoutParams(layoutParamsbtn);

        // The label decides the action: "Añadir al carrito" adds and switches to "Añadido", any
        // other label deletes and switches back.
        btnaddtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Each click empties the shopcart tag list in Globales, before either action.
                ArrayList<String> taglistshopcart = new ArrayList<>();
                Globales.setTaglistshopcart(taglistshopcart);

                if (btnaddtocart.getText().toString().equals("Añadir al carrito")) {

                    String user = Globales.getUserId_2();
                    String cant = inputquantity.getText().toString();
                    String info_extra = extras.getText().toString();

                    // The label flips right away without waiting for the reply; a failed request
                    // only shows a Toast and leaves the new label.
                    addtocart(user, rest, prod, cant, info_extra);
                    btnaddtocart.setText("Añadido");
                    btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
                    btnaddtocart.setTextColor(getResources().getColor(R.color.black));
                } else {

                    String user = Globales.getUserId_2();

                    deletefromcart(user, rest, prod);
                    btnaddtocart.setText("Añadir al carrito");
                    btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo));
                    btnaddtocart.setTextColor(getResources().getColor(R.color.white));

                }
            }
        });

        // RelativeLayout resolves BELOW rules by id, not by child order, so the button can be
        // added before the views it sits under.
        frameLayout.addView(imageView);
        relativeLayout2.addView(btnaddtocart);
        relativeLayout2.addView(restview);
        relativeLayout2.addView(productview);
        relativeLayout2.addView(Description_prod);
        relativeLayout2.addView(WM);
        relativeLayout2.addView(extras);
        WM.addView(inputquantity);
        WM.addView(btnplus);
        WM.addView(btnminus);


        String userid = Globales.getUserId_2();
        // Runs last because its callback relabels btnaddtocart, which does not exist until this
        // method has created it.
        getincart(userid, rest, prod);
    }

    /**
     * Posts the favorite change as form fields; a success reply is ignored and a failure only
     * shows a Toast.
     */
    private void sendDataToServer(String action, String userid, String lista, String producto) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.shop.example:8080/setprodfavorites",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the POST body, so the captured arguments
                // are read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("userid", userid);
                params.put("lista", lista);
                params.put("producto", producto);
                params.put("action", action);

                return params;
            }
        };

        // Add the request to the RequestQueue.

        RequestQueue queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        queue.add(stringRequest);

    }


    /**
     * Fetches this user's cart and marks the button "Añadido" when an entry has the same store and
     * product name.
     */
    private void getincart(String user_id, String rest, String prod) {

        this.queue = Globales.getRequestQueue(this.getActivity().getApplicationContext());
        String url = "http://api.shop.example:8080/getcart/" + user_id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        try {

                            // Cart entries are read from the "Restaurantes" array, matched on
                            // "restaurante" and "nombre".
                            JSONArray prodc = response.getJSONArray("Restaurantes");
                            for (int i = 0; i < prodc.length(); i++) {

                                JSONObject obj = prodc.getJSONObject(i);
                                String product = obj.getString("nombre");
                                String restaurant = obj.getString("restaurante");
                                System.out.println();
                                // Only a match changes the button; with no match it keeps the
                                // "Añadir al carrito" label set in Rest_and_food.
                                if (restaurant.equals(rest) && product.equals(prod)) {

                                    btnaddtocart.setText("Añadido");
                                    btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
                                    btnaddtocart.setTextColor(getResources().getColor(R.color.black));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        queue.add(jsonObjectRequest);
    }


    /**
     * Posts one cart line as form fields, sending the quantity and notes exactly as typed.
     */
    private void addtocart(String Userid, String rest, String prod, String cantidad, String extra) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.shop.example:8080/setcart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The type is always "supermercado" for items added from this screen.
                params.put("type", "supermercado");
                params.put("id", Userid);
                params.put("food", prod);
                params.put("restaurant", rest);
                params.put("cantidad", cantidad);
                params.put("description", extra);


                return params;
            }
        };

        // Add the request to the RequestQueue.

        RequestQueue queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        queue.add(stringRequest);
    }

    /**
     * Removes the line keyed by user id, product and store; quantity and notes are not sent.
     */
    private void deletefromcart(String Userid, String rest, String prod) {


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.shop.example:8080/deletefromcart",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("id", Userid);
                params.put("food", prod);
                params.put("restaurant", rest);


                return params;
            }
        };

        // Add the request to the RequestQueue.

        RequestQueue queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        queue.add(stringRequest);
    }


    /**
     * Scales by the screen density and rounds to the nearest pixel, e.g. 15dp at density 2.75
     * gives 41.25, which rounds to 41, and 25dp at 1.5 gives 38.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }


    /**
     * Only installs the swipe listener; the reload happens when the user pulls down.
     */
    private void Refrescar() {

        swipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The new Handler is bound to the thread that calls onRefresh, so the
                        // runnable runs there after a 2000 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached during the delay, and the
                                // FragmentManager below comes from the activity.
                                if (getActivity() == null) return;
                                swipe.setRefreshing(true);

                                String cp = Globales.getCp();

                                if (cp.equals("home")) {

                                    ArrayList<String> taglist = Globales.getTaglist();
                                    // The last tag names the fragment on screen for this section;
                                    // it is read before the pop so it can still be looked up.
                                    String tag = taglist.get(taglist.size() - 1);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> taglist2 = Globales.getTaglist();

                                    // The pop is balanced on re-attach: if the tag is
                                    // "eachproduct", onCreateView runs again and appends it, so
                                    // ["a","eachproduct"] ends as ["a","eachproduct"].
                                    taglist2.remove(taglist2.size() - 1);
                                    Globales.setTaglist(taglist2);

                                    thetransaction2 = fragmentManager.beginTransaction();
                                    // Detaching and re-attaching the same fragment in one
                                    // transaction destroys and rebuilds its view, which reruns its
                                    // network requests.
                                    thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();
                                } else if (cp.equals("account")) {

                                    // The account branch pops its own list the same way, though
                                    // this fragment never pushes onto it.
                                    ArrayList<String> taglistaccount = Globales.getTaglistaccount();
                                    String tag = taglistaccount.get(taglistaccount.size() - 1);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> taglistaccount2 = Globales.getTaglistaccount();

                                    taglistaccount2.remove(taglistaccount2.size() - 1);
                                    Globales.setTaglistaccount(taglistaccount2);

                                    thetransaction2 = fragmentManager.beginTransaction();
                                    thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                                } else if (cp.equals("favoritos")) {

                                    ArrayList<String> taglistfavoritos = Globales.getTaglistfavoritos();
                                    String tag = taglistfavoritos.get(taglistfavoritos.size() - 1);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> taglistfavoritos2 = Globales.getTaglistfavoritos();

                                    taglistfavoritos2.remove(taglistfavoritos2.size() - 1);
                                    Globales.setTaglistfavoritos(taglistfavoritos2);

                                    thetransaction2 = fragmentManager.beginTransaction();
                                    thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();


                                } else if (cp.equals("shopcart")) {

                                    // The shopcart branch works on the list the cart button
                                    // empties on each click.
                                    ArrayList<String> taglistshopcart = Globales.getTaglistshopcart();
                                    String tag = taglistshopcart.get(taglistshopcart.size() - 1);

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> taglistshopcart2 = Globales.getTaglistshopcart();

                                    taglistshopcart2.remove(taglistshopcart2.size() - 1);
                                    Globales.setTaglistshopcart(taglistshopcart2);

                                    thetransaction2 = fragmentManager.beginTransaction();
                                    thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                                }

                                // Runs right after the commit in the same runnable, so the spinner
                                // ends without waiting for the rebuilt screen to load.
                                swipe.setRefreshing(false);

                            }
                        }, 2000);
                    }
                }
        );
    }
}
