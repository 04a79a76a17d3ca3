/*
 * A fragment that fetches a JSON list of supermarket entries with Volley, keeps one entry per
 * distinct "lista" value, and builds a tappable card for each one under a progress bar in the main
 * layout. onCreate links the fragment to the shared Globales application object and the request
 * queue before onCreateView uses them, so the lifecycle order matters. onCreateView pushes the
 * "Supermercado" tag onto the shared tag stack, starts the asynchronous request and wires
 * swipe-to-refresh. Tapping a card stores the chosen list name in Globales, hides this screen and
 * adds a products fragment. A refresh pops the top tag of the active section's stack and detaches,
 * then reattaches, the fragment with that tag so that its view is built again.
 */
package com.dravomex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSupermercado extends Fragment {
    /**
     * Set in onCreate from the application context. Every later method reads shared navigation
     * state through it.
     */
    Globales globalVar;
    /**
     * Loaded once per view creation and applied to every card title.
     */
    Typeface face;
    private RequestQueue queue;
    LinearLayout LLget;
    private Fragment1 fragment1;
    private FragmentComidas fragmentComidas;
    /**
     * These navigation fields are reassigned on each card tap or refresh rather than kept between
     * uses.
     */
    Fragmentproductos fragmentproductos;
    FragmentManager manager;
    FragmentTransaction transaction;
    FragmentTransaction thetransaction2;
    private FragmentSupermercado fragmentSupermercado;
    ProgressBar progressBar;
    SwipeRefreshLayout swipe;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragment_supermercado, container, false);
        // Each time the view is created, one "Supermercado" entry is appended to the shared tag
        // stack and stored back.
        ArrayList<String> a= globalVar.getTaglist();
        a.add("Supermercado");
        face= Typeface.createFromAsset(getActivity().getAssets(),"font/rubic.ttf");
        globalVar.setTaglist(a);
        LLget=view.findViewById(R.id.Principal_Layout);

        RelativeLayout.LayoutParams paramsbar = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsbar.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        // The horizontal bar steps from 25 to 50 when a response arrives, then to 100, and is then
        // hidden.
        progressBar = new ProgressBar(getActivity().getApplicationContext(),null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(paramsbar);
        progressBar.setProgress(25);
        LLget.addView(progressBar);


        // The request is asynchronous, so the cards are appended to LLget later, below the
        // progress bar added just before.
        ObtenerSupermercados();
        getActivity().setTitle("Supermercado");
        globalVar.setIniciotitle("Supermercado");
        swipe = view.findViewById(R.id.swipe);
        Refrescar();
        return view;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the app's Application class to be Globales.
        globalVar = (Globales) getActivity().getApplicationContext();
        // Home is set to a new instance, not to this one.
        fragmentSupermercado= new FragmentSupermercado();
        fragment1= new Fragment1();
        globalVar.setBackhome(fragment1);
        globalVar.setHome(fragmentSupermercado);
        globalVar.setPrincipalstate(false);
        // The shared queue lets requests from other screens run on the same queue.
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
    }
    private void ObtenerSupermercados(){
        String URL = "http://delivery.example:8080/Afood";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may have been detached before the response arrived, and every later
                // step needs the activity.
                if (getActivity() == null) return;
                progressBar.setProgress(50);
                try {
                    JSONArray jsonArray = response.getJSONArray("Supermercado");
                    List < String > lists = new ArrayList <> ();
                    ArrayList<check> checkArray = new ArrayList<>();
                    String lista;
                    int contar=0;
                    // Dedup example: items with lista A, B, A give two check objects, A with id 0
                    // and B with id 1. A keeps the image URL of its first occurrence, because
                    // later duplicates are skipped. The contains check is a linear scan over the
                    // list of names already seen.
                    for(int i = 0; i < jsonArray.length(); i ++){
                        JSONObject jsonN = jsonArray.getJSONObject(i);
                        lista=jsonN.getString("lista");
                        String URL ="http://delivery.example:8080/Images/"+jsonN.getString("listimg");
                        if(!lists.contains(lista)){
                            check producto = new check(lista,contar,URL);
                            checkArray.add(producto);
                            lists.add(lista);
                            contar++;
                        }
                    }
                    // Each card is a CardView holding a RelativeLayout, which in turn holds a
                    // circular image and a title to its right.
                    for(check check : checkArray) {
                        LinearLayout.LayoutParams linearParamsE = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 3dp bottom margin separates the cards stacked in LLget.
                        linearParamsE.setMargins(0,0,0,dpToPx(3));
                        CardView cardview = new CardView(getActivity().getApplicationContext());
                        cardview.setLayoutParams(linearParamsE);
                        cardview.setBackgroundColor(getResources().getColor(R.color.white));
                        LLget.addView(cardview);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        RelativeLayout rl = new RelativeLayout(getActivity().getApplicationContext());
                        rl.setPadding(10,10,10,10);
                        rl.setLayoutParams(params);
                        cardview.addView(rl);
                        int width = dpToPx(80);
                        int height =  dpToPx(80);
                        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width,height);
                        relativeParams.addRule( RelativeLayout.CENTER_VERTICAL );

                        CircleImageView fondofoto = new CircleImageView(getActivity().getApplicationContext());
                        // The fixed id lets the title's RIGHT_OF rule anchor to the image. Every
                        // card reuses the same ids, but a RelativeLayout resolves rules only among
                        // its own children.
                        fondofoto.setId(515);
                        fondofoto.setLayoutParams(relativeParams);
                        // fit() needs the view's size to be known, which the fixed 80dp square
                        // supplies. If the load fails, the launcher icon is shown.
                        Picasso.get().load(check.Reurl).error(R.mipmap.ic_launcher).fit().centerCrop().into(fondofoto);
                        rl.addView(fondofoto);

                        RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relativeParams2.addRule(RelativeLayout.ALIGN_TOP);
                        relativeParams2.addRule(RelativeLayout.RIGHT_OF,fondofoto.getId());
                        TextView tv1 = new TextView(getActivity().getApplicationContext());
                        tv1.setTextSize(20);
                        tv1.setText(check.lista);
                        tv1.setPadding(dpToPx(10),dpToPx(10),dpToPx(10),dpToPx(10));
                        tv1.setId(65115);
                        tv1.setLayoutParams(relativeParams2);
                        tv1.setTextColor(getResources().getColor(R.color.black));
                        rl.addView(tv1);
                        tv1.setTypeface(face);
                        // The listener sits on the whole row, so a tap on the image or the title
                        // opens the list.
                        rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fragmentproductos=new Fragmentproductos();
                                // The name of the tapped list is stored globally before the
                                // products fragment is added.
                                globalVar.setListaactual(check.lista);
                                manager= getActivity().getSupportFragmentManager();
                                transaction = manager.beginTransaction();
                                // The fragment found by the "Supermercado" tag is hidden rather
                                // than removed, so it stays in the manager under the new
                                // "Productos" fragment in Frame_nav.
                                Fragment frg = manager.findFragmentByTag("Supermercado");
                                transaction.hide(frg).add(R.id.Frame_nav,fragmentproductos,"Productos").commit();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a parse failure only the stack trace is logged. The progress steps after
                    // the catch still run, so the bar is hidden.
                    e.printStackTrace();
                }
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached-fragment guard as in the success path.
                if (getActivity() == null) return;
                Log.e("Volley","ERROR");
                error.printStackTrace();
                Toast.makeText(getActivity().getApplicationContext(),"Revisa tu conexion a internet",Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);//ACTUALIZAR VISTA ACTUAL
    }
    /**
     * Holds one distinct list: its name, the order in which it first appeared, and its image URL.
     */
    class check{
        public int id;
        public String lista;
        public String Reurl;
        public check(String lista, int id,String url){
            this.id=id;
            this.lista=lista;
            this.Reurl=url;
        }
    }
    /**
     * Converts density-independent pixels to pixels for the current screen, rounding to the
     * nearest pixel. At density 2.0, 80dp gives 160px. At density 1.5, 3dp gives 4.5, which
     * Math.round makes 5.
     */
    public int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
    /**
     * Registers the swipe listener. Nothing loads until the user pulls down.
     */
    private void Refrescar() {
        swipe.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    // The reload is posted with a 2000 ms delay on a Handler made on the calling
                    // thread's looper, which is the main thread for swipe callbacks.
                    @Override
                    public void onRefresh() {
//This method performs the actual data-refresh operation.
// The method calls setRefreshing(false) when it's finished.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The 2000 ms delay leaves time for the fragment to be detached,
                                // so the activity is checked again.
                                if (getActivity() == null) return;
                                swipe.setRefreshing(true);
                                Globales globalVars = (Globales) getActivity().getApplicationContext();
                                // cp chooses which of the four section tag stacks is reloaded. For
                                // any other value nothing is reloaded and the spinner is just
                                // turned off.
                                String cp = globalVars.getCp();
                                if (cp.equals("home")) {
                                    ArrayList<String> interactions = globalVars.getTaglist();
                                    // The top of the stack is the tag of the fragment currently
                                    // shown. The stack must hold at least one tag here.
                                    String lastElement = interactions.get(interactions.size() - 1);
                                    FragmentManager mSupportFragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> listandfragment = globalVars.getTaglist();
                                    // The tag is popped before reattaching because the reattached
                                    // fragment's onCreateView can push its tag again. For this
                                    // fragment that is "Supermercado", so the stack keeps its
                                    // length.
                                    listandfragment.remove(listandfragment.size() - 1);
                                    globalVars.setTaglist(listandfragment);
                                    thetransaction2 = mSupportFragmentManager.beginTransaction();
                                    // Detaching destroys the fragment's view and attaching builds
                                    // it again, so onCreateView runs anew and refetches the data.
                                    thetransaction2.detach(mSupportFragmentManager.findFragmentByTag(lastElement)).attach(mSupportFragmentManager.findFragmentByTag(lastElement)).commit();
                                } else if (cp.equals("account")) {
                                    ArrayList<String> interactions = globalVars.getTaglistaccount();
                                    String lastElement = interactions.get(interactions.size() - 1);
                                    FragmentManager mSupportFragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> listandfragment = globalVars.getTaglistaccount();
                                    listandfragment.remove(listandfragment.size() - 1);
                                    globalVars.setTaglistaccount(listandfragment);
                                    thetransaction2 = mSupportFragmentManager.beginTransaction();
                                    thetransaction2.detach(mSupportFragmentManager.findFragmentByTag(lastElement)).attach(mSupportFragmentManager.findFragmentByTag(lastElement)).commit();
                                } else if (cp.equals("favoritos")) {
                                    ArrayList<String> interactions = globalVars.getTaglistfavoritos();
                                    String lastElement = interactions.get(interactions.size() - 1);
                                    FragmentManager mSupportFragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> listandfragment = globalVars.getTaglistfavoritos();
                                    listandfragment.remove(listandfragment.size() - 1);
                                    globalVars.setTaglistfavoritos(listandfragment);
                                    thetransaction2 = mSupportFragmentManager.beginTransaction();
                                    thetransaction2.detach(mSupportFragmentManager.findFragmentByTag(lastElement)).attach(mSupportFragmentManager.findFragmentByTag(lastElement)).commit();
                                } else if (cp.equals("shopcart")) {
                                    ArrayList<String> interactions = globalVars.getTaglistshopcart();
                                    String lastElement = interactions.get(interactions.size() - 1);
                                    FragmentManager mSupportFragmentManager = getActivity().getSupportFragmentManager();
                                    ArrayList<String> listandfragment = globalVars.getTaglistshopcart();
                                    listandfragment.remove(listandfragment.size() - 1);
                                    globalVars.setTaglistshopcart(listandfragment);
                                    thetransaction2 = mSupportFragmentManager.beginTransaction();
                                    thetransaction2.detach(mSupportFragmentManager.findFragmentByTag(lastElement)).attach(mSupportFragmentManager.findFragmentByTag(lastElement)).commit();
                                }
                                // The spinner is cleared right after the commit is queued, not
                                // when the new view finishes loading.
                                swipe.setRefreshing(false);

                            }
                        }, 2000);

                    }
                });

    }
}
