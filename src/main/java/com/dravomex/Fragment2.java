/*
 * Shows the user's favorites as two stacked lists of cards: one built from the "ProdFavoritos"
 * array under a "Supermercado" heading, and one from the "Favoritos" array under a "Restaurantes"
 * heading. onCreateView registers the screen in the shared Globales application object, adds a
 * progress bar to LLget and starts Obtener_comidas. That method sends one GET request through the
 * shared Volley queue and builds every card inside the response callback. Tapping a card stores
 * the chosen item in Globales, hides the fragment tagged "Favoritos" and adds a detail fragment
 * over it in Frame_nav. A swipe waits two seconds, pops the last tag from whichever tab list
 * Globales.getCp names, then detaches and reattaches that fragment so its view is rebuilt.
 */
package com.dravomex;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2 extends Fragment {


    //Peticion
    private RequestQueue queue;

    //Diseño
    LinearLayout LLget;
    /**
     * Custom font loaded from the assets in onCreateView and applied to the card texts; it is
     * loaded before Obtener_comidas is called, so it is ready when the response arrives.
     */
    Typeface face;

    //Globales
    Globales globalVar;

    // Encontrar el fragment eleccionado
    FragmentManager manager;
    /**
     * Reused by both card click handlers; each click overwrites them with the activity's fragment
     * manager and a fresh transaction, so they carry nothing from one click to the next.
     */
    FragmentTransaction transaction;

    /**
     * Transaction built by the refresh handler to detach and reattach the fragment whose tag was
     * popped.
     */
    FragmentTransaction thetransaction2;


    //Progress bar
    ProgressBar progressBar;

    /**
     * Pull-to-refresh container taken from the inflated layout; its spinner is driven by the
     * delayed runnable in Refrescar.
     */
    SwipeRefreshLayout swipe;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_fragment2, container, false);


        // Globales is the application object, so the tag lists and selection values set here
        // outlive this fragment instance.
        globalVar = (Globales)getActivity().getApplicationContext();


        // The list is changed in place and stored back with setTaglistfavoritos below; every
        // creation of this view appends one more "Favoritos" entry.
        ArrayList<String> a= globalVar.getTaglistfavoritos();

        a.add("Favoritos");

        getActivity().setTitle("Favoritos");
        globalVar.setFavoritotitle("Favoritos");



        //La fuente en especial
        face = Typeface.createFromAsset(getActivity().getAssets(), "font/rubic.ttf");

        globalVar.setTaglistfavoritos(a);

        // A new, detached instance rather than this one is stored as the favorites fragment, so it
        // carries none of this view's state.
        Fragment2 pim = new Fragment2();

        globalVar.setFavorites(pim);
        globalVar.setPrincipalstatefavorite(true);

        //Inicializamos el requestqueue
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());

        //Diseño principal de esta clase
        LLget = rootView.findViewById(R.id.LLget);

        //Progress bar empezado
        RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The bar is added to LLget before any heading or card, so it stays the first child above
        // both lists.
        lparam.addRule(RelativeLayout.ALIGN_PARENT_TOP);


        progressBar= new ProgressBar(getActivity().getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(lparam);
        // Progress goes to 25 here, 50 when a response arrives and 100 after all cards are drawn,
        // and then the bar is hidden; on a JSON error or a failed request it stays visible at its
        // last value.
        progressBar.setProgress(25);

        LLget.addView(progressBar);

        // The request is only queued here; the cards are added to LLget later, when Volley
        // delivers the response on the main thread.
        Obtener_comidas();

        swipe = rootView.findViewById(R.id.swipe);

        // Refrescar calls a method on swipe, so it must stay after the findViewById above.
        Refrescar();

        return rootView;
    }



    //Método para obtener los productos
    private void Obtener_comidas() {



        //Obtengo la identificacion del usuario
        Globales globalVar = (Globales)getActivity().getApplicationContext();
        // The user id from Globales is appended as the last path segment; both favorites arrays
        // come back in this one response.
        final String urlfavoritos = "http://food-server.example:8080/getfavoritesuser/"+ globalVar.getUserId_2();
        //Creo la peticion de jsonObjectRequest
        JsonObjectRequest peticion = new JsonObjectRequest(Request.Method.GET, urlfavoritos, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response arrives asynchronously; if the fragment has since left its
                        // activity, getActivity is null and building views would throw, so the
                        // response is dropped.
                        if (getActivity() == null) return;

                        progressBar.setProgress(50);



                        // Reused as the current element by both parsing loops below.
                        JSONObject jsonObject = null;
                        // A missing key or array throws JSONException during parsing, before any
                        // view is added, so no headings or cards are drawn and the bar stays at
                        // 50.
                        try {

                            ArrayList<Comidas> ListItemcomida = new ArrayList<Comidas>();
                            JSONArray jsonArray = response.getJSONArray("Favoritos");


                            for (int i=0; i < jsonArray.length(); i++) {

                                //Llenamos el array con las comidas favoritas
                                jsonObject = jsonArray.getJSONObject(i);
                                String Nombre = jsonObject.getString("nombre");
                                String Restaurante = jsonObject.getString("restaurante");
                                // Underscores become spaces in a display copy, for example "a_b"
                                // becomes "a b"; the raw value is kept too, because the dish click
                                // handler passes it on unchanged.
                                String Restaurante_replaced= Restaurante.replace("_"," ");

                                String precio = jsonObject.getString("precio");

                                // Rellenamos Url de cada producto
                                 String Url= "http://food-server.example:8080/Images/"+jsonObject.getString("Imagen");


                                 // The price arrives as a string: for "12.5", parseFloat gives
                                 // 12.5, "%.2f" gives "12.50" and the item stores "$12.50".
                                 // String.format uses the default locale, so some devices show a
                                 // comma as the separator.
                                 float precio_float= Float.parseFloat(precio);
                                 String replaceprecio=String.format("%.2f",precio_float);

                                 // Writes each name to standard output, which on Android goes to
                                 // the log.
                                 System.out.println(Nombre);

                                ListItemcomida.add(new Comidas(Nombre,Restaurante,Restaurante_replaced,"$"+replaceprecio,Url));


                            }

                            // Products are parsed completely before any view is built, so a bad
                            // element in either array stops the whole drawing.
                            ArrayList<Productos> ListItemproducto= new ArrayList<Productos>();

                            JSONArray jsonArray2 = response.getJSONArray("ProdFavoritos");

                            for (int x=0; x < jsonArray2.length(); x++) {

                                //Llenamos el array con los productos favoritos
                                jsonObject = jsonArray2.getJSONObject(x);
                                String nombre_prod = jsonObject.getString("nombre");

                                String lista = jsonObject.getString("lista");
                                // Image file names are joined to the same Images path as the dish
                                // images above.
                                String url = "http://food-server.example:8080/Images/" + jsonObject.getString("Imagen");

                                ListItemproducto.add(new Productos(nombre_prod, lista, url));


                            }


                            // Iniciar texto para la lista
                            //Titulo principal
                            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


                            // Both section headings use the bold default typeface at 25sp, not the
                            // custom font used inside the cards.
                            TextView textView = new TextView(getActivity().getApplicationContext());
                            textView.setText("Supermercado");
                            textView.setPadding(40,20,20,20);
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                            textView.setTextSize(25);
                            textView.setTextColor(Color.parseColor("#000000"));
                            textView.setLayoutParams(lParams);

                            LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//size of object
                            // An empty view with no text that only shows the border drawable as a
                            // divider under the heading.
                            TextView valoree = new TextView(getActivity().getApplicationContext());
                            valoree.setLayoutParams(linearParams2);
                            valoree.setBackground(getResources().getDrawable(R.drawable.border));


                            // The heading and divider are added before the loop, so the product
                            // cards follow beneath them in LLget's order.
                            LLget.addView(textView);
                            LLget.addView(valoree);

                            // Each product becomes a CardView holding a RelativeLayout, with the
                            // image on the left and the name to its right; an empty ProdFavoritos
                            // array leaves only the heading and the divider.
                            for (final Productos themostrecentprod : ListItemproducto) {


                                // Creando ImageView y el nombre, concatenandolo en un layout de objeto horizontal que cada vez, se añada debajo del siguiente( por ser vertical )
                                // Obteniendo el tamaño de pixeles para cada objeto

                                int sizen = dpToPx(100);
                                // Width in pixels of the name column; for example, 140 dp at
                                // density 2.0 is 280 px.
                                int width_names = dpToPx(140);


                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//size of object
                                // A 10 dp bottom margin separates product cards; the dish cards
                                // below use 5 dp.
                                linearParams.setMargins(0, 0, 0, dpToPx(10));


                                // Contenedor principal
                                CardView muestreo = new CardView(getActivity().getApplicationContext());
                                muestreo.setLayoutParams(linearParams);
                                muestreo.setBackgroundColor(getResources().getColor(R.color.white));
                                muestreo.setPadding(10, 10, 10, 10);
                                // The card is attached to LLget before it is filled; children
                                // added to relativeLayout afterwards still appear.
                                LLget.addView(muestreo);

                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());
                                relativeLayout.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

                                relativeLayout.setLayoutParams(params2);
                                muestreo.addView(relativeLayout);



                                //Images , concatenandolo en el mismo layout que el objeto horizontal
                                //TAMAÑO DE LA IMAGEN PRINCIPAL

                                RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(sizen, sizen);
                                paramss.addRule(RelativeLayout.CENTER_VERTICAL);

                                //PARA EL IMAGEVIEW como lateral
                                ImageView theImage = new ImageView(getActivity().getApplicationContext());
                                theImage.setLayoutParams(paramss);
                                // The fixed id lets the name's RIGHT_OF rule point at this image.
                                // Every product card reuses the same id, and each rule resolves
                                // among the siblings in its own RelativeLayout.
                                theImage.setId(5474);
                                // Picasso loads the image asynchronously, fits it to the 100 dp
                                // square with center crop, and shows the launcher icon if loading
                                // fails.
                                Picasso.get().load(themostrecentprod.Url).error(R.mipmap.ic_launcher).fit().centerCrop().into(theImage);
                                relativeLayout.addView(theImage);

                                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width_names, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                parms.addRule(RelativeLayout.RIGHT_OF, theImage.getId());
                                parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, theImage.getId());

                                // PARA EL NOMBRE AL LADO E ARRIBA DE LA IMAGEN
                                TextView Nombre1 = new TextView(getActivity().getApplicationContext());
                                Nombre1.setTextSize(20);
                                Nombre1.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                                Nombre1.setTextColor(Color.parseColor("#000000"));
                                Nombre1.setText(themostrecentprod.Nombre);
                                Nombre1.setTypeface(face);
                                Nombre1.setLayoutParams(parms);
                                relativeLayout.addView(Nombre1);




                                // The listener sits on the inner RelativeLayout, which fills the
                                // card, so a tap on the image or the name opens the product.
                                relativeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Globales globalVar = (Globales) getActivity().getApplicationContext();
                                        Fragment2 firstfrag = new Fragment2();

                                        // A fresh Fragment2 is stored as the back target, and the
                                        // favorites main-screen flag is cleared before the detail
                                        // fragment opens.
                                        globalVar.setBackfavorites(firstfrag);
                                        globalVar.setPrincipalstatefavorite(false);

                                        // The selection travels through Globales instead of
                                        // fragment arguments; the name and its lista value are
                                        // both set before the transaction commits.
                                        globalVar.setActualprodfavorites(themostrecentprod.Nombre);

                                        globalVar.setActuallistfavorites(themostrecentprod.theLista);


                                        Fragmenteachproduct fragmenteachproduct = new Fragmenteachproduct();

                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();

                                        // Looks up whatever fragment is registered under the
                                        // "Favoritos" tag in the activity's manager, which may be
                                        // a different instance from this one.
                                        Fragment auxand = manager.findFragmentByTag("Favoritos");

                                        // hide keeps the favorites fragment and its built cards in
                                        // the manager, so it can be shown again without
                                        // refetching; the detail fragment is added on top in
                                        // Frame_nav under its own tag.
                                        transaction.hide(auxand).add(R.id.Frame_nav,fragmenteachproduct,"Eachproductfavorito").commit();
                                    }
                                });

                            }

                            //Titulo principal
                            RelativeLayout.LayoutParams lParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


                            // Second heading, styled like "Supermercado", placed after all product
                            // cards.
                            TextView textView2 = new TextView(getActivity().getApplicationContext());
                            textView2.setText("Restaurantes");
                            textView2.setPadding(40, 20, 20, 20);
                            textView2.setTypeface(Typeface.DEFAULT_BOLD);
                            textView2.setTextSize(25);
                            textView2.setTextColor(Color.parseColor("#000000"));
                            textView2.setLayoutParams(lParams2);


                            LinearLayout.LayoutParams linearParams2_again = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//size of object
                            TextView valoree2 = new TextView(getActivity().getApplicationContext());
                            valoree2.setLayoutParams(linearParams2_again);
                            valoree2.setBackground(getResources().getDrawable(R.drawable.border));

                            LLget.addView(textView2);


                            LLget.addView(valoree2);






                            // Each dish card adds a price line under the name, so both the image
                            // and the name need ids for the relative rules.
                            for (final Comidas themostrecent : ListItemcomida) {




                                // 100 dp image square; at density 2.0 this is 200 px.
                                int sizen = dpToPx(100);

                                int width_names = dpToPx(140);




                                // Creando ImageView y el precio, concatenandolo en un layout de objeto horizontal que cada vez, se añada debajo del siguiente( por ser vertical )
                                // Obteniendo el tamaño de pixeles para cada objeto
                                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);//size of object
                                linearParams.setMargins(0, 0, 0, dpToPx(5));


                                // Contenedor principal
                                CardView muestreo = new CardView(getActivity().getApplicationContext());
                                muestreo.setLayoutParams(linearParams);
                                muestreo.setBackgroundColor(getResources().getColor(R.color.white));
                                muestreo.setPadding(0, 0, 0, 10);
                                LLget.addView(muestreo);


                                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());

                                relativeLayout.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));

                                relativeLayout.setLayoutParams(params2);

                                muestreo.addView(relativeLayout);

                                //Images , concatenandolo en el mismo layout que el objeto horizontal
                                //TAMAÑO DE LA IMAGEN PRINCIPAL
                                RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(sizen, sizen);
                                ImageView theImage = new ImageView(getActivity().getApplicationContext());
                                paramss.addRule(RelativeLayout.CENTER_VERTICAL);

                                theImage.setLayoutParams(paramss);
                                // The name and the price both position themselves RIGHT_OF this
                                // id.
                                theImage.setId(5511178);


                                Picasso.get().load(themostrecent.Url).error(R.mipmap.ic_launcher).fit().centerCrop().into(theImage);

                                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width_names, RelativeLayout.LayoutParams.WRAP_CONTENT);

                                parms.addRule(RelativeLayout.RIGHT_OF, theImage.getId());


                                parms.addRule(RelativeLayout.ALIGN_PARENT_TOP);


                                // PARA EL NOMBRE AL LADO E ARRIBA DE LA IMAGEN
                                TextView Nombre1 = new TextView(getActivity().getApplicationContext());

                                Nombre1.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                                Nombre1.setTextSize(20);

                                // The name gets an id only here, because the price below is placed
                                // BELOW it.
                                Nombre1.setId(551239);
                                Nombre1.setTypeface(face);
                                Nombre1.setTextColor(Color.parseColor("#000000"));
                                Nombre1.setText(themostrecent.Nombre);
                                Nombre1.setLayoutParams(parms);




                                RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(width_names, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                parms2.addRule(RelativeLayout.RIGHT_OF, theImage.getId());

                                // The price sits right of the image and under the name, forming a
                                // two-line column beside the picture.
                                parms2.addRule(RelativeLayout.BELOW, Nombre1.getId());


                                // PARA EL PRECIO DEBAJO DEL NOMBRE
                                TextView themostrecentprices = new TextView(getActivity().getApplicationContext());
                                themostrecentprices.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                                themostrecentprices.setTypeface(face);

                                themostrecentprices.setTextSize(15);

                                themostrecentprices.setTextColor(Color.parseColor("#FF6B6B"));


                                themostrecentprices.setText(themostrecent.Precio);
                                themostrecentprices.setLayoutParams(parms2);

                                //AÑADIENDO EL IMAGEVIEW , EL NOMBRE . EL PRECIO
                                relativeLayout.addView(theImage);
                                // Children are added after all rules are set; the ids the rules
                                // reference belong to siblings in the same RelativeLayout.
                                relativeLayout.addView(Nombre1);
                                relativeLayout.addView(themostrecentprices);



                                relativeLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Globales globalVar = (Globales)getActivity().getApplicationContext();
                                        Fragment2 firstfrag = new Fragment2();

                                        globalVar.setBackfavorites(firstfrag);
                                        globalVar.setPrincipalstatefavorite(false);

                                        // The raw restaurant value with underscores, not the
                                        // display copy, is stored along with the dish name.
                                        globalVar.setComida_favorites(themostrecent.Nombre);
                                        globalVar.setFavorites_restaurante(themostrecent.Restaurante);


                                        FragmentEachfood eachfood = new FragmentEachfood();

                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();

                                        Fragment food = manager.findFragmentByTag("Favoritos");

                                        // Same hide-and-add pattern as the product cards, with the
                                        // dish detail fragment tagged "Eachfavorito".
                                        transaction.hide(food).add(R.id.Frame_nav,eachfood,"Eachfavorito" ).commit();


                                    }
                                });


                            }

                            // Reached only when both arrays parsed and every card was added.
                            progressBar.setProgress(100);
                            progressBar.setVisibility(View.GONE);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detachment guard as the success path, since the Toast below needs the
                // activity.
                if (getActivity() == null) return;
                Log.e("Volley","ERROR");
                error.printStackTrace();
                // Every Volley failure, whether a timeout, no connection or an error status, shows
                // the same connection hint; no new request is sent from here.
                Toast.makeText(getActivity().getApplicationContext(),"Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();

            }
        }
        );

        //Agregar una instruccion a la cola
        queue.add(peticion);

    }

    //Clase Item
    class Comidas {
        /**
         * Filled from one Favoritos element: name, raw restaurant value, its underscore-free copy,
         * the preformatted price with "$", and the image URL.
         */
        public String Nombre;
        public String Restaurante;
        public String  Restaurante_replaced;
        public String Precio;
        public String Url;

        public Comidas(String Nombre,String Restaurante, String Restaurante_replaced,String Precio, String Url){
            this.Nombre=Nombre;
            this.Restaurante=Restaurante;
            this.Restaurante_replaced=Restaurante_replaced;
            this.Precio=Precio;
            this.Url=Url;

        }
    }

    /**
     * One ProdFavoritos element: its name, its lista value passed on when the card is tapped, and
     * its image URL.
     */
    class Productos {
        public String Nombre;
        public String theLista;
        public String Url;

        public Productos(String nombre, String theLista,String Url ) {
            this.Nombre=nombre;
            this.theLista=theLista;
            this.Url=Url;

        }
    }



    /**
     * Converts dp to screen pixels using the display density, rounded to the nearest pixel: 100 dp
     * at density 1.5 is 150 px, and 10 dp at 2.625 is 26.25, which rounds to 26. getContext must
     * be non-null, so this only works while the fragment is attached.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Registers the swipe handler. The work is deferred two seconds with a Handler on the calling
     * thread's looper, so it runs on the main thread after the gesture.
     */
    private void Refrescar() {

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {


            /*
             * This method performs the actual data-refresh operation.
             * The method calls setRefreshing(false) when it's finished.
             */
            @Override
            public void onRefresh() {


                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may detach during the two-second delay; without
                                // this check, getActivity would be null below.
                                if (getActivity() == null) return;


                                // The spinner is turned on explicitly and turned off at the end of
                                // run, whichever branch matched, or if none did.
                                swipe.setRefreshing(true);

                                Globales globalvar =(Globales)getActivity().getApplicationContext();

                                //Recupero la ultima postura
                                String currentpostura=globalvar.getCp();

                                // Muestro el estado anterior al recurso
                                if(currentpostura.equals("home")==true){

                                    //Recupero el ultimo tag guardado
                                    ArrayList<String> a= globalvar.getTaglist();
                                    // The last entry is the current screen's tag; it is read and
                                    // then removed, so the list must not be empty or get(-1)
                                    // throws. For ["Favoritos", "Favoritos"], s is "Favoritos" and
                                    // one entry remains.
                                    String s= a.get(a.size()-1);
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    a.remove(a.size() - 1);
                                    globalvar.setTaglist(a);

                                    thetransaction2 =fm.beginTransaction();

                                    // Detaching and attaching the same fragment in one transaction
                                    // tears down and recreates its view, so its onCreateView runs
                                    // again; findFragmentByTag must find s, or detach receives
                                    // null.
                                    thetransaction2.detach(fm.findFragmentByTag(s)).attach(fm.findFragmentByTag(s)).commit();

                                }

                                else if(currentpostura.equals("account")==true){

                                    //Recupero el ultimo tag guardado
                                    ArrayList<String> a= globalvar.getTaglistaccount();
                                    // Same pop-and-reattach as the home branch, applied to the
                                    // account tag list.
                                    String s= a.get(a.size()-1);
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    a.remove(a.size() - 1);
                                    globalvar.setTaglistaccount(a);
                                    thetransaction2 =fm.beginTransaction();

                                    thetransaction2.detach(fm.findFragmentByTag(s)).attach(fm.findFragmentByTag(s)).commit();


                                }

                                else if(currentpostura.equals("favoritos")==true){


                                    //Recupero el ultimo tag guardado
                                    ArrayList<String> a= globalvar.getTaglistfavoritos();
                                    String s= a.get(a.size()-1);
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    a.remove(a.size() - 1);
                                    globalvar.setTaglistfavoritos(a);
                                    thetransaction2 =fm.beginTransaction();

                                    // When the reattached fragment is a Fragment2, its
                                    // onCreateView appends "Favoritos" again, which balances the
                                    // removal above and sends a new request.
                                    thetransaction2.detach(fm.findFragmentByTag(s)).attach(fm.findFragmentByTag(s)).commit();

                                }

                                else if(currentpostura.equals("shopcart")==true){

                                    //Recupero el ultimo tag guardado
                                    ArrayList<String> a= globalvar.getTaglistshopcart();
                                    // Same pop-and-reattach, applied to the shopcart tag list.
                                    String s= a.get(a.size()-1);
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    a.remove(a.size() - 1);
                                    globalvar.setTaglistshopcart(a);
                                    thetransaction2 =fm.beginTransaction();

                                    thetransaction2.detach(fm.findFragmentByTag(s)).attach(fm.findFragmentByTag(s)).commit();

                                }



                                swipe.setRefreshing(false);

                            }
                        }, 2000);


            }
        });



    }
}
