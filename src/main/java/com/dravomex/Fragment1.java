/*
 * Builds the home screen: it resets the home-tab tag list in the shared Globales application
 * object to just "Inicio", adds a progress bar, and fills three containers with image-and-caption
 * tiles: fixed service shortcuts, the user's favorites and recommended dishes. Favorites,
 * recommended items and taxi availability arrive through Volley requests on the shared queue, and
 * each response builds its tiles only if the fragment still has an activity. Tapping a tile may
 * first write the chosen dish or product into Globales; each tap then hides the fragment tagged
 * "Inicio" and adds a new fragment to Frame_nav on top of it. A pull-to-refresh gesture waits two
 * seconds, pops the top tag of the current tab's tag list and detaches and reattaches the fragment
 * with that tag so its view is rebuilt. onCreateView must assign queue before the request methods
 * run and swipe before Refrescar.
 */
package com.dravomex;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tile uses the same recipe: a 130dp square image with a 20dp left and top margin, and a
 * 15sp caption placed below it with 5dp margins, both inside their own RelativeLayout.
 */
public class Fragment1 extends Fragment {

    ImageButton btnspecial;
    /**
     * Holds the application context cast to Globales. It is reassigned in onCreate, onCreateView,
     * Restaurantesfav and several click handlers, each time from
     * getActivity().getApplicationContext(), so it always refers to the one application object.
     */
    Globales globalVar;
    private ImageButton boton;
    private ImageButton btnsuper;
    private Fragment1 fragment1;
    /**
     * Replaced with a new FragmentRestaurants on each tap of the Restaurantes tile, so every tap
     * adds a fresh instance.
     */
    private FragmentRestaurants fragmentrestaurant;
    /**
     * Shared Volley queue taken from Globales in onCreateView. Recommendado, Restaurantesfav and
     * Checktaxiison all add to it, so it must be set before they are called.
     */
    private RequestQueue queue;
    private FragmentSupermercado fragmentSupermercado;
    /**
     * Container for the service tiles. Tiles appear in the order their builder methods are called.
     */
    LinearLayout scrollservices;
    /**
     * Container for favorite products and dishes. The products come first, then the dishes, then a
     * trailing message line.
     */
    LinearLayout scrollfavorites;
    LinearLayout scrollrecomendado;
    LinearLayout principallayout;
    SwipeRefreshLayout swipe;
    /**
     * Created in code rather than in the layout. It starts at 25, moves to 50 when the recommended
     * response arrives and to 100 after those tiles are built. It is then hidden. Only the
     * recommended request drives it.
     */
    ProgressBar progressBar;
    /**
     * Transaction used by the refresh runnable for its detach and attach step.
     */
    FragmentTransaction thetransaction2;
    /**
     * A favorite product: Nombre is the caption and, with theLista, is stored in Globales when the
     * tile is tapped.
     */
    class Productos{
        public String Nombre;
        public String theLista;
        public String Url;
        public Productos(String nombre, String lista, String url){
            this.Nombre = nombre;
            this.theLista = lista;
            this.Url = url;
        }
    }
    /**
     * A dish from the favorites or recommended lists. Precio holds text that is already formatted,
     * such as "$12.50". Restaurante keeps the server's raw value, which is passed to Globales on
     * tap. Restaurante_replaced is the same text with each underscore turned into a space, so
     * "El_Buen_Sabor" becomes "El Buen Sabor".
     */
    class Comidas{
        public String Nombre;
        public String Restaurante;
        public String Precio;
        public String Restaurante_replaced;
        public String Url;
        public Comidas(String nombre,String restaurante,String restaurante_replaced,String precio, String url){
            this.Nombre = nombre;
            this.Restaurante = restaurante;
            this.Restaurante_replaced = restaurante_replaced;
            this.Precio = precio;
            this.Url = url;
        }
    }
    /**
     * Shared by the click handlers, and each tap overwrites them with its own manager and
     * transaction.
     */
    FragmentManager manager;
    FragmentTransaction transaction;
    /**
     * Inflates the layout, registers this screen as the base of the home tag list, and starts the
     * three server requests. It returns the view at once, before any request completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment1, container, false);
        globalVar = (Globales) getActivity().getApplicationContext();
        // A new list replaces the old one each time this view is built. When a refresh pops
        // "Inicio" and reattaches this fragment, this line and the add below restore the list to
        // exactly ["Inicio"].
        globalVar.setTaglist(new ArrayList<String>());//inilizando por primera vez la lista
        ArrayList<String> sa = globalVar.getTaglist();
        sa.add("Inicio");
        getActivity().setTitle("Inicio");
        globalVar.setIniciotitle("Inicio");
        globalVar.setTaglist(sa);
        principallayout = view.findViewById(R.id.principallayout);
        RelativeLayout thelayout = view.findViewById(R.id.progressbarla);
        // The bar spans the width of progressbarla and is pinned to its top edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The horizontal style attribute gives a determinate bar, so setProgress values such as 25
        // show as a partly filled line.
        progressBar = new ProgressBar(getActivity().getApplicationContext(),null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setProgress(25);
        thelayout.addView(progressBar);
        fragmentrestaurant = new FragmentRestaurants();

        // Must come before the request methods below, because each of them calls queue.add.
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        fragment1 = new Fragment1();
        fragmentSupermercado = new FragmentSupermercado();
        // The tile order in this container follows the call order: Restaurantes, Supermercados,
        // Delivery, then Taxi. Taxi stays hidden until the server reports the service as on.
        scrollservices = view.findViewById(R.id.scrollservices);
        Restaurantesimg(scrollservices);
        Supermercadoimg(scrollservices);
        deliveryimg(scrollservices);
        Taxiimg(scrollservices);

        scrollfavorites = view.findViewById(R.id.scrollfavoritos);
        // Only queues the favorites request. Its tiles are added later, on the main thread, when
        // the response arrives.
        Restaurantesfav(scrollfavorites);

        scrollrecomendado = view.findViewById(R.id.scrollrecomendado);
        Recommendado(scrollrecomendado);

        swipe = view.findViewById(R.id.swipe);
        // Needs swipe to be assigned first, because it installs the listener on that view.
        Refrescar();
        return view;
    }

    /**
     * Requests the recommended dishes and, on success, appends one tile per dish to
     * scrollrecomendado, followed by a message line. This is the only request that advances and
     * hides the progress bar.
     */
    private void Recommendado(final LinearLayout scrollrecomendado) {
        Globales globalvarainicio =  (Globales) getActivity().getApplicationContext();

        globalvarainicio.getUserId_2();
        String url = "http://api.tienda.example:8080/recommended";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity.
                        // getActivity() is then null and the view-building code below would throw,
                        // so the callback stops here.
                        if (getActivity() == null) return;
                        progressBar.setProgress(50);
                        try {
                            ArrayList<Comidas> mylist = new ArrayList<Comidas>();
                            // If the "recommended" key is missing, getJSONArray throws
                            // JSONException. The catch below then skips all tiles and the message
                            // line, but the bar is still finished afterwards.
                            JSONArray jArray = response.getJSONArray("recommended");
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject jsonObj = jArray.getJSONObject(i);

                                String nombre_comida = jsonObj.getString("nombre");
                                String restaurante   = jsonObj.getString("restaurante");
                                String restaurante_replaced = restaurante.replace("_"," ");
                                String precio = jsonObj.getString("precio");
                                String urlimg = jsonObj.getString("Imagen");
                                final String urlfinal = "http://api.tienda.example:8080/Images/" + urlimg;
                                // Parsing and reformatting fix the price to two decimals, e.g.
                                // "12.5" becomes 12.5f, then "12.50", then "$12.50". String.format
                                // uses the device's default locale, so the decimal separator
                                // follows that locale.
                                float floatpre = Float.parseFloat(precio);
                                String stringFormat = String.format("%.2f", floatpre);
                                System.out.println(nombre_comida);
                                mylist.add(new Comidas(nombre_comida, restaurante,restaurante_replaced, "$" + stringFormat, urlfinal));

                            }
                            // Tiles are built only after the whole array has parsed, so a
                            // JSONException on any item leaves the container without recommended
                            // tiles.
                            for (final Comidas c : mylist) {
                                // dpToPx converts these sizes to pixels for the current screen,
                                // e.g. 130dp at density 2.0 becomes 260 px.
                                int width  = dpToPx(130);
                                int height = dpToPx(130);
                                int margin = dpToPx(20);
                                int marginsuper = dpToPx(5);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                layoutParams.setMargins(margin, margin, 0, 0);
                                final ImageView imageView = new ImageView(getActivity().getApplicationContext());
                                // The caption's BELOW rule refers to this id. RelativeLayout
                                // resolves that rule only among the children of cl, which holds
                                // just this image and its caption.
                                imageView.setId(661121);
                                imageView.setLayoutParams(layoutParams);
                                // Picasso loads the image asynchronously and shows the launcher
                                // icon if the load fails. fit() waits until the view is measured,
                                // then scales the image to the 130dp box, and centerCrop fills the
                                // box.
                                Picasso.get().load(c.Url)
                                        .error(R.mipmap.ic_launcher)
                                        .fit().centerCrop()
                                        .into(imageView);
                                RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
                                cl.setLayoutParams(clp);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.BELOW, imageView.getId());
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
                                TextView textView = new TextView(getContext());
                                textView.setText(c.Nombre);
                                textView.setTextSize(15);
                                textView.setLayoutParams(lp);

                                // The tile goes into the container before it gets its children.
                                // Inside a RelativeLayout, the placement comes from the rules, not
                                // from the order children are added.
                                scrollrecomendado.addView(cl);
                                cl.addView(imageView);
                                cl.addView(textView);


                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The restaurant and dish go into Globales before
                                        // FragmentEachfood is created and added.
                                        globalVar = (Globales) getActivity().getApplicationContext();
                                        globalVar.setPrincipalstatefavorite(false);
                                        globalVar.setRestaurante_actual(c.Restaurante);
                                        globalVar.setComida_actual(c.Nombre);
                                        FragmentEachfood fragmentEachfood = new FragmentEachfood();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        // The home fragment is only hidden, not removed, so it
                                        // keeps its state under the new fragment. The transaction
                                        // is not added to the back stack.
                                        Fragment fragmentstart = manager.findFragmentByTag("Inicio");
                                        transaction.hide(fragmentstart).add(R.id.Frame_nav,fragmentEachfood,"Eachfood").commit();
                                    }
                                });
                            }
                            // Trailing line after the tiles. It shows a message when the list is
                            // empty and otherwise holds empty text that still takes up its 20dp
                            // margins.
                            int marginstart = dpToPx(20);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(marginstart,marginstart,0,marginstart);
                            TextView textView = new TextView(getContext());
                            textView.setLayoutParams(lp);
                            if(mylist.size() == 0){
                                textView.setText("No hay Articulos recomendados");
                            }else{
                                textView.setText("");
                            }
                            scrollrecomendado.addView(textView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These lines sit outside the try, so the bar completes and disappears
                        // even when parsing fails.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the success path, nothing touches the UI once the fragment has no
                // activity.
                if (getActivity() == null) return;
                Log.e("Volley","ERROR");
                error.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                // On a network error the bar is hidden without reaching 100, and a short toast
                // asks the user to check the connection.
                progressBar.setVisibility(View.GONE);
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Installs the pull-to-refresh listener. It needs swipe to be set and Globales to hold the
     * current tab key and the tag lists.
     */
    private void Refrescar() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // new Handler() binds to the calling thread's looper, which is the main thread for
                // this listener. The runnable therefore runs on the UI thread 2000 ms after the
                // pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay gives the user time to leave the screen, so the activity is
                        // checked again before any fragment work.
                        if (getActivity() == null) return;
                        swipe.setRefreshing(true);
                        globalVar = (Globales) getActivity().getApplicationContext();
                        //recarga el fragmento visible de la pestaña actual con detach/attach
                        FragmentManager ftmanager;
                        ArrayList<String> sa;
                        // getCp selects which tab's tag list is used. A value matching none of the
                        // four branches only toggles the spinner.
                        String currentfragmenttag = globalVar.getCp();
                        // The top tag names the visible fragment of the tab, so the list must hold
                        // at least one tag. For example, ["Inicio","Restaurantes"] gives
                        // "Restaurantes" and leaves ["Inicio"]. Detaching and reattaching that
                        // fragment makes it rebuild its view, which pushes its tag again; for this
                        // class that happens in onCreateView.
                        if(currentfragmenttag.equals("home")){
                            sa = globalVar.getTaglist();
                            currentfragmenttag = sa.get(sa.size()-1);
                            ftmanager = getActivity().getSupportFragmentManager();
                            ArrayList<String> a = globalVar.getTaglist();
                            a.remove(a.size()-1);
                            globalVar.setTaglist(a);
                            thetransaction2 = ftmanager.beginTransaction();
                            thetransaction2.detach(ftmanager.findFragmentByTag(currentfragmenttag)).attach(ftmanager.findFragmentByTag(currentfragmenttag)).commit();
                        }else if(currentfragmenttag.equals("account")){
                            sa = globalVar.getTaglistaccount();
                            currentfragmenttag = sa.get(sa.size()-1);
                            ftmanager = getActivity().getSupportFragmentManager();
                            ArrayList<String> a = globalVar.getTaglistaccount();
                            a.remove(a.size()-1);
                            globalVar.setTaglistaccount(a);
                            thetransaction2 = ftmanager.beginTransaction();
                            thetransaction2.detach(ftmanager.findFragmentByTag(currentfragmenttag)).attach(ftmanager.findFragmentByTag(currentfragmenttag)).commit();
                        }else if(currentfragmenttag.equals("favoritos")){
                            sa = globalVar.getTaglistfavoritos();
                            currentfragmenttag = sa.get(sa.size()-1);
                            ftmanager = getActivity().getSupportFragmentManager();
                            ArrayList<String> a = globalVar.getTaglistfavoritos();
                            a.remove(a.size()-1);
                            globalVar.setTaglistfavoritos(a);
                            thetransaction2 = ftmanager.beginTransaction();
                            thetransaction2.detach(ftmanager.findFragmentByTag(currentfragmenttag)).attach(ftmanager.findFragmentByTag(currentfragmenttag)).commit();
                        }else if(currentfragmenttag.equals("shopcart")){
                            sa = globalVar.getTaglistshopcart();
                            currentfragmenttag = sa.get(sa.size()-1);
                            ftmanager = getActivity().getSupportFragmentManager();
                            ArrayList<String> a = globalVar.getTaglistshopcart();
                            a.remove(a.size()-1);
                            globalVar.setTaglistshopcart(a);
                            thetransaction2 = ftmanager.beginTransaction();
                            thetransaction2.detach(ftmanager.findFragmentByTag(currentfragmenttag)).attach(ftmanager.findFragmentByTag(currentfragmenttag)).commit();
                        }
                        // commit() is asynchronous, so the spinner stops once the transaction is
                        // scheduled, not when the rebuilt fragment has finished loading.
                        swipe.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Requests the current user's favorites, using the id from Globales as the last path segment.
     * The response carries dish favorites under "Favoritos" and product favorites under
     * "ProdFavoritos", and product tiles are added before dish tiles.
     */
    private void Restaurantesfav(final LinearLayout scrollfavorites) {
        globalVar = (Globales) getActivity().getApplicationContext();
        String iduser;
        iduser = globalVar.getUserId_2();
        String url = "http://api.tienda.example:8080/getfavoritesuser/"+iduser;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;

                        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        clp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        try {

                            ArrayList<Comidas> mylistcomidas = new ArrayList<Comidas>();
                            // Both arrays must be present. A missing "ProdFavoritos" throws after
                            // the dishes have parsed, and no tiles are drawn because every tile
                            // loop comes after both parsing loops.
                            JSONArray jArray = response.getJSONArray("Favoritos");
                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject jsonObj = jArray.getJSONObject(i);
                                String nombre_comida = jsonObj.getString("nombre");
                                String restaurante   = jsonObj.getString("restaurante");
                                String restaurante_replaced = restaurante.replace("_"," ");
                                String precio = jsonObj.getString("precio");
                                String urlimg = jsonObj.getString("Imagen");
                                String urlfinal = "http://api.tienda.example:8080/Images/" + urlimg;
                                // Same price formatting as the recommended list, e.g. "8" becomes
                                // "$8.00".
                                float floatpre = Float.parseFloat(precio);
                                String stringFormat = String.format("%.2f", floatpre);
                                System.out.println(nombre_comida);
                                mylistcomidas.add(new Comidas(nombre_comida, restaurante,restaurante_replaced, "$" + stringFormat, urlfinal));

                            }

                            ArrayList<Productos> mylistPro = new ArrayList<Productos>();
                            JSONArray jArrayPro = response.getJSONArray("ProdFavoritos");
                            for (int i = 0; i < jArrayPro.length(); i++) {
                                JSONObject jsonObjPro = jArrayPro.getJSONObject(i);
                                String nombre_comida = jsonObjPro.getString("nombre");
                                String lista   = jsonObjPro.getString("lista");
                                String urlimg = jsonObjPro.getString("Imagen");
                                final String urlfinal = "http://api.tienda.example:8080/Images/" + urlimg;
                                mylistPro.add(new Productos(nombre_comida, lista, urlfinal));

                            }

                            // Product tiles carry no price. A tap opens the product screen instead
                            // of the dish screen.
                            for (final Productos c : mylistPro) {

                                int width  = dpToPx(130);
                                int height = dpToPx(130);
                                int margin = dpToPx(20);
                                int marginsuper = dpToPx(5);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                layoutParams.setMargins(margin, margin, 0, 0);
                                final ImageView imageView = new ImageView(getActivity().getApplicationContext());
                                imageView.setId(661121);
                                imageView.setLayoutParams(layoutParams);
                                Picasso.get().load(c.Url)
                                        .error(R.mipmap.ic_launcher)
                                        .fit().centerCrop()
                                        .into(imageView);

                                RelativeLayout.LayoutParams clp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
                                cl.setLayoutParams(clp2);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.BELOW, imageView.getId());
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
                                TextView textView = new TextView(getContext());
                                textView.setText(c.Nombre);
                                textView.setTextSize(15);
                                textView.setLayoutParams(lp);

                                scrollfavorites.addView(cl);
                                cl.addView(imageView);
                                cl.addView(textView);

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        globalVar = (Globales) getActivity().getApplicationContext();
                                        globalVar.setPrincipalstatefavorite(false);
                                        // The product name and its list go into Globales before
                                        // Fragmenteachproduct is added under the "eachproduct"
                                        // tag.
                                        globalVar.setProductoactual(c.Nombre);
                                        globalVar.setListaactual(c.theLista);

                                        Fragmenteachproduct fragmenteachproduct = new Fragmenteachproduct();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        Fragment fragmentstart = manager.findFragmentByTag("Inicio");
                                        transaction.hide(fragmentstart).add(R.id.Frame_nav,fragmenteachproduct,"eachproduct").commit();
                                    }
                                });
                            }

                            // Dish favorites use the same tile and tap behavior as the recommended
                            // dishes and open FragmentEachfood.
                            for (final Comidas c : mylistcomidas) {

                                int width  = dpToPx(130);
                                int height = dpToPx(130);
                                int margin = dpToPx(20);
                                int marginsuper = dpToPx(5);
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                                layoutParams.setMargins(margin, margin, 0, 0);
                                final ImageView imageView = new ImageView(getActivity().getApplicationContext());
                                imageView.setId(661121);
                                imageView.setLayoutParams(layoutParams);
                                Picasso.get().load(c.Url)
                                        .error(R.mipmap.ic_launcher)
                                        .fit().centerCrop()
                                        .into(imageView);
                                RelativeLayout.LayoutParams clp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
                                cl.setLayoutParams(clp2);
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                lp.addRule(RelativeLayout.BELOW, imageView.getId());
                                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
                                TextView textView = new TextView(getContext());
                                textView.setText(c.Nombre);
                                textView.setTextSize(15);
                                textView.setLayoutParams(lp);

                                scrollfavorites.addView(cl);
                                cl.addView(imageView);
                                cl.addView(textView);

                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        globalVar = (Globales) getActivity().getApplicationContext();
                                        globalVar.setPrincipalstatefavorite(false);
                                        globalVar.setRestaurante_actual(c.Restaurante);
                                        globalVar.setComida_actual(c.Nombre);
                                        FragmentEachfood fragmentEachfood = new FragmentEachfood();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        Fragment fragmentstart = manager.findFragmentByTag("Inicio");
                                        transaction.hide(fragmentstart).add(R.id.Frame_nav,fragmentEachfood,"Eachfood").commit();
                                    }
                                });
                            }

                            int marginstart = dpToPx(20);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(marginstart,marginstart,0,marginstart);
                            TextView textView = new TextView(getContext());
                            textView.setLayoutParams(lp);
                            // The empty message appears only when both favorite lists are empty.
                            // One product alone is enough to suppress it.
                            if(mylistcomidas.size() == 0 && mylistPro.size() == 0){
                                textView.setText("No tienes Articulos favoritos");
                            }else{
                                textView.setText("");
                            }
                            scrollfavorites.addView(textView);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the recommended request, this error path leaves the progress bar alone
                // and only shows the toast.
                if (getActivity() == null) return;
                Log.e("Volley","ERROR");
                error.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Adds the Taxi tile to the service container hidden and asks the server whether to show it. A
     * tap opens Taxiubi under the "Taxiubication" tag.
     */
    private void Taxiimg(LinearLayout scrollservices) {
        int width  = dpToPx(130);
        int height = dpToPx(130);
        int margin = dpToPx(20);
        int marginsuper = dpToPx(5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, margin, 0, 0);
        final CircleImageView imageView = new CircleImageView(getActivity().getApplicationContext());
        imageView.setId(661121);
        imageView.setLayoutParams(layoutParams);
        Picasso.get().load(R.drawable.taxinew)
                .error(R.mipmap.ic_launcher)
                .fit().centerCrop()
                .into(imageView);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
        cl.setLayoutParams(clp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imageView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
        TextView textView = new TextView(getContext());
        textView.setText("Taxi");
        textView.setTextSize(15);
        textView.setLayoutParams(lp);

        scrollservices.addView(cl);
        cl.addView(imageView);
        cl.addView(textView);
        // With GONE the hidden tile takes no space in the container, so the other service tiles
        // sit together until the server answers.
        imageView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        //solo se muestra si el servicio de taxi esta activo

        Checktaxiison(imageView,textView);

        // The listener is installed even while the tile is hidden. It can only fire after
        // Checktaxiison makes the image visible.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalVar = (Globales) getActivity().getApplicationContext();
                getActivity().getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragmenthome = fragmentManager.findFragmentByTag("Inicio");
                Taxiubi taxiubicacion = new Taxiubi();
                fragmentManager.beginTransaction().hide(fragmenthome).add(R.id.Frame_nav,taxiubicacion,"Taxiubication").commit();
            }
        });


    }

    /**
     * Shows the taxi image and caption when the server's "isTaxion" value is true. getString turns
     * a JSON boolean into text, and Boolean.valueOf accepts only "true" in any letter case, so any
     * other value leaves the tile hidden.
     */
    private void Checktaxiison(final CircleImageView btntaxi, final TextView name) {

        String url = "http://api.tienda.example:8080/isit";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            // A missing "isTaxion" key throws JSONException, which is caught
                            // below, so the tile stays hidden.
                            Boolean res = Boolean.valueOf(response.getString("isTaxion"));
                            if(res){
                                btntaxi.setVisibility(View.VISIBLE);
                                name.setVisibility(View.VISIBLE);
                            }

                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }

                    }
                },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // On a network error the tile stays hidden, and this toast is the long one, unlike
                // the short toasts of the other requests.
                Toast.makeText(getContext(), "Revisa tu conexion a internet", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Adds the Delivery tile, which is always visible. A tap hides the home fragment and adds
     * Fragmentdelivery under the "delivery" tag.
     */
    private void deliveryimg(LinearLayout scrollservices) {

        int width  = dpToPx(130);
        int height = dpToPx(130);
        int margin = dpToPx(20);
        int marginsuper = dpToPx(5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, margin, 0, 0);
        final CircleImageView imageView = new CircleImageView(getActivity().getApplicationContext());
        imageView.setId(615665);
        imageView.setLayoutParams(layoutParams);
        Picasso.get().load(R.drawable.deliverynew)
                .error(R.mipmap.ic_launcher)
                .fit().centerCrop()
                .into(imageView);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
        cl.setLayoutParams(clp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imageView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
        TextView textView = new TextView(getContext());
        textView.setText("Delivery");
        textView.setTextSize(15);
        textView.setLayoutParams(lp);

        scrollservices.addView(cl);
        cl.addView(imageView);
        cl.addView(textView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalVar = (Globales) getActivity().getApplicationContext();
                getActivity().getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragmenthome = fragmentManager.findFragmentByTag("Inicio");
                Fragmentdelivery fragmentres = new Fragmentdelivery();
                fragmentManager.beginTransaction().hide(fragmenthome).add(R.id.Frame_nav,fragmentres,"delivery").commit();
            }
        });

    }

    /**
     * Adds the Supermercados tile. A tap adds a new FragmentSupermercado under the "Supermercado"
     * tag.
     */
    private void Supermercadoimg(LinearLayout scrollservices) {
        int width  = dpToPx(130);
        int height = dpToPx(130);
        int margin = dpToPx(20);
        int marginsuper = dpToPx(5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, margin, 0, 0);
        final CircleImageView imageView = new CircleImageView(getActivity().getApplicationContext());
        imageView.setId(6155);
        imageView.setLayoutParams(layoutParams);
        Picasso.get().load(R.drawable.supermercadonew)
                .error(R.mipmap.ic_launcher)
                .fit().centerCrop()
                .into(imageView);
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
        cl.setLayoutParams(clp);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imageView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
        TextView textView = new TextView(getContext());
        textView.setText("Supermercados");
        textView.setTextSize(15);
        textView.setLayoutParams(lp);

        scrollservices.addView(cl);
        // The caption is added before the image here. Its BELOW rule still places it under the
        // image, because RelativeLayout places children by rule, not by insertion order.
        cl.addView(textView);
        cl.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalVar = (Globales) getActivity().getApplicationContext();
                getActivity().getSupportFragmentManager().beginTransaction();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragmenthome = fragmentManager.findFragmentByTag("Inicio");
                FragmentSupermercado fragmentres = new FragmentSupermercado();
                fragmentManager.beginTransaction().hide(fragmenthome).add(R.id.Frame_nav,fragmentres,"Supermercado").commit();
            }
        });
    }

    /**
     * Adds the Restaurantes tile, the first one in the service container. A tap adds a new
     * FragmentRestaurants under the "Restaurantes" tag.
     */
    private void Restaurantesimg(LinearLayout scrollservices) {
        int width  = dpToPx(130);
        int height = dpToPx(130);
        int margin = dpToPx(20);
        int marginsuper = dpToPx(5);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.setMargins(margin, margin, 0, 0);
        final CircleImageView imageView = new CircleImageView(getActivity().getApplicationContext());
        imageView.setId(55412);
        imageView.setLayoutParams(layoutParams);
        Picasso.get().load(R.drawable.restaurantesnew)
                .error(R.mipmap.ic_launcher)
                .fit().centerCrop()
                .into(imageView);

        //Creating caption overlay
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout cl = new RelativeLayout(getActivity().getApplicationContext());
        cl.setLayoutParams(clp);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, imageView.getId());
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.setMargins(marginsuper,marginsuper,marginsuper,marginsuper);
        TextView textView = new TextView(getContext());
        textView.setText("Restaurantes");
        textView.setTextSize(15);
        textView.setLayoutParams(lp);

        // The image goes into cl before cl is attached to the container, and the caption after. As
        // with the other tiles, the rules decide the layout.
        cl.addView(imageView);
        scrollservices.addView(cl);
        cl.addView(textView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalVar = (Globales) getActivity().getApplicationContext();
                // Unlike the other service taps, this one stores its manager and transaction in
                // the shared fields.
                manager = getActivity().getSupportFragmentManager();
                Fragment fragmenthome = manager.findFragmentByTag("Inicio");
                fragmentrestaurant = new FragmentRestaurants();
                transaction = manager.beginTransaction();
                transaction.hide(fragmenthome).add(R.id.Frame_nav,fragmentrestaurant,"Restaurantes").commit();
            }
        });
    }

    /**
     * Runs before onCreateView. It stores two new Fragment1 instances in Globales as the home and
     * back-home fragments and sets the principal state to true. getActivity() is already available
     * here, because the fragment is attached before onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        globalVar = (Globales) getActivity().getApplicationContext();
        globalVar.setBackhome(new Fragment1());
        globalVar.setHome(new Fragment1());
        globalVar.setPrincipalstate(true);
    }
    /**
     * Replaces whatever Frame_nav holds with the given fragment. The commit is not added to the
     * back stack.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.Frame_nav, fragment);
        transaction.commit();


    }
    /**
     * Converts density-independent pixels to whole pixels by rounding. For example, 130dp at
     * density 2.75 gives 357.5, which rounds to 358. It needs getContext() to be non-null, so it
     * is called only while the fragment is attached.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
