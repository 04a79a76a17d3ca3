/*
 * Shows the products of one list as tappable cards and lets the user open one of them.
 * onCreateView pushes the "Productos" tag onto the shared tag stack, reads the current list from
 * Globales, adds a progress bar and starts a Volley GET. The response is filtered down to that
 * list and turned into cards. Tapping a card stores the product name in Globales, hides this
 * fragment by its "Productos" tag and adds the detail fragment on top. A swipe pops the top tag of
 * the active tab's stack, then detaches and reattaches that fragment so its view is built again.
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

import androidx.annotation.Nullable;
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

public class Fragmentproductos extends Fragment {

    FragmentManager manager;
    FragmentTransaction transaction,thetransaction2;
    Fragmentproductos fragmentproductos;
    FragmentSupermercado fragmentSupermercado;
    /**
     * Shared Volley queue taken from Globales and used by the product request.
     */
    private RequestQueue queue;
    /**
     * Container that gets the progress bar first and then one card for each matching product, in
     * response order.
     */
    LinearLayout LLget;
    Globales globalVar;
    /**
     * Horizontal bar built in code. Its progress goes from 25 at creation to 50 when a response
     * arrives and 100 once the cards are built, and then it is hidden.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;

    public Fragmentproductos() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globalVar = (Globales) getActivity().getApplicationContext();
        View rootview = inflater.inflate(R.layout.fragment_fragmentproductos, container, false);
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        String listaactual;

        /**taglist guarda la pila de tags de los fragments abiertos, iniciotitle guarda el titulo del toolbar
         * y listaactual indica que lista de productos se muestra**/

        ArrayList<String> taglist = Globales.getTaglist();
        // The stack is read from Globales, extended and stored back. The refresh handler relies on
        // the last entry being the tag of the fragment now on screen in the current tab.
        taglist.add("Productos");
        getActivity().setTitle("Productos");
        Globales.setIniciotitle("Productos");
        Globales.setTaglist(taglist);

        // Name of the list chosen elsewhere. Only entries whose "lista" field equals it get a
        // card.
        listaactual = Globales.getListaactual();

        LLget = rootview.findViewById(R.id.LLget);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The horizontal style makes setProgress values show as a filled fraction. The bar sits
        // above every card because it is added to LLget before the request is sent.
        progressBar = new ProgressBar(getActivity().getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(params);
        progressBar.setProgress(25);LLget.addView(progressBar);

        // Sends the request now. Cards are appended to LLget later, when the response arrives.
        Obtener_comidas(listaactual);
        swipe = rootview.findViewById(R.id.swipe);
        // Only registers the swipe listener. Nothing is reloaded until the user pulls down.
        Refrescar();
        return rootview;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globales globalVar = (Globales) getActivity().getApplicationContext();
        // New instances, not this one, are stored in Globales as the home and back-home fragments.
        fragmentproductos = new Fragmentproductos();
        fragmentSupermercado = new FragmentSupermercado();
        globalVar.setHome(fragmentproductos);
        globalVar.setBackhome(fragmentSupermercado);
    }

    /**
     * Fetches every entry of the "Supermercado" array and builds cards for those whose "lista"
     * equals lista_actual. Volley runs both listeners on the main thread, so they can touch views
     * directly.
     */
    private void Obtener_comidas(String lista_actual){

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "http://pedidos-api.example:8080/Afood", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached while the request was pending. Without an
                // activity, the getActivity() calls below that build views would throw.
                if (getActivity() == null) return;
                progressBar.setProgress(50);

                try {

                    ArrayList<Comidas> arrayList = new ArrayList<>();

                    // A missing "Supermercado" key, or a missing field in any entry, throws
                    // JSONException. That stops the parsing and no cards are built at all.
                    JSONArray supermercados = response.getJSONArray("Supermercado");

                    for (int i = 0; i < supermercados.length(); i++){
                        JSONObject jsonObject = supermercados.getJSONObject(i);

                        String nombre = jsonObject.getString("nombre");
                        String lista = jsonObject.getString("lista");
                        // The "Imagen" field holds a file name, which is appended to the server's
                        // image path to form the URL Picasso loads.
                        String Imagen = "http://pedidos-api.example:8080/Images/" + jsonObject.getString("Imagen");

                        // Entries from other lists are dropped. For example, with listaactual
                        // "frutas", an entry whose lista is "verduras" gets no card.
                        if(lista.equals(lista_actual)){
                            arrayList.add(new Comidas(nombre, lista, Imagen));
                        }

                    }

                    for (Comidas comidas : arrayList){
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 10 dp bottom margin separates consecutive cards, which is 20 px at a
                        // density of 2.0.
                        params.setMargins(0,0,0, dpToPx(10));
                        CardView cardView = new CardView(getActivity().getApplicationContext());cardView.setLayoutParams(params);
                        cardView.setBackgroundColor(getResources().getColor(R.color.white));LLget.addView(cardView);

                        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout relativeLayout = new RelativeLayout(getActivity().getApplicationContext());relativeLayout.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));relativeLayout.setLayoutParams(params2);cardView.addView(relativeLayout);

                        // Square 100 dp image, centred vertically in the card's row.
                        int espacio = dpToPx(100);
                        RelativeLayout.LayoutParams params_imagen = new RelativeLayout.LayoutParams(espacio, espacio);
                        ImageView imageView = new ImageView(getActivity().getApplicationContext());
                        params_imagen.addRule(RelativeLayout.CENTER_VERTICAL);imageView.setLayoutParams(params_imagen);
                        // The id is needed so the text view can be placed with RIGHT_OF. If the
                        // URL fails to load, the launcher icon is shown instead, and
                        // fit().centerCrop() scales the image to fill the square.
                        imageView.setId(5511178);Picasso.get().load(comidas.Url).error(R.mipmap.ic_launcher).fit().centerCrop().into(imageView);

                        RelativeLayout.LayoutParams params_textview = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        TextView textView = new TextView(getActivity().getApplicationContext());
                        params_textview.addRule(RelativeLayout.RIGHT_OF, imageView.getId());textView.setTextSize(15);textView.setId(5112);
                        textView.setPadding(dpToPx(5),dpToPx(5),dpToPx(5),dpToPx(5));textView.setTextColor(Color.parseColor("#000000"));
                        textView.setText(comidas.Nombre);textView.setLayoutParams(params_textview);

                        relativeLayout.addView(imageView);relativeLayout.addView(textView);

                        // The listener captures this card's Comidas, so each card opens its own
                        // product.
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Fragmenteachproduct fragmenteachproduct = new Fragmenteachproduct();
                                globalVar.setProductoactual(comidas.Nombre);
                                manager = getActivity().getSupportFragmentManager();
                                // The detail fragment is added over this one rather than replacing
                                // it. This fragment and its built cards stay in the manager,
                                // hidden, under the "Productos" tag.
                                transaction = manager.beginTransaction();Fragment hidden = manager.findFragmentByTag("Productos");
                                transaction.hide(hidden).add(R.id.Frame_nav, fragmenteachproduct, "eachproduct").commit();
                            }
                        });

                    }

                } catch (JSONException e) {
                    // On a parse error the stack trace is printed, and the bar is still completed
                    // and hidden below.
                    e.printStackTrace();
                }

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no cards are built and the user only sees a connectivity toast.
                if (getActivity() == null) return;
                Log.e("Volley","ERROR");
                error.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });

        queue.add(request);
    }

    /**
     * Converts dp to pixels using the screen density, rounded to the nearest pixel. For example, 5
     * dp at a density of 1.5 gives 7.5, which rounds to 8.
     */
    public int dpToPx(int dp) {
        float displayMetrics = getContext().getResources().getDisplayMetrics().density;
        int pixeles = Math.round(dp * displayMetrics);
        return pixeles;
    }

    /**
     * Registers the pull-to-refresh handler. The rebuild runs after a 2000 ms delay and acts on
     * whichever tab Globales reports as current, which is not necessarily this fragment.
     */
    private void Refrescar() {
        /**al refrescar se saca el ultimo tag de la pestana activa y ese fragment se separa y se vuelve a unir,
         * asi se vuelve a crear con la informacion actualizada**/

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Because of the delay, the fragment may already be detached when this
                        // runs.
                        if (getActivity() == null) return;
                        swipe.setRefreshing(true);
                        Globales globalVar = (Globales) getActivity().getApplicationContext();
                        String cp = globalVar.getCp();
                        FragmentManager manager1;

                        // Each branch does the same work on the tag stack of one tab: home,
                        // account, favoritos or shopcart. Any other value of cp refreshes nothing.
                        if(cp.equals("home")){
                            ArrayList<String> taglist = globalVar.getTaglist();
                            String to;
                            // The top of the stack is the tag of the fragment currently shown in
                            // that tab.
                            to = taglist.get(taglist.size() - 1);
                            manager1 = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist1 = globalVar.getTaglist();
                            // The tag is popped before the reattach because the rebuilt view can
                            // push its tag again, as onCreateView here does with "Productos".
                            // Without the pop, each refresh would add a duplicate entry.
                            taglist1.remove(taglist1.size() - 1);
                            globalVar.setTaglist(taglist1);
                            thetransaction2 = manager1.beginTransaction();
                            Fragment fragment = manager1.findFragmentByTag(to);
                            Fragment fragment2 = manager1.findFragmentByTag(to);
                            // Detaching and reattaching the same fragment destroys and rebuilds
                            // its view. For this class that reruns onCreateView, which sends the
                            // request again and fetches fresh data.
                            thetransaction2.detach(fragment).attach(fragment2).commit();

                        } else if (cp.equals("account")) {
                            ArrayList<String> taglistaccount = globalVar.getTaglistaccount();
                            String to;
                            to = taglistaccount.get(taglistaccount.size() - 1);
                            manager1 = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist1 = globalVar.getTaglistaccount();
                            taglist1.remove(taglist1.size() - 1);
                            globalVar.setTaglistaccount(taglist1);
                            thetransaction2 = manager1.beginTransaction();
                            Fragment fragment = manager1.findFragmentByTag(to);
                            Fragment fragment2 = manager1.findFragmentByTag(to);
                            thetransaction2.detach(fragment).attach(fragment2).commit();
                        } else if (cp.equals("favoritos")) {
                            ArrayList<String> taglistfavoritos = globalVar.getTaglistfavoritos();
                            String to;
                            to = taglistfavoritos.get(taglistfavoritos.size() - 1);
                            manager1 = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist1 = globalVar.getTaglistfavoritos();
                            taglist1.remove(taglist1.size() - 1);
                            globalVar.setTaglistfavoritos(taglist1);
                            thetransaction2 = manager1.beginTransaction();
                            Fragment fragment = manager1.findFragmentByTag(to);
                            Fragment fragment2 = manager1.findFragmentByTag(to);
                            thetransaction2.detach(fragment).attach(fragment2).commit();
                        } else if (cp.equals("shopcart")) {
                            ArrayList<String> taglistshopcart = globalVar.getTaglistshopcart();
                            String to;
                            to = taglistshopcart.get(taglistshopcart.size() - 1);
                            manager1 = getActivity().getSupportFragmentManager();
                            ArrayList<String> taglist1 = globalVar.getTaglistshopcart();
                            taglist1.remove(taglist1.size() - 1);
                            globalVar.setTaglistshopcart(taglist1);
                            thetransaction2 = manager1.beginTransaction();
                            Fragment fragment = manager1.findFragmentByTag(to);
                            Fragment fragment2 = manager1.findFragmentByTag(to);
                            thetransaction2.detach(fragment).attach(fragment2).commit();
                        }
                        // The spinner is turned off in the same run, right after the transaction
                        // is committed.
                        swipe.setRefreshing(false);
                    }
                    /**el tiempo puesto es 2000 o 2 segundos**/
                }, 2000);

            }
        });
    }


    /**
     * Holds one parsed entry: its display name, its list name and its full image URL.
     */
    class Comidas{
        public String Nombre;
        public String lista;
        public String Url;

        public Comidas(String nombre, String lista, String url) {
            Nombre = nombre;
            this.lista = lista;
            Url = url;
        }

    }
}
