/*
 * Shows the dishes of the restaurant currently stored in the application-wide Globales object as a
 * vertical list of cards built in code. onCreate registers new fragment instances in Globales as
 * navigation targets. onCreateView appends "Comidas" to the shared tag list, sets the title, adds
 * a progress bar and starts Obtener_comidas. That method fetches every dish with a Volley GET on
 * the shared queue and keeps those whose raw restaurant name matches. It then adds one clickable
 * card per dish, and a click stores the dish name in Globales and shows FragmentEachfood over the
 * fragment tagged "Comidas". Refrescar makes pull-to-refresh detach and reattach the fragment
 * whose tag is last in the tag list of the current section.
 */
package com.dravomex;

import android.graphics.Color;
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

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentComidas extends Fragment {

    /**
     * Holds a new FragmentComidas made in onCreate and registered as the global home target; it is
     * not this instance.
     */
    FragmentComidas fragmentComidas;
    /**
     * Receives the progress bar first and then each dish card, so cards stack below the bar in the
     * order the response lists them.
     */
    LinearLayout LLget;
    ProgressBar progressBar;
    FragmentManager manager;
    /**
     * Reused by every card click; thetransaction2 below is reused by every refresh.
     */
    FragmentTransaction transaction;
    FragmentTransaction thetransaction2;
    private RequestQueue queue;
    Globales globalVar;
    SwipeRefreshLayout swipe;


    /**
     * Restaurante keeps the raw name with underscores, Restaurante_replaced the same name with
     * spaces, Precio the text already shown (for example "$12.50") and Url the full image address.
     */
    class Comidas{
        public String Nombre;
        public String Restaurante;
        public String Restaurante_replaced;
        public String Precio;
        public String Url;

        public Comidas(String Nombre,String Restaurante,String Restaurante_replaced,String Precio,String Url){
            this.Nombre = Nombre;
            this.Restaurante = Restaurante;
            this.Restaurante_replaced = Restaurante_replaced;
            this.Precio = Precio;
            this.Url = Url;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_fragment_comidas, container, false);


        // The one request queue of the whole app.
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());

        //Obtiene el tag global para este fragment comidas
        globalVar = (Globales)getActivity().getApplicationContext();
        // The list from getTaglist is appended to and stored back, so every onCreateView call,
        // including the one a refresh triggers, adds one more "Comidas" entry.
        ArrayList<String> List_tags = globalVar.getTaglist();
        List_tags.add("Comidas");
        globalVar.setTaglist(List_tags);

        //Obtiene el tag global del restaurante actual
        globalVar = (Globales)getActivity().getApplicationContext();
        // Compared verbatim, underscores included, with each entry's "restaurante" field in the
        // response.
        String Restaurante_actual = globalVar.getRestaurante_actual();
        LLget = view.findViewById(R.id.LLget);

        //Cambia el titulo del home en el toolbar
        getActivity().setTitle("Comidas");
        globalVar = (Globales)getActivity().getApplicationContext();
        globalVar.setIniciotitle("Comidas");

        // The bar goes into LLget before any card, so it sits at the top; it shows 25 here, 50
        // when a response arrives and 100 just before it is hidden.
        RelativeLayout.LayoutParams relParam1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParam1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(getActivity().getApplicationContext(),null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(relParam1);
        progressBar.setProgress(25);
        LLget.addView(progressBar);


        // The request is asynchronous; cards appear only later, from the response listener, after
        // this method has already returned the view.
        Obtener_comidas(Restaurante_actual);

        //Refresh layout
        swipe = view.findViewById(R.id.swipe);
        //Para refrescar la actividad
        Refrescar();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Coloca un fragment como variable global. Para utilizarla como forma de volver al home
        Globales globalVar = (Globales) getActivity().getApplicationContext();
        // New instances are registered rather than this one, so the stored home target starts with
        // no view or state of its own.
        fragmentComidas = new FragmentComidas();
        FragmentRestaurants fragmentRestaurants = new FragmentRestaurants();
        globalVar.setHome(fragmentComidas);
        globalVar.setBackhome(fragmentRestaurants);
    }

    /**
     * Downloads all dishes and filters them on the client by restaurant name, because the request
     * carries no restaurant parameter.
     */
    private void Obtener_comidas(final String Restaurante_actual){

        String URL = "http://api.example:8080/Afood";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity;
                        // getActivity is then null, and the view and resource calls below would
                        // fail.
                        if (getActivity() == null) return;

                        progressBar.setProgress(50);

                        JSONObject jsonobject;

                        try {

                            //Definimos un array list para guardar las comidas
                            ArrayList<Comidas> myComidas = new ArrayList<Comidas>();

                            //Traemos el arreglo
                            JSONArray jsonarray = response.getJSONArray("Restaurantes");

                            // Every entry is parsed first and cards are built only afterwards, so
                            // a missing key throws JSONException before any card is added.
                            for(int i = 0; i < jsonarray.length(); i++){

                                jsonobject = jsonarray.getJSONObject(i);
                                String Nombre_comida = jsonobject.getString("nombre");
                                String Restaurante_itemA = jsonobject.getString("restaurante");
                                // Only for display; for example "La_Casa" becomes "La Casa", while
                                // matching below still uses the raw value.
                                String Restaurante_item = Restaurante_itemA.replace("_", " ");//Quitamos los guiones bajo
                                String Precio = jsonobject.getString("precio");
                                // The entry's "Imagen" value is appended to the images base path
                                // to form the full URL Picasso loads.
                                String Link_imagen_comida = "http://api.example:8080/Images/" + jsonobject.getString("Imagen");

                                //Formateamos el precio a 2 decimales
                                float fPrecio = Float.parseFloat(Precio);
                                // For example "12.5" gives 12.50 and the card shows "$12.50";
                                // String.format uses the default locale, so the decimal separator
                                // follows the device, and a non-numeric precio throws
                                // NumberFormatException, which the JSONException catch does not
                                // handle.
                                String dPrecio = String.format("%.2f", fPrecio);

                                // Exact, case-sensitive match against the name from Globales;
                                // entries of other restaurants are parsed but dropped.
                                if (Restaurante_itemA.equals(Restaurante_actual)){
                                    //Lo agregamos a los obj que se mostraran como items
                                    myComidas.add(new Comidas(Nombre_comida, Restaurante_itemA, Restaurante_item, "$"+dPrecio, Link_imagen_comida));
                                }

                            }

                            //Iteramos los objetos dentro del arreglo
                            for (final Comidas comida: myComidas) {

                                LinearLayout.LayoutParams CV_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the bottom margin is set, 10dp converted through dpToPx,
                                // which separates consecutive cards.
                                CV_params.setMargins(dpToPx(0), dpToPx(0), dpToPx(0), dpToPx(10));

                                CardView CV_restaurants = new CardView(getActivity().getApplicationContext());
                                CV_restaurants.setLayoutParams(CV_params);
                                CV_restaurants.setBackgroundColor(getResources().getColor(R.color.white));
                                // The bottom padding of 10 is in raw pixels, unlike the other
                                // values, which go through dpToPx.
                                CV_restaurants.setPadding(dpToPx(0), dpToPx(0), dpToPx(0), 10);
                                LLget.addView(CV_restaurants);

                                //Layout para el relative
                                RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                //Definimos el relative
                                RelativeLayout REL = new RelativeLayout(getActivity().getApplicationContext());
                                // 5dp of padding on every side of the card's content.
                                REL.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                                REL.setLayoutParams(relParam);
                                CV_restaurants.addView(REL);

                                //Imagen de la comida
                                int widthLL = dpToPx(100);
                                RelativeLayout.LayoutParams relParam2 = new RelativeLayout.LayoutParams(widthLL,widthLL);
                                final ImageView IMV = new ImageView(getActivity().getApplicationContext());
                                relParam2.addRule(RelativeLayout.CENTER_VERTICAL);
                                IMV.setLayoutParams(relParam2);
                                // The fixed id lets the text views' RIGHT_OF rules point at the
                                // image; every card reuses the same ids, but RelativeLayout
                                // resolves rules only among siblings inside one card, so cards
                                // don't interfere.
                                IMV.setId(5511178);
                                // Picasso loads asynchronously; fit waits until the 100dp square
                                // is measured, centerCrop fills it, and a failed download shows
                                // the launcher icon.
                                Picasso.get().load(comida.Url)
                                        .error(R.mipmap.ic_launcher)
                                        .fit()
                                        .centerCrop()
                                        .into(IMV);//cargar las imagenes de una URL

                                //Layout para Text view
                                RelativeLayout.LayoutParams relParam3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                final TextView TV = new TextView(getActivity().getApplicationContext());
                                relParam3.addRule(RelativeLayout.RIGHT_OF, IMV.getId());
                                // For parent-relative verbs, addRule treats any non-zero subject
                                // as true, so the non-zero image id here simply enables
                                // ALIGN_PARENT_TOP.
                                relParam3.addRule(RelativeLayout.ALIGN_PARENT_TOP, IMV.getId());
                                TV.setTextSize(15);
                                // Needed so the price view below can place itself under the name
                                // with a BELOW rule.
                                TV.setId(5112);
                                TV.setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
                                TV.setTextColor(Color.parseColor("#000000"));
                                TV.setText(comida.Nombre);
                                TV.setLayoutParams(relParam3);

                                //Layout para Text view2
                                RelativeLayout.LayoutParams relParam4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                relParam4.addRule(RelativeLayout.RIGHT_OF, IMV.getId());
                                // Puts the price to the right of the image and under the name,
                                // giving a name-over-price column beside the picture.
                                relParam4.addRule(RelativeLayout.BELOW, TV.getId());
                                TextView TV2 = new TextView(getActivity().getApplicationContext());
                                TV2.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                                TV2.setTextSize(17);
                                TV2.setTextColor(Color.parseColor("#ADADAD"));
                                TV2.setText(comida.Precio);
                                TV2.setLayoutParams(relParam4);

                                REL.addView(IMV);
                                REL.addView(TV);
                                REL.addView(TV2);

                                // The listener is on the whole card content, so a tap anywhere on
                                // image, name or price opens the dish.
                                REL.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Cambiar al siguiente fragment
                                        FragmentComidas backhome = new FragmentComidas();
                                        Globales globalvar = (Globales) getActivity().getApplicationContext();
                                        globalvar.setBackhome(backhome);
                                        // The detail screen gets only the dish name through
                                        // Globales, so dishes sharing a name across restaurants
                                        // can't be told apart there.
                                        globalvar.setComida_actual(comida.Nombre);

                                        FragmentEachfood eachfood = new FragmentEachfood();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        Fragment oldfrag = manager.findFragmentByTag("Comidas");
                                        // hide plus add keeps this fragment and its built cards
                                        // alive under the detail screen, so returning to it needs
                                        // no new request.
                                        transaction.hide(oldfrag).add(R.id.Frame_nav, eachfood,"Eachfood").commit();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // On a parse failure the list stays empty, but the code below still
                            // runs, so the progress bar is hidden.
                            e.printStackTrace();
                        }

                        // Reached after success or a parse failure; on a network error only the
                        // toast runs and the bar stays visible at 25.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);


                    }
                }, new Response.ErrorListener(){

            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path: the toast needs a live activity to get a
                // context.
                if (getActivity() == null) return;
                Log.e("Volley", "ERROR");
                error.printStackTrace();
                //Mensaje de error
                Toast toast1 =
                        Toast.makeText(getActivity().getApplicationContext(),
                                "Revisa tu conexion a internet", Toast.LENGTH_SHORT);
                toast1.show();
            }
        }






        );

        // The request starts only once queued; the listeners run later on the main thread.
        queue.add(request);
    }

    //Para convertir dp a pixeles
    public int dpToPx(int dp) {
        // For example density 2.0 turns 10dp into 20px, and density 2.625 turns 5dp into 13.125,
        // rounded to 13; getContext needs the fragment to be attached.
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Registers the pull-to-refresh listener; the layout itself shows the spinner as soon as the
     * user pulls.
     */
    private void Refrescar(){

        swipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // The no-argument Handler binds to the main looper because onRefresh runs
                        // on the UI thread, so the rebuild happens there 2000 ms after the pull.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Two seconds is long enough for the user to leave the screen, so
                                // the activity is checked again before it is used.
                                if (getActivity() == null) return;

                                swipe.setRefreshing(true);

                                Globales globalVarr = (Globales) getActivity().getApplicationContext();
                                // getCp names the current section; each of the four sections has
                                // its own tag list, and any other value skips straight to stopping
                                // the spinner.
                                String tag_llegada = globalVarr.getCp();

                                if(tag_llegada.equals("home")){
                                    //Obtenemos el ultimo tag de nuestro app
                                    ArrayList<String> Lista_tags = globalVarr.getTaglist();
                                    // The tag is read before it is removed; an empty list would
                                    // make get(size()-1) throw IndexOutOfBoundsException.
                                    String fr_tag = Lista_tags.get(Lista_tags.size()-1);

                                    FragmentManager ft = getActivity().getSupportFragmentManager();
                                    //Obtenemos la lista de tags global
                                    Lista_tags = globalVarr.getTaglist();
                                    //Borramos el ultimo tag (i.e. ultimo fragmento)
                                    Lista_tags.remove(Lista_tags.size()-1);
                                    //Colocamos la nueva lista de tags sin el ultimo tag (i.e. ultimo fragmento)
                                    globalVarr.setTaglist(Lista_tags);

                                    //Refrescamos
                                    thetransaction2 = ft.beginTransaction();
                                    // Detach then attach in one transaction destroys and recreates
                                    // the fragment's view, so its onCreateView runs again; if it
                                    // is this fragment, the list goes from [..., "Comidas"] to
                                    // [...] and back to [..., "Comidas"], and the dishes are
                                    // fetched again.
                                    thetransaction2.detach(ft.findFragmentByTag(fr_tag)).attach(ft.findFragmentByTag(fr_tag)).commit();
                                }
                                else if (tag_llegada.equals("account")){
                                    //Obtenemos el ultimo tag de nuestro app
                                    ArrayList<String> Lista_tags = globalVarr.getTaglistaccount();
                                    // Same steps as the home branch, on the account section's own
                                    // tag list.
                                    String fr_tag = Lista_tags.get(Lista_tags.size()-1);

                                    FragmentManager ft = getActivity().getSupportFragmentManager();
                                    //Obtenemos la lista de tags global
                                    Lista_tags = globalVarr.getTaglistaccount();
                                    //Borramos el ultimo tag (i.e. ultimo fragmento)
                                    Lista_tags.remove(Lista_tags.size()-1);
                                    //Colocamos la nueva lista de tags sin el ultimo tag (i.e. ultimo fragmento)
                                    globalVarr.setTaglistaccount(Lista_tags);

                                    //Refrescamos
                                    thetransaction2 = ft.beginTransaction();
                                    thetransaction2.detach(ft.findFragmentByTag(fr_tag)).attach(ft.findFragmentByTag(fr_tag)).commit();
                                }
                                else if (tag_llegada.equals("favoritos")){
                                    //Obtenemos el ultimo tag de nuestro app
                                    ArrayList<String> Lista_tags = globalVarr.getTaglistfavoritos();
                                    // Same steps again, on the favoritos tag list.
                                    String fr_tag = Lista_tags.get(Lista_tags.size()-1);

                                    FragmentManager ft = getActivity().getSupportFragmentManager();
                                    //Obtenemos la lista de tags global
                                    Lista_tags = globalVarr.getTaglistfavoritos();
                                    //Borramos el ultimo tag (i.e. ultimo fragmento)
                                    Lista_tags.remove(Lista_tags.size()-1);
                                    //Colocamos la nueva lista de tags sin el ultimo tag (i.e. ultimo fragmento)
                                    globalVarr.setTaglistfavoritos(Lista_tags);

                                    //Refrescamos
                                    thetransaction2 = ft.beginTransaction();
                                    thetransaction2.detach(ft.findFragmentByTag(fr_tag)).attach(ft.findFragmentByTag(fr_tag)).commit();
                                }
                                else if (tag_llegada.equals("shopcart")){
                                    //Obtenemos el ultimo tag de nuestro app
                                    ArrayList<String> Lista_tags = globalVarr.getTaglistshopcart();
                                    // Same steps again, on the shopcart tag list.
                                    String fr_tag = Lista_tags.get(Lista_tags.size()-1);

                                    FragmentManager ft = getActivity().getSupportFragmentManager();
                                    //Obtenemos la lista de tags global
                                    Lista_tags = globalVarr.getTaglistshopcart();
                                    //Borramos el ultimo tag (i.e. ultimo fragmento)
                                    Lista_tags.remove(Lista_tags.size()-1);
                                    //Colocamos la nueva lista de tags sin el ultimo tag (i.e. ultimo fragmento)
                                    globalVarr.setTaglistshopcart(Lista_tags);

                                    //Refrescamos
                                    thetransaction2 = ft.beginTransaction();
                                    thetransaction2.detach(ft.findFragmentByTag(fr_tag)).attach(ft.findFragmentByTag(fr_tag)).commit();
                                }

                                // commit is asynchronous, so the spinner stops before the
                                // reattached view is rebuilt and long before any new data arrives.
                                swipe.setRefreshing(false);

                            }
                        },2000);


                    }
                }
        );

    }

}
