/*
 * Shows the detail screen for one dish. It loads the user's favorites, then the whole dish
 * catalog, and builds the image, texts, quantity stepper and cart button in code for the entry
 * whose dish and restaurant names match the ones held in the shared Globales state. The calls run
 * as a chain: onCreateView starts setFavorite, its success starts obtenerinfo, a match there calls
 * Rest_and_food, and that calls getincart to set the cart button's starting label. The heart
 * toggle and the cart button send form POSTs to the server. A swipe re-attaches the top fragment
 * of the current tab, chosen by Globales.getCp(), using per-tab tag lists kept in Globales.
 */
package com.dravomex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEachfood extends Fragment {
    /**
     * Application object cast to Globales. It is set in onCreateView and also serves as the
     * Context for the error toasts, so those toasts use the application context rather than the
     * fragment's activity.
     */
    Globales globalVar;
    private RelativeLayout relativeLayout2;
    private RequestQueue queue2;
    private FrameLayout frameLayout;
    private RequestQueue queue;
     /**
      * Heart toggle from the XML layout. setFavorite may check it before Rest_and_food attaches
      * its listener, so that first check sends nothing to the server.
      */
     ToggleButton favoritos;
    /**
     * Created in Rest_and_food. Its label text is also the in-cart state: the click handler reads
     * it, and getincart sets it.
     */
    Button btnaddtocart;
    /**
     * Moves from 25 to 50 to 100 as the onCreateView, setFavorite and obtenerinfo steps complete.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    public static final String EXTRA_MESSAGE = "com.dravomex.scheme://host/Hola como estas/Hola papu";
    FragmentTransaction transaction;
    FragmentManager manager;
    FragmentTransaction thetransaction2;

    Bitmap bitmap;
    private Target loadtarget;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_eachfood, container, false);
        globalVar = ((Globales) getActivity().getApplicationContext());
        String comida_actual = null;
        String restaurante_actual = null;
        // Only the "home" and "favoritos" tabs set the dish and restaurant here. Any other value
        // of getCp leaves both null, and they are passed on as null.
        if (Globales.getCp().equals("home")){
            ArrayList<String> taglist = Globales.getTaglist();
            // Pushes this screen's tag onto the home tab's list. Refresh pops the last tag before
            // re-attaching, and re-attaching runs onCreateView again, which pushes it back, so a
            // refresh leaves the list length unchanged.
            taglist.add("Eachfood");
            getActivity().setTitle(Globales.getComida_actual());
            Globales.setIniciotitle(Globales.getComida_actual());
            Globales.setTaglist(taglist);
            comida_actual =  Globales.getComida_actual();
            restaurante_actual = Globales.getRestaurante_actual();
            // Registers a fresh, separate FragmentEachfood instance as the home tab's screen, not
            // this instance.
            FragmentEachfood Eachfood = new FragmentEachfood();
            globalVar.setHome(Eachfood);
        }else if (Globales.getCp().equals("favoritos")){
            ArrayList<String> taglist = Globales.getTaglistfavoritos();
            getActivity().setTitle(Globales.getComida_favorites());
            Globales.setFavoritotitle(Globales.getComida_favorites());
            // The favorites tab follows the same push and register pattern, using its own title,
            // tag list and stored dish and restaurant.
            taglist.add("Eachfavorito");
            Globales.setTaglistfavoritos(taglist);
            comida_actual =  Globales.getComida_favorites();
            restaurante_actual = Globales.getFavorites_restaurante();
            FragmentEachfood Eachfood = new FragmentEachfood();
            globalVar.setFavorites(Eachfood);

        }

        frameLayout = view.findViewById(R.id.Rladd);
        relativeLayout2 = view.findViewById(R.id.Rladd2);
        swipe = view.findViewById(R.id.swipe);
        // The horizontal bar is created in code, spans the width at the top of the image frame,
        // and starts at 25 to mark that the view is inflated.
        RelativeLayout.LayoutParams paramsprogress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsprogress.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(getActivity().getApplicationContext(), null,android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(paramsprogress);
        progressBar.setProgress(25);
        frameLayout.addView(progressBar);
        favoritos = view.findViewById(R.id.btnfavorites);
        // Local copy of the same application object, shadowing the field for the rest of this
        // method.
        Globales globalVar = ((Globales) getActivity().getApplicationContext());
        String Userid = globalVar.getUserId_2();
        // Starts the load chain. obtenerinfo runs only after the favorites request succeeds, so a
        // failed favorites request leaves the detail views unbuilt.
        setFavorite(Userid,comida_actual,restaurante_actual);
        Refrescar();
        return view;

    }
    //CONSULTAR INFORMACION DE BASE DE DATOS
    public void obtenerinfo(String comida_actual, final String Restaurante_actual) {

        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        // Downloads the whole catalog and filters it on the client. A row is shown only when both
        // its raw restaurante and its nombre equal the selected values.
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, "http://food-api.example:8080/Afood", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Responses can arrive after the fragment is detached. Returning when there is no
                // activity keeps the handler away from views and getActivity calls that no longer
                // work.
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("Restaurantes");
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String nombre = jsonObject.getString("nombre");
                        String restaurante = jsonObject.getString("restaurante");
                        // Underscores become spaces for display only; e.g. "La_Esquina" shows as
                        // "La Esquina". The match below and every server call keep the raw value.
                        String restaurante_replaced = restaurante.replace("_"," ");
                        String precio = jsonObject.getString("precio");
                        String imagen = jsonObject.getString("Imagen");
                        String descripcion = jsonObject.getString("Descripcion");
                        String URL = "http://food-api.example:8080/Images/" + imagen ;
                        // precio must parse as a float. E.g. "12.5" becomes "12.50", formatted
                        // with two decimals in the default locale.
                        float floatprice = Float.parseFloat(precio);
                        String precionuevo = String.format("%.2f", floatprice);
                        if (Restaurante_actual.equals(restaurante)) {
                            if (comida_actual.equals(nombre)){
                                // Both imagen and URL receive the same image address, and the
                                // display and raw restaurant names go in as separate arguments.
                                Rest_and_food(comida_actual,URL,descripcion,precionuevo,restaurante_replaced,restaurante,URL);
                            }
                        }
                        // This runs once per entry, so the bar hides after the first row. With an
                        // empty array it stays visible at 50.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    if (getArguments() != null) return; // la copia nueva ya fallo una vez: no se reintenta mas
                    // The replacement gets an empty Bundle so that its getArguments() is non-null,
                    // which is the flag tested just above. This allows at most one retry in
                    // Frame_nav.
                    Fragment fragment = new FragmentEachfood();
                    fragment.setArguments(new Bundle());
                    FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                    supportFragmentManager.beginTransaction()
                            .replace(R.id.Frame_nav, fragment)
                            .commit();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the bar and leaves the detail area empty, with only a
                // toast to tell the user.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(jsonArrayRequest);
    }
    /**
     * Builds and adds every detail view for the matched dish. restaurante_actual is the display
     * name with spaces, and Restaurante_actual is the raw name that the favorite and cart requests
     * send. The image is loaded from imagen.
     */
    public void Rest_and_food(String comida_actual, String imagen, String descripcion, String precio,
                              String restaurante_actual, final String Restaurante_actual, String URL){

        // On a density-2.0 screen this 200 dp image is 400 px tall.
        int dp = dpToPx(200);
        FrameLayout.LayoutParams paramsimage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                dp,Gravity.TOP);
        final ImageView image = new ImageView(getActivity().getApplicationContext());
        // Fixed IDs give the RelativeLayout BELOW rules something to point at. Each rule below
        // names the ID of the view above it, so these values must stay distinct within
        // relativeLayout2.
        image.setId(2515);
        image.setLayoutParams(paramsimage);
        // Picasso loads the image asynchronously, scales it to the view's size and center-crops
        // it. If loading fails, the launcher icon is shown.
        Picasso.get().load(imagen).error(R.mipmap.ic_launcher).fit().centerCrop().into(image);

        int widthandheight = dpToPx(25);
        //params para boton
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(widthandheight, widthandheight);
        int margin = dpToPx(15);
        params0.setMargins(margin, margin, 0, 0);
        // Clears all three texts so the toggle shows only its drawable background.
        favoritos.setTextOff("");
        favoritos.setTextOn("");
        favoritos.setText("");
        favoritos.setBackgroundDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.togglebar));
        favoritos.setLayoutParams(params0);
        favoritos.setVisibility(View.VISIBLE);
        // Each change of the heart sends "turnon" or "turnoff" for this user, dish and raw
        // restaurant name. The toggle's state changes at once, whatever the server replies.
        favoritos.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Globales globalVar = ((Globales) getActivity().getApplicationContext());
                // When the current tab is home, a change to the favorite resets the favorites
                // tab's tag list to a new empty list.
                if (Globales.getCp().equals("home")) {
                    ArrayList<String> taglist = new ArrayList<>();
                    Globales.setTaglistfavoritos(taglist);
                }
                String action = "";
                String Userid = globalVar.getUserId_2();
                String food = comida_actual;
                String Restaurante = Restaurante_actual;
                if (isChecked) {
                    action = "turnon";
                    sendDataToServer(action, Userid, food, Restaurante);
                } else {
                    action = "turnoff";
                    // El botón ha sido desmarcado
                    sendDataToServer(action, Userid, food, Restaurante);
                }
            }
        });
        //params para el nombre
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.setMargins(margin,margin,0,0);
        // The dish name sits below the heart toggle, using the ID the toggle has from the XML
        // layout.
        params1.addRule(RelativeLayout.BELOW, favoritos.getId());
        final TextView nombre = new TextView(getActivity().getApplicationContext());
        nombre.setText(comida_actual);
        nombre.setId(251);
        nombre.setTextColor(Color.parseColor("#000000"));
        nombre.setTextSize(20);
        nombre.setLayoutParams(params1);

        //params para el restaurante
        RelativeLayout.LayoutParams restauranteparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        restauranteparams.addRule(RelativeLayout.BELOW, nombre.getId());
        restauranteparams.setMargins(margin,margin,0,0);
        final TextView Restaurante_actual_real = new TextView(getActivity().getApplicationContext());
        Restaurante_actual_real.setId(6522);
        Restaurante_actual_real.setTextColor(Color.parseColor("#8B8B8B"));
        // Shows the display form of the restaurant with an "@" prefix, e.g. "@La Esquina".
        Restaurante_actual_real.setText("@"+restaurante_actual);
        Restaurante_actual_real.setTextSize(10);
        Restaurante_actual_real.setLayoutParams(restauranteparams);


        RelativeLayout.LayoutParams precioparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        precioparams.setMargins(margin, margin, 0,0);
        precioparams.addRule(RelativeLayout.BELOW, Restaurante_actual_real.getId());
        final TextView Precio = new TextView(getActivity().getApplicationContext());
        Precio.setId(500);
        // The price text gets a "$" prefix, e.g. "12.50" shows as "$12.50".
        Precio.setText("$"+precio);
        Precio.setTextColor(Color.parseColor("#000000"));
        Precio.setTextSize(20);
        Precio.setLayoutParams(precioparams);

        RelativeLayout.LayoutParams describirparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        describirparams.addRule(RelativeLayout.BELOW, Precio.getId());
        describirparams.setMargins(margin, margin, 0,0);
        final TextView describir = new TextView(getActivity().getApplicationContext());
        describir.setText(descripcion);
        describir.setTextSize(15);
        describir.setTextColor(Color.parseColor("#8B8B8B"));
        describir.setLayoutParams(describirparams);
        describir.setId(2512584);

        RelativeLayout.LayoutParams textviewextra = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textviewextra.addRule(RelativeLayout.BELOW, describir.getId());
        textviewextra.setMargins(margin, margin, margin,0);
        final EditText textExtra = new EditText(getActivity());
        textExtra.setId(151235);
        textExtra.setHint("Agregar informacion extra");
        textExtra.setLayoutParams(textviewextra);
        //layout extra para poner el input value junto a sus botones
        RelativeLayout.LayoutParams addquantity = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The quantity row goes below the extra-info field, and the cart button goes below the
        // quantity row.
        addquantity.addRule(RelativeLayout.BELOW, textExtra.getId());
        // Holds the quantity text centered, with the minus button on the left and the plus button
        // on the right.
        final FrameLayout linearExtra = new FrameLayout(getActivity().getApplicationContext());
        linearExtra.setId(545424);
        linearExtra.setLayoutParams(addquantity);

        //agregar input quantity
        FrameLayout.LayoutParams addquantity2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        final TextView inputquantity = new TextView(getActivity().getApplicationContext());
        inputquantity.setId(10251);
        inputquantity.setLayoutParams(addquantity2);
        inputquantity.setText("1");
        inputquantity.setTextColor(getResources().getColor(R.color.black));
        inputquantity.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        //boton +
        FrameLayout.LayoutParams aggbuttons = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT);
        aggbuttons.setMargins(0,margin,margin,0);
        Button agg = new Button(getActivity().getApplicationContext());
        agg.setText("+");
        agg.setLayoutParams(aggbuttons);
        agg.setShadowLayer(12,12,12,12);
        agg.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
        agg.setTextColor(getResources().getColor(R.color.black));
        agg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count lives only in the TextView's text. Each tap parses it, adds one and
                // writes it back, e.g. "3" becomes "4".
                String cantidad = inputquantity.getText().toString();
                Integer contador = Integer.parseInt(cantidad);
                contador += 1;
                inputquantity.setText(contador.toString());
            }
        });
        //boton -
        FrameLayout.LayoutParams menadd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT);
        menadd.setMargins(margin,margin,0,0);
        Button minus = new Button(getActivity().getApplicationContext());
        minus.setText("-");
        minus.setLayoutParams(menadd);
        minus.setBackgroundColor(getResources().getColor(R.color.white));
        minus.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
        minus.setTextColor(getResources().getColor(R.color.black));
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cantidad = inputquantity.getText().toString();
                // The string check keeps the count at 1 or above: "2" becomes "1", and "1" is left
                // as is.
                if (!cantidad.equals("1")) {
                    Integer contador = Integer.parseInt(cantidad);
                    contador -= 1;
                    inputquantity.setText(contador.toString());
                }
            }
        });

        //paramas para btn add shooocart
        RelativeLayout.LayoutParams paramsofbtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsofbtn.addRule(RelativeLayout.BELOW, linearExtra.getId());
        paramsofbtn.setMargins(margin,margin,margin,0);
        btnaddtocart = new Button(getActivity().getApplicationContext());
        btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo));
        btnaddtocart.setText("Añadir al carrito");
        btnaddtocart.setTextColor(getResources().getColor(R.color.white));
        btnaddtocart.setLayoutParams(paramsofbtn);
        btnaddtocart.setId(5445);
        btnaddtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap resets the shopcart tab's tag list to a new empty list, whether adding
                // or removing.
                ArrayList<String> taglist = new ArrayList<>();
                Globales.setTaglistshopcart(taglist);
                // The button's label is the cart state. "Añadir al carrito" means the dish is not
                // in the cart, so a tap adds it and flips the label to "Añadido"; any other label
                // removes it. The label changes at once, without waiting for the server reply.
                if (btnaddtocart.getText().toString().equals("Añadir al carrito")) {
                    Globales globalVar = ((Globales) getActivity().getApplicationContext());
                    String Userid = globalVar.getUserId_2();
                    String food = comida_actual;
                    String Restaurante = Restaurante_actual;
                    // The quantity and the free-text note are read from the views at tap time, so
                    // edits made before tapping are the ones sent.
                    String cantidad =  inputquantity.getText().toString();
                    String description = textExtra.getText().toString();
                    addtocart(Userid, food, Restaurante, cantidad, description);
                    btnaddtocart.setText("Añadido");
                    btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
                    btnaddtocart.setTextColor(getResources().getColor(R.color.black));
                }else {
                    Globales globalVar = ((Globales) getActivity().getApplicationContext());
                    String Userid = globalVar.getUserId_2();
                    String food = comida_actual;
                    String Restaurante = Restaurante_actual;
                    deletefromcart(Userid, food, Restaurante);
                    btnaddtocart.setText("Añadir al carrito");
                    btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo));
                    btnaddtocart.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
        // RelativeLayout places children by their BELOW rules, so the order of these addView calls
        // does not set the vertical order.
        frameLayout.addView(image);
        relativeLayout2.addView(btnaddtocart);
        relativeLayout2.addView(Restaurante_actual_real);
        relativeLayout2.addView(nombre);
        relativeLayout2.addView(describir);
        relativeLayout2.addView(Precio);
        relativeLayout2.addView(linearExtra);
        relativeLayout2.addView(textExtra);
        linearExtra.addView(inputquantity);
        linearExtra.addView(agg);
        linearExtra.addView(minus);
        Globales globalVar = ((Globales) getActivity().getApplicationContext());
        String Userid = globalVar.getUserId_2();
        // Runs last, after btnaddtocart exists, because its reply may relabel that button as
        // already added.
        getincart(Userid,comida_actual,Restaurante_actual);
    }
    //METODOS PARA BORRAR DEL SHOPCART DEL USUARIO
    private void deletefromcart(String Userid, String comida_actual, String Restaurante_actual) {
        // POSTs the form fields id, food and restaurant. The success body is ignored, and a
        // failure only shows a toast.
        String url = "http://food-api.example:8080/deletefromcart";
        // Final copies let the anonymous request subclass read these values inside getParams.
        final String finaluserid = Userid;
        final String finalcomida_actual = comida_actual;
        final String finalRestaurante = Restaurante_actual;
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls getParams to build the form-encoded body of the POST.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("id",finaluserid);
                parametros.put("food",finalcomida_actual);
                parametros.put("restaurant",finalRestaurante);
                return parametros;

            }
        };
        RequestQueue requestQueue= Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(request);
    }
    //METODOS PARA AGREGAR AL SHOPCART DEL USUARIO
    private void addtocart(String Userid, String comida, String Restaurante, String cantidad, String description) {
        // Sends the same fields as deletefromcart, plus type "restaurante", the quantity string
        // and the note, which may be empty.
        String url = "http://food-api.example:8080/setcart";
        final String finalcomida_actual = comida;
        final String finaluserid = Userid;
        final String finalRestaurante = Restaurante;
        final String finalcantidad =   cantidad;
        final String finaldescription = description;

        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("type","restaurante");
                parametros.put("id",finaluserid);
                parametros.put("food",finalcomida_actual);
                parametros.put("restaurant",finalRestaurante);
                parametros.put("cantidad",finalcantidad);
                parametros.put("description",finaldescription);

                return parametros;

            }
        };
        RequestQueue requestQueue= Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(request);
    }

    //PONER CORAZON EN BASE A LOS FAVORITOS DEL USUARIO///////////////////////////////////////////////
    private void setFavorite(String userid, String comida_actual, String restaurante_actual) {
        // Uses the shared Globales request queue. The favorites list comes back whole and is
        // filtered here.
        queue2 = Globales.getRequestQueue(getActivity().getApplicationContext());
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, "http://food-api.example:8080/getfavorites", null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                // Reaching this step moves the bar to 50 of 100.
                progressBar.setProgress(50);
                try {
                    JSONArray jsonArray = response.getJSONArray("Favoritos");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("nombre");
                        String comida = jsonObject.getString("comida");
                        String restaurante = jsonObject.getString("restaurante");
                        // A row checks the heart only when its nombre equals the user id and both
                        // the dish and the raw restaurant names match. Duplicate rows just set it
                        // again.
                        if (id.equals(userid)){
                            if (comida.equals(comida_actual)){
                                if (restaurante.equals(restaurante_actual)){
                                    favoritos.setChecked(true);
                                }
                            }

                        }
                    }
                    // The catalog load starts only here, after the loop, so the heart state is
                    // settled before Rest_and_food attaches the toggle listener. Because of this
                    // order, the setChecked(true) above sends no "turnon" request.
                    obtenerinfo(comida_actual, restaurante_actual);
                } catch (JSONException e) {
                    // Malformed favorites JSON stops the chain: obtenerinfo is never called and
                    // the detail views are never built.
                    e.printStackTrace();
                }
            }
        },  new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        });
        queue2.add(jsonArrayRequest);
    }

    //consultar si esta el producto en el shopcart.
    private void getincart(String Userid, String comida_actual, String Restaurante_actual) {
        queue2 = Globales.getRequestQueue(getActivity().getApplicationContext());
        // The user id is added to the path, e.g. user "42" queries getcart/42. The reply lists the
        // cart's dishes under "Restaurantes".
        String url = "http://food-api.example:8080/getcart/"+Userid;
        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                try {
                    JSONArray jsonArray = response.getJSONArray("Restaurantes");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        jsonObject.getString("nombre");
                        String nombre = jsonObject.getString("nombre");
                        String restaurante = jsonObject.getString("restaurante");
                        System.out.println();
                        // A matching dish and raw restaurant name relabel the cart button as
                        // "Añadido", the state its click handler reads.
                        if (nombre.equals(comida_actual)) {
                            if (restaurante.equals(Restaurante_actual)) {
                               btnaddtocart.setText("Añadido");
                                btnaddtocart.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.botonredondo2));
                               btnaddtocart.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },  new com.android.volley.Response.ErrorListener() {
            // A failed cart lookup is silent and leaves the button at "Añadir al carrito".
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue2.add(jsonArrayRequest);
    }
     // Método para enviar datos al servidor
    private void sendDataToServer(String accion, String Userid, String Comida, String Restaurante) {
        // action is "turnon" or "turnoff" from the toggle listener. It is sent with id, food and
        // restaurant as form fields, and a reply only matters on failure.
        String url = "http://food-api.example:8080/setfavorites";
        final String finalUserid = Userid;
        final String finalComida = Comida;
        final String finalRestaurante = Restaurante;
        final String finalaccion = accion;
        StringRequest request = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> parametros = new HashMap<>();
                parametros.put("action",finalaccion);
                parametros.put("id",finalUserid);
                parametros.put("food",finalComida);
                parametros.put("restaurant",finalRestaurante);
                return parametros;

            }
        };
        RequestQueue requestQueue= Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(request);
    }
    // Método para convertir dp a px
    public int dpToPx(int dp) {
        // Scales by display density and rounds, e.g. 25 dp at density 1.5 is 37.5, which rounds to
        // 38 px. getContext() must be non-null, so this works only while the fragment is attached.
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    private void Refrescar() {

        // Each pull schedules a reload 2000 ms later on a Handler tied to the calling thread's
        // looper.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //refrescar el fragment actual tras 2 segundos
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Refresh();
                    }

                    private void Refresh() {
                        // The delay can outlast the fragment. Without an activity there is no
                        // fragment manager to use, so it returns.
                        if (getActivity() == null) return;
                        swipe.setRefreshing(true);
                        // Picks the tag list of the current tab. A tab name outside these four
                        // does nothing except stop the spinner.
                        String Reference = Globales.getCp();
                        if (Reference.equals("home")){
                            ArrayList<String> taglist = Globales.getTaglist();
                            // The list must not be empty. Its last tag names the fragment to
                            // reload, and that tag is popped before the re-attach so the screen's
                            // onCreateView can push it again.
                            String last_tag = taglist.get(taglist.size() - 1);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist_2 = Globales.getTaglist();
                            taglist_2.remove(taglist_2.size() - 1);
                            Globales.setTaglist(taglist_2);
                            thetransaction2 = fragmentManager.beginTransaction();
                            Fragment fr = fragmentManager.findFragmentByTag(last_tag);
                            // Detach and attach in one transaction tear down and rebuild the
                            // fragment's view, running onCreateView and the whole load chain
                            // again. findFragmentByTag must find a fragment under that tag.
                            thetransaction2.detach(fr).attach(fr).commit();

                        }else if (Reference.equals("account")) {
                            // The account, favorites and shopcart branches pop their lists the
                            // same way. Of these, onCreateView pushes a tag back only for
                            // favorites.
                            ArrayList<String> taglist = Globales.getTaglistaccount();
                            String last_tag = taglist.get(taglist.size() - 1);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist_2 = Globales.getTaglistaccount();
                            taglist_2.remove(taglist_2.size() - 1);
                            Globales.setTaglistaccount(taglist_2);
                            thetransaction2 = fragmentManager.beginTransaction();
                            Fragment fr = fragmentManager.findFragmentByTag(last_tag);
                            thetransaction2.detach(fr).attach(fr).commit();
                        }else if (Reference.equals("favoritos")) {
                            ArrayList<String> taglist = Globales.getTaglistfavoritos();
                            String last_tag = taglist.get(taglist.size() - 1);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist_2 = Globales.getTaglistfavoritos();
                            taglist_2.remove(taglist_2.size() - 1);
                            Globales.setTaglistfavoritos(taglist_2);
                            thetransaction2 = fragmentManager.beginTransaction();
                            Fragment fr = fragmentManager.findFragmentByTag(last_tag);
                            thetransaction2.detach(fr).attach(fr).commit();
                        }else if (Reference.equals("shopcart")) {
                            ArrayList<String> taglist = Globales.getTaglistshopcart();
                            String last_tag = taglist.get(taglist.size() - 1);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist_2 = Globales.getTaglistshopcart();
                            taglist_2.remove(taglist_2.size() - 1);
                            Globales.setTaglistshopcart(taglist_2);
                            thetransaction2 = fragmentManager.beginTransaction();
                            Fragment fr = fragmentManager.findFragmentByTag(last_tag);
                            thetransaction2.detach(fr).attach(fr).commit();
                        }
                        // Stops the spinner right after committing. Because commit is
                        // asynchronous, the rebuild may still be pending at this point.
                        swipe.setRefreshing(false);
                    }
                }, 2000);
            }



        });
    }
}
