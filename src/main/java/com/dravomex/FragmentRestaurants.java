/*
 * Shows a list of restaurants fetched as JSON over HTTP, one card per distinct restaurant, with
 * its image, display name and opening hours, inside a swipe-to-refresh container. onCreate
 * registers navigation targets in the application-wide Globales object and gets the request queue.
 * onCreateView then inflates the layout, appends "Restaurantes" to the home tag list, adds a
 * progress bar, starts the request and installs the refresh listener. The response callback builds
 * the cards. Tapping a card stores that restaurant in Globales, hides the fragment tagged
 * "Restaurantes" and adds a FragmentComidas tagged "Comidas". A refresh pops the current section's
 * tag list and detaches and reattaches the fragment that carries the popped tag.
 */
package com.dravomex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRestaurants extends Fragment {

    public FragmentRestaurants() {}

    /**
     * Application context cast to Globales, the state shared between fragments; it is fetched
     * again inside callbacks before each use.
     */
    Globales globalVar;
    private Fragment1 fragment1;
    private FragmentComidas fragmentComidas;
    /**
     * A fresh instance, not this one, which onCreate registers as the home target in Globales.
     */
    private FragmentRestaurants fragmentrestaurant;
    /**
     * Hold the transaction most recently started by the card click handler and by the refresh
     * handler.
     */
    FragmentTransaction transaction, thetransaction2;
    FragmentManager manager;

    View v;
    /**
     * Container that receives the progress bar first and then every card in order, so the bar sits
     * above the list.
     */
    LinearLayout LLget;
    private RequestQueue queue;
    SwipeRefreshLayout swipe;
    ProgressBar progressBar;
    /**
     * Font loaded from assets in onCreateView and applied to each card's name and hours.
     */
    Typeface face;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        globalVar = ((Globales) getActivity().getApplicationContext());
        v = inflater.inflate(R.layout.fragment_fragment_restaurants, group, false);
        System.out.println(globalVar.getTaglist().toString());
        // Runs every time the view is created, so each recreation adds one more "Restaurantes"
        // entry; the refresh handler pops entries and the card click looks this fragment up by the
        // same tag.
        globalVar.getTaglist().add("Restaurantes");
        globalVar.setTaglist(globalVar.getTaglist());
        face = Typeface.createFromAsset(getActivity().getAssets(),"font/rubic.ttf");
        LLget = v.findViewById(R.id.Principal_Layout);
        swipe = v.findViewById(R.id.swipe);

        getActivity().setTitle("Restaurantes");
        globalVar.setIniciotitle("Inicio");

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Progress is staged by hand: 25 here, 50 when the response arrives, 100 and hidden once
        // the cards are built.
        progressBar = new ProgressBar(getActivity().getApplicationContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(param);
        progressBar.setProgress(25);
        LLget.addView(progressBar);

        // The request is asynchronous, so this returns at once; Refrescar only registers a
        // listener.
        ObtenerRestaurantes();
        Refrescar();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        globalVar = ((Globales) getActivity().getApplicationContext());

        fragmentrestaurant = new FragmentRestaurants();

        fragment1 = new Fragment1();

        globalVar.setBackhome(fragment1);
        globalVar.setHome(fragmentrestaurant);
        globalVar.setPrincipalstate(false);

        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
    }

    /**
     * Expects an object with a "Restaurantes" array whose elements each carry the keys nombre,
     * restaurante, timefrom, timeto, precio and resimg; getString throws JSONException if any is
     * missing.
     */
    private void ObtenerRestaurantes(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://menu-server.example:8080/Afood", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has left its activity, and every
                        // later step needs the activity or its resources, so the callback stops
                        // here in that case.
                        if (getActivity() == null) return;

                        progressBar.setProgress(50);
                        try {
                            // Any JSONException or ParseException in the first loop jumps to the
                            // catch blocks before a single card is built, because cards are
                            // created only in the second loop.
                            JSONArray json = response.getJSONArray("Restaurantes");
                            List<String> nombre = new ArrayList<String>();
                            ArrayList<check> arraycheck = new ArrayList<>();
                            int cont = 0;
                            for (int i = 0; i < json.length(); i++) {
                                JSONObject jsonObject = json.getJSONObject(i);
                                String id_rest = jsonObject.getString("nombre");
                                String res = jsonObject.getString("restaurante");
                                String timefrom = jsonObject.getString("timefrom");
                                String timeto = jsonObject.getString("timeto");

                                String res_replaced =  res.replace("_"," ");
                                String precio = jsonObject.getString("precio");
                                String resimage = "http://menu-server.example:8080/Images/" + jsonObject.getString("resimg");

                                // Converts 24-hour text to 12-hour text, e.g. "14:30" parses and
                                // formats as "02:30 PM" (the AM/PM marker follows the default
                                // locale); text that does not match "HH:mm" throws ParseException.
                                SimpleDateFormat spf=new SimpleDateFormat("HH:mm");
                                Date newtimefrom = spf.parse(timefrom);
                                Date newtimeto = spf.parse(timeto);
                                spf= new SimpleDateFormat("hh:mm a");
                                String timef = spf.format(newtimefrom);
                                String timet = spf.format(newtimeto);
                                // Only the first entry of each restaurant is shown
                                if(!(nombre.contains(res))){
                                    arraycheck.add(new check(res,cont,resimage,res_replaced, timef, timet));
                                    ++cont;
                                    nombre.add(res);
                                }
                            }
                            // Cards are appended to LLget in order of first appearance, after the
                            // progress bar.
                            for(final check restaurant : arraycheck){

                                LinearLayout.LayoutParams PERParam = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // A 3dp bottom margin separates consecutive cards.
                                PERParam.setMargins(0, 0, 0, dpToPx(3));

                                CardView linrestaurante = new CardView(getActivity().getApplicationContext());
                                linrestaurante.setLayoutParams(PERParam);
                                linrestaurante.setBackgroundColor(getResources().getColor(R.color.white));
                                LLget.addView(linrestaurante);

                                RelativeLayout.LayoutParams lincatparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                RelativeLayout tipcatlin = new RelativeLayout(getActivity().getApplicationContext());
                                tipcatlin.setPadding(10,10,10,10);
                                tipcatlin.setLayoutParams(lincatparam);
                                linrestaurante.addView(tipcatlin);

                                // 80dp square avatar; at density 2.0 that is 160px.
                                int sizeimage = dpToPx(80);
                                RelativeLayout.LayoutParams imagelp = new RelativeLayout.LayoutParams(sizeimage,sizeimage);
                                imagelp.addRule(RelativeLayout.CENTER_VERTICAL);

                                CircleImageView cimagetitle = new CircleImageView(getActivity().getApplicationContext());
                                // Fixed ids let the RIGHT_OF and BELOW rules refer to the image
                                // and name. The same ids repeat on every card, but each card has
                                // its own RelativeLayout, and a RelativeLayout resolves rules
                                // among its own children.
                                cimagetitle.setId(55412);
                                cimagetitle.setLayoutParams(imagelp);
                                // Picasso loads the image asynchronously and shows the launcher
                                // icon if loading fails; fit() waits until the view has been
                                // measured.
                                Picasso.get().load(restaurant.Reurl).error(R.mipmap.ic_launcher).fit().centerCrop().into(cimagetitle);
                                tipcatlin.addView(cimagetitle);

                                RelativeLayout.LayoutParams TViP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                TViP.addRule(RelativeLayout.ALIGN_TOP);
                                TViP.addRule(RelativeLayout.RIGHT_OF, cimagetitle.getId());

                                TextView tipocTV = new TextView(getActivity().getApplicationContext());
                                tipocTV.setTextSize(20);
                                tipocTV.setText(restaurant.restaurante_replaced);
                                tipocTV.setPadding(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
                                tipocTV.setId(65115);
                                tipocTV.setLayoutParams(TViP);
                                tipocTV.setTextColor(getResources().getColor(R.color.black));
                                tipcatlin.addView(tipocTV);

                                RelativeLayout.LayoutParams TViPO = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                TViPO.addRule(RelativeLayout.BELOW,tipocTV.getId());
                                TViPO.addRule(RelativeLayout.RIGHT_OF, cimagetitle.getId());

                                TextView horaTV = new TextView(getActivity().getApplicationContext());
                                horaTV.setPadding(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
                                // Produces text such as "09:00 AM a 10:00 PM" from the converted
                                // times.
                                horaTV.setText(restaurant.timefrom + " a " + restaurant.timeto);
                                horaTV.setId(6511325);
                                horaTV.setTextColor(getResources().getColor(R.color.black));
                                tipcatlin.addView(horaTV);
                                horaTV.setLayoutParams(TViPO);

                                tipocTV.setTypeface(face);
                                horaTV.setTypeface(face);

                                // The whole row inside the card responds to taps.
                                tipcatlin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // A new restaurant list becomes the back-home target, so
                                        // leaving the dishes screen leads back to this list.
                                        FragmentRestaurants frag1 = new FragmentRestaurants();
                                        globalVar = ((Globales) getActivity().getApplicationContext());
                                        // Stores the raw name with underscores, not the display
                                        // form shown on the card.
                                        globalVar.setRestaurante_actual(restaurant.restaurante);
                                        globalVar.setBackhome(frag1);
                                        fragmentComidas = new FragmentComidas();
                                        manager = getActivity().getSupportFragmentManager();
                                        transaction = manager.beginTransaction();
                                        // Requires this fragment to have been added with the tag
                                        // "Restaurantes". hide keeps its views and state while
                                        // FragmentComidas is added on top in Frame_nav.
                                        Fragment fragment = manager.findFragmentByTag("Restaurantes");
                                        transaction.hide(fragment).add(R.id.Frame_nav, fragmentComidas, "Comidas").commit();
                                    }
                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Reached after success and after a caught exception alike, so the bar is
                        // hidden in both cases.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached-fragment guard as the success path. A failed request only logs and
                // shows a toast, and the progress bar stays visible.
                if (getActivity() == null) return;
                Log.e("Volley", "ERROR");
                error.printStackTrace();
                Toast over = Toast.makeText(getActivity().getApplicationContext(), "Revisa tu conexion a internet", Toast.LENGTH_SHORT);
                over.show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Rounds to the nearest pixel, e.g. 3dp at density 2.625 gives 7.875, which rounds to 8. It
     * needs an attached context.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Holder for one distinct restaurant. id counts up from 0 in order of first appearance, and
     * timefrom and timeto already hold the 12-hour strings.
     */
    class check{
        public int id;
        public String restaurante_replaced;
        public String Reurl;
        public String restaurante;
        public String timeto;
        public String timefrom;

        public check(String restaurante, int id, String reurl, String restaurante_replaced, String timef, String timet){
            this.id = id;
            this.restaurante = restaurante;
            Reurl = reurl;
            this.restaurante_replaced = restaurante_replaced;
            timefrom = timef;
            timeto = timet;
        }
    }

    /**
     * The listener waits 2000 ms on a Handler and then branches on the section name from Globales.
     * Only "home", "account", "favoritos" and "shopcart" do any work; any other value just ends
     * the refresh.
     */
    private void Refrescar(){
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // The delay lets the fragment leave its activity before the
                                // runnable runs, so the runnable stops if there is no activity.
                                if (getActivity() == null) return;
                                // This method will be executed once the timer is over
                                swipe.setRefreshing(true);
                                globalVar = ((Globales) getActivity().getApplicationContext());
                                String direction = globalVar.getCp();
                                if(direction.equals("home")){
                                    ArrayList<String> listabf = globalVar.getTaglist();
                                    // The last tag is read before it is removed. The list must
                                    // hold at least one tag, otherwise get(-1) throws.
                                    String lastTag = listabf.get(listabf.size()-1);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> newtaglist = globalVar.getTaglist();
                                    // Pops the tag. If the tag is "Restaurantes", reattaching
                                    // recreates this fragment's view and onCreateView appends the
                                    // tag again, so the list ends at its old length.
                                    newtaglist.remove(newtaglist.size()-1);
                                    globalVar.setTaglist(newtaglist);
                                    thetransaction2 = fragmentManager.beginTransaction();
                                    Fragment currentFragment = fragmentManager.findFragmentByTag(lastTag);
                                    Fragment newFragment = fragmentManager.findFragmentByTag(lastTag);
                                    // Detaching and reattaching the same fragment in one
                                    // transaction destroys its view and builds it again, which
                                    // reruns the fetch.
                                    thetransaction2.detach(currentFragment).attach(newFragment).commit();
                                } else if (direction.equals("account")){
                                    // Same pop-and-reattach steps as the home branch, on the
                                    // account tag list.
                                    ArrayList<String> listabf = globalVar.getTaglistaccount();
                                    String lastTag = listabf.get(listabf.size()-1);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> newtaglist = globalVar.getTaglistaccount();
                                    newtaglist.remove(newtaglist.size()-1);
                                    globalVar.setTaglistaccount(newtaglist);
                                    thetransaction2 = fragmentManager.beginTransaction();
                                    Fragment currentFragment = fragmentManager.findFragmentByTag(lastTag);
                                    Fragment newFragment = fragmentManager.findFragmentByTag(lastTag);
                                    thetransaction2.detach(currentFragment).attach(newFragment).commit();
                                } else if(direction.equals("favoritos")){
                                    // Same steps, on the favorites tag list.
                                    ArrayList<String> listabf = globalVar.getTaglistfavoritos();
                                    String lastTag = listabf.get(listabf.size()-1);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> newtaglist = globalVar.getTaglistfavoritos();
                                    newtaglist.remove(newtaglist.size()-1);
                                    globalVar.setTaglistfavoritos(newtaglist);
                                    thetransaction2 = fragmentManager.beginTransaction();
                                    Fragment currentFragment = fragmentManager.findFragmentByTag(lastTag);
                                    Fragment newFragment = fragmentManager.findFragmentByTag(lastTag);
                                    thetransaction2.detach(currentFragment).attach(newFragment).commit();
                                } else if(direction.equals("shopcart")){
                                    // Same steps, on the shopping-cart tag list.
                                    ArrayList<String> listabf = globalVar.getTaglistshopcart();
                                    String lastTag = listabf.get(listabf.size()-1);
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> newtaglist = globalVar.getTaglistshopcart();
                                    newtaglist.remove(newtaglist.size()-1);
                                    globalVar.setTaglistshopcart(newtaglist);
                                    thetransaction2 = fragmentManager.beginTransaction();
                                    Fragment currentFragment = fragmentManager.findFragmentByTag(lastTag);
                                    Fragment newFragment = fragmentManager.findFragmentByTag(lastTag);
                                    thetransaction2.detach(currentFragment).attach(newFragment).commit();
                                }
                                // Turns the spinner off right after commit, without waiting for
                                // the asynchronous transaction or the new fetch to finish.
                                swipe.setRefreshing(false);
                            }
                        }, 2000);
            }
        });
    }

}
