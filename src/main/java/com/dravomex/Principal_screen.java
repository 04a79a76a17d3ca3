/*
 * Runs the main screen shown after sign-in. It signs the user in silently with Google, registers
 * the Firebase instance token with the server, and then switches between five bottom-navigation
 * tabs by hiding and showing tagged fragments inside Frame_nav. All navigation state lives in the
 * Globales application object: getCp() names the current tab ("home", "favoritos", "chat",
 * "shopcart" or "account"), and each tab has an ArrayList of fragment tags whose last element is
 * the fragment on top of that tab. Tab taps hide the top of the current tab and show the top of
 * the target tab, adding the target's first fragment when its list is empty, while Back pops one
 * tag within the current tab. The manager field and the navigation listener are set only after a
 * successful sign-in in handleSignInResult, so tab switching and the in-tab Back handling depend
 * on that call having run first; a failed sign-in sends the user to LoginActivuty instead.
 */
package com.dravomex;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnConnectionFailedListener because enableAutoManage in onCreate passes this activity
 * as the receiver of Google API connection failures.
 */
public class Principal_screen extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built in onCreate and also handed to Globales through setGoogleApiClient, so other parts of
     * the app reach this same client instance.
     */
    public GoogleApiClient googleApiClient;

    private BottomNavigationView bottomNavigationView;

    private Fragment1 fragment1;
    private Fragment buffer=new Fragment1();

    private FrameLayout frameLayout;
    /**
     * The Globales application object, cast from getApplicationContext(). It lives as long as the
     * process, not this activity, and holds the current tab, the per-tab tag lists, the user
     * identity and the titles that every navigation step reads and writes.
     */
    Globales globalVar ;
    SwipeRefreshLayout swipe;

    /**
     * Assigned only in setFragment. Every later transaction in navListener and onBackPressed is
     * begun from it, so it stays null until a sign-in has succeeded.
     */
    FragmentManager manager;
    /**
     * Holds the most recently begun transaction. Each step begins and commits a new one, so no
     * state is carried in it between steps.
     */
    FragmentTransaction transaction;

    /**
     * Starts two asynchronous flows. Fetching the Firebase instance token ends in
     * sendtokentoserver, and Google silent sign-in ends in handleSignInResult, which builds the
     * tab UI. Nothing in this method orders the two relative to each other.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the screens are rebuilt below from the start, as the tag lists are: restored ones would stack under them
        super.onCreate(null);

        // getInstanceId() returns a Task whose listener runs on completion. On failure only a
        // warning is logged and the method returns, so no token reaches the server on that
        // creation of the screen.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.w("dasdsa", "getInstanceId failed", task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                // Log and send it to the server
                Log.d("dasdsa", "Instance ID token received");
                // Reached on every successful completion, that is on each creation of this
                // activity, not only when the token changes.
                sendtokentoserver(token);

            }
        });
        // The layout must be in place before handleSignInResult looks up Frame_nav, navView and
        // swipe, and that lookup can happen synchronously further down in this method.
        setContentView(R.layout.activity_principal_screen);
        // The cast only succeeds when the application class declared for the app is Globales;
        // otherwise a ClassCastException is thrown here.
        globalVar = ((Globales) getApplicationContext());
        // The getter may return null, so cancelAll is called only when a manager has been stored
        // on the application object.
        if(globalVar.getManager()!=null){
            globalVar.getManager().cancelAll();
        }
        globalVar.setPrueba("0");
        // Requests the email scope on top of the default sign-in data, so that getEmail() on the
        // returned account carries a value in handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();


        // enableAutoManage ties connecting and disconnecting to this activity's lifecycle, and
        // routes unresolved connection failures to onConnectionFailed on this activity.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        globalVar.setGoogleApiClient(googleApiClient);

        // silentSignIn uses cached credentials without showing any UI. If isDone() is true, a
        // result is already available and is handled synchronously before onCreate returns;
        // otherwise the callback delivers it later. Both paths end in handleSignInResult, so it
        // runs once per creation either way.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
        if (opr.isDone()) {
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }

    /**
     * Posts the instance token and the user id as form parameters through the shared Volley queue.
     * The reply and any error are only printed to standard output, and nothing here reacts to
     * either. The token parameter is captured by the anonymous request subclass, which is why it
     * must stay effectively final.
     */
    private void sendtokentoserver(String token) {

        // For a POST StringRequest, Volley form-encodes the map from getParams() as the request
        // body and hands the raw response text to the listener.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example:8080/addtoken", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(response);
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error);


            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body at send time, so getUserId_2() is
                // read then, not when the request object was created in sendtokentoserver.
                Map<String,String> params=new HashMap<String,String>();
                params.put("userid",globalVar.getUserId_2());
                params.put("token",token);
                return params;
            }
        };
        RequestQueue requestQueue;
        // The queue comes from a static Globales accessor given the application context. Adding
        // the request is all that is needed, because Volley dispatches it and calls the listeners
        // itself.
        requestQueue= Globales.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    /**
     * On success, copies the account's display name, email and id into Globales, then builds the
     * home tab, resets the navigation state and makes sure the background service runs. On failure
     * it leaves for the login screen without setting any of that up.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String userName = acct.getDisplayName();
            String email = acct.getEmail();
            String id = acct.getId();
            acct.getPhotoUrl();

            globalVar = ((Globales) getApplicationContext());
            globalVar.setUserName(userName);
            globalVar.setUserEmail(email);
            globalVar.setUserId(id);
            System.out.println(id);
            System.out.println(globalVar.getUserId_2());
            // Adds the home tab's first fragment. This is the only place it is created, because
            // the Inicio case in navListener only shows fragments that already exist and never
            // adds one.
            fragment1= new Fragment1();
            frameLayout = findViewById(R.id.Frame_nav);
            setFragment(fragment1);
            // cp has to be set to "home" here because navListener and onBackPressed dispatch on
            // it. Globales outlives the activity, so a value left from an earlier screen in the
            // same process would point them at the wrong tag list.
            globalVar.setCp("home");
            bottomNavigationView = findViewById(R.id.navView);
            // The listener is attached only on this path, so taps on the bottom bar before a
            // successful sign-in reach no handler.
            bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
            // The four non-home tab lists are replaced with empty lists, so each of those tabs
            // adds a fresh first fragment on its next selection. The home list from getTaglist()
            // is not reset here. Nothing in this class appends to any of these lists: it only
            // reads their last entries and pops them in onBackPressed.
            globalVar.setTaglistfavoritos(new ArrayList<String>());
            globalVar.setTaglistaccount(new ArrayList<String>());
            globalVar.setTaglistshopcart(new ArrayList<String>());
            globalVar.setTaglistchat(new ArrayList<String>());
            swipe=findViewById(R.id.swipe);
            // theservice is started with the Google account id as the "userid" extra only when no
            // instance is already running. Calling startService on a running service would deliver
            // another start command to it, so the check keeps a recreated screen from doing that.
            boolean servicerun=isMyServiceRunning(theservice.class);
            if(servicerun){
                System.out.println("The services previamente corriendo");
            }else{
                startService(new Intent(this, theservice.class).putExtra("userid", id));
            }

        } else {
            // A failed or unavailable silent sign-in goes straight to login. None of the tab UI,
            // listener or globals above is set up on this path.
            goLogInScreen();
        }
    }

    /**
     * Walks the services reported by ActivityManager and matches on the fully qualified class
     * name. Integer.MAX_VALUE removes the cap on how many entries are returned, so the answer does
     * not depend on a limit being large enough.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    private void goLogInScreen() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // before LoginActivuty starts. Pressing Back on the login screen therefore cannot return
        // to a screen whose sign-in failed.
        Intent intent = new Intent(this, LoginActivuty.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Adds a new Fragment1 to Frame_nav under the tag "Inicio" and stores the fragment manager in
     * the manager field that later transactions start from. It uses add rather than replace, so
     * fragments of other tabs later sit in the same container beside it and are switched by hide
     * and show.
     */
    private void setFragment(Fragment fragment) {
        globalVar=((Globales) getApplicationContext());
        manager = getSupportFragmentManager();
        Fragment1 f1=new Fragment1();
        transaction = manager.beginTransaction();
        // commit() only schedules the transaction. The fragment is attached on a later pass of the
        // main loop, not before this method returns.
        transaction.add(R.id.Frame_nav,f1,"Inicio").commit();

    }

    /**
     * Handles bottom-navigation taps by comparing the tapped item with the current tab in cp. When
     * the tab is already current, nothing changes. Otherwise the fragment on top of the current
     * tab's list is hidden and the top of the target tab's list is shown. For every target except
     * home, an empty list means the tab has never been opened, so its first fragment is added
     * under a fixed tag instead. After the switch, cp, the inuserchat flag and the title are
     * updated for the new tab, and returning true marks the tapped item as selected in all cases.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    Globales g=((Globales) getApplicationContext());

                    // cp must hold one of the five tab names, or none of the inner branches
                    // matches. Every list read with get(size()-1) must be non-empty; an empty one
                    // throws IndexOutOfBoundsException for index -1.
                    String cp=g.getCp();
                    switch (item.getItemId()) {
                        case R.id.Inicio:
                            // Re-tapping the current tab only stores cp again. This break leaves
                            // the whole switch, so inuserchat and the title below keep their
                            // values; each of the other cases begins the same way.
                            if(cp.equals("home")){
                                globalVar.setCp("home");
                                break;
                            }else if(cp.equals("favoritos")){
                                // Returning home never adds a fragment: the last tag in the home
                                // list names the fragment that was hidden when home was left. For
                                // example, a favoritos list ending in "Favoritos" and a home list
                                // ending in "Inicio" hides the first fragment and shows the
                                // second.
                                ArrayList<String> list =globalVar.getTaglist();
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                final String tag=listfavoritos.get(listfavoritos.size()-1);
                                final String tag1=list.get(list.size()-1);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                transaction = manager.beginTransaction();
                                // Hide and show go in one transaction, so both changes are applied
                                // together when it executes. A hidden fragment stays attached with
                                // its view, so coming back to this tab later shows it unchanged
                                // instead of rebuilding it.
                                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                            }else if(cp.equals("account")){
                                ArrayList<String> list =globalVar.getTaglist();
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                final String tag=listaccount.get(listaccount.size()-1);
                                System.out.println(tag);
                                final String tag1=list.get(list.size()-1);
                                System.out.println(tag1);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                transaction = manager.beginTransaction();
                                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                            }else if(cp.equals("shopcart")){
                                ArrayList<String> list =globalVar.getTaglist();
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                final String tag=listshopcart.get(listshopcart.size()-1);
                                System.out.println(tag);
                                final String tag1=list.get(list.size()-1);
                                System.out.println(tag1);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                transaction = manager.beginTransaction();
                                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                            }else if(cp.equals("chat")){
                                ArrayList<String> list =globalVar.getTaglist();
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                final String tag=listchat.get(listchat.size()-1);
                                System.out.println(tag);
                                final String tag1=list.get(list.size()-1);
                                System.out.println(tag1);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                transaction = manager.beginTransaction();
                                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                            }

                            // Reached from every non-home tab. inuserchat is cleared because only
                            // the chat case sets it to true.
                            globalVar.setCp("home");
                            globalVar.setInuserchat(false);
                            // The home title is read from Globales rather than written as a
                            // literal, so the text shown is whatever Globales currently holds for
                            // it.
                            setTitle(globalVar.getIniciotitle());
                            break;
                        case R.id.favoritos:
                            if(cp.equals("favoritos")){
                                globalVar.setCp("favoritos");
                                break;
                            }else if(cp.equals("home")){
                                // The tag to hide comes from the current tab's list, here the home
                                // list, and the tag to show comes from the favoritos list. With an
                                // empty favoritos list, as on the first visit after sign-in, a new
                                // Fragment2 tagged "Favoritos" is added over the hidden home
                                // fragment instead.
                                ArrayList<String> list =globalVar.getTaglist();
                                final String tag=list.get(list.size()-1);
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                Fragment2 f2= new Fragment2();
                                if(listfavoritos.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f2, "Favoritos").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listfavoritos.get(listfavoritos.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }else if(cp.equals("chat")){
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                final String tag=listchat.get(listchat.size()-1);
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                Fragment2 f2= new Fragment2();
                                if(listfavoritos.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f2, "Favoritos").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listfavoritos.get(listfavoritos.size()-1);
                                    setTitle(tag1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }else if(cp.equals("account")){
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                final String tag=listaccount.get(listaccount.size()-1);
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                if(listfavoritos.size()==0){
                                    Fragment2 f2= new Fragment2();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f2, "Favoritos").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listfavoritos.get(listfavoritos.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }else if(cp.equals("shopcart")){
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                final String tag=listshopcart.get(listshopcart.size()-1);
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                if(listfavoritos.size()==0){
                                    Fragment2 f2= new Fragment2();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f2, "Favoritos").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listfavoritos.get(listfavoritos.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            // Set after the branches so that cp names the tab now on screen; the
                            // next tap or Back reads it to choose which list holds the visible
                            // tag.
                            globalVar.setCp("favoritos");
                            globalVar.setInuserchat(false);
                            setTitle(globalVar.getFavoritotitle());
                            break;
                        case R.id.Buscar:
                            // The Buscar item opens the chat tab. Its first fragment is a
                            // Fragmentchat added under the tag "chat", and the other branches
                            // follow the same hide-current, show-or-add-target pattern.
                            if(cp.equals("chat")){
                                globalVar.setCp("chat");
                                break;
                            }else if(cp.equals("home")){
                                ArrayList<String> list =globalVar.getTaglist();
                                final String tag=list.get(list.size()-1);
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                Fragmentchat f3= new Fragmentchat();
                                if(listchat.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "chat").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listchat.get(listchat.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            else if(cp.equals("favoritos")){
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                final String tag=listfavoritos.get(listfavoritos.size()-1);
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                Fragmentchat f3= new Fragmentchat();
                                System.out.println(tag);
                                if(listchat.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "chat").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listchat.get(listchat.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }

                            }else if(cp.equals("shopcart")){
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                final String tag=listshopcart.get(listshopcart.size()-1);
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                Fragmentchat f3= new Fragmentchat();
                                if(listchat.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "chat").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listchat.get(listchat.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }else if(cp.equals("account")){
                                Fragmentchat f3= new Fragmentchat();
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                final String tag=listaccount.get(listaccount.size()-1);
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                if(listchat.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "chat").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listchat.get(listchat.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            globalVar.setCp("chat");
                            // Only this case sets inuserchat to true, and every other tab change
                            // sets it back to false, so the flag is true exactly while the chat
                            // tab was the last one switched to.
                            globalVar.setInuserchat(true);
                            setTitle("Chat");
                            break;
                        case R.id.shopcart:
                            if(cp.equals("shopcart")){
                                globalVar.setCp("shopcart");
                                break;
                            }
                            else if(cp.equals("home")){
                                ArrayList<String> list=globalVar.getTaglist();
                                final String tag=list.get(list.size()-1);
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                // The shopcart tab's first fragment is a Fragment5 added under the
                                // tag "shopcart".
                                Fragment5 f3= new Fragment5();
                                if(listshopcart.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "shopcart").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listshopcart.get(listshopcart.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            else if(cp.equals("chat")){

                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                final String tag=listchat.get(listchat.size()-1);
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                Fragment5 f3= new Fragment5();
                                if(listshopcart.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "shopcart").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listshopcart.get(listshopcart.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            else if(cp.equals("favoritos")){

                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                final String tag=listfavoritos.get(listfavoritos.size()-1);
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                Fragment5 f3= new Fragment5();
                                System.out.println(tag);
                                if(listshopcart.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "shopcart").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listshopcart.get(listshopcart.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }

                            }
                            else if(cp.equals("account")){
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                final String tag=listaccount.get(listaccount.size()-1);
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();

                                if(listshopcart.size()==0){
                                    Fragment5 f3= new Fragment5();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f3, "shopcart").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listshopcart.get(listshopcart.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            globalVar.setInuserchat(false);
                            globalVar.setCp("shopcart");
                            setTitle("Carrito");
                            break;
                        case R.id.cuenta:
                            System.out.println(cp);
                            if(cp.equals("account")){
                                globalVar.setCp("account");
                                break;
                            }
                            else if(cp.equals("chat")){
                                ArrayList<String> listchat=globalVar.getTaglistchat();
                                final String tag=listchat.get(listchat.size()-1);
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                // The account tab's first fragment is a Fragment4 added under the
                                // tag "account".
                                Fragment4 f4= new Fragment4();
                                if(listaccount.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f4, "account").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listaccount.get(listaccount.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            else if(cp.equals("home")){
                                ArrayList<String> list =globalVar.getTaglist();
                                final String tag=list.get(list.size()-1);
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                Fragment4 f4= new Fragment4();
                                if(listaccount.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f4, "account").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listaccount.get(listaccount.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }
                            else if(cp.equals("favoritos")){
                                ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
                                final String tag=listfavoritos.get(listfavoritos.size()-1);
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();
                                Fragment4 f4= new Fragment4();
                                System.out.println(tag);
                                if(listaccount.size()==0){
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f4, "account").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listaccount.get(listaccount.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }

                            }
                            else if(cp.equals("shopcart")){
                                ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
                                final String tag=listshopcart.get(listshopcart.size()-1);
                                ArrayList<String> listaccount=globalVar.getTaglistaccount();

                                if(listaccount.size()==0){
                                    Fragment4 f4= new Fragment4();
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).add(R.id.Frame_nav, f4, "account").commit();

                                }else{
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    transaction = manager.beginTransaction();
                                    final String tag1=listaccount.get(listaccount.size()-1);
                                    transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                                }
                            }

                            // The account, chat and shopcart titles are fixed literals, unlike
                            // home and favoritos, which take theirs from Globales.
                            globalVar.setCp("account");
                            globalVar.setInuserchat(false);
                            setTitle("Cuenta");
                            break;
                    }
                    return true;
                }
            };

    /**
     * Back moves one step down the current tab's tag list instead of leaving the screen. The top
     * tag is hidden, the one below it is shown and becomes the title, and the top entry is removed
     * from the list. When the list holds exactly one tag the default handling runs; no transaction
     * in this class is added to the fragment back stack, so that default closes the activity.
     */
    @Override
    public void onBackPressed() {
        Globales g=((Globales) getApplicationContext());
        final String cp=g.getCp();
        if(cp.equals("home")){
            ArrayList<String> list =globalVar.getTaglist();
            // Example: a home list ["Inicio", "B"] hides "B", shows "Inicio", sets the title to
            // "Inicio" and leaves ["Inicio"]; the next Back finds size 1 and closes the screen. An
            // empty list falls into the else branch and throws at get(-1).
            if(list.size()==1){
                super.onBackPressed();
            }else{
                final String tag=list.get(list.size()-1);
                final String tag1=list.get(list.size()-2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                // The tag doubles as the screen title, so whatever tags are stored in these lists
                // are shown to the user as titles.
                setTitle(tag1);
                // The last element is removed and the list is stored back, so the next Back and
                // the next tab switch both see the popped list, with its new last tag as the
                // visible fragment.
                ArrayList<String> list2=globalVar.getTaglist();
                list2.remove(list2.size()-1);
                globalVar.setTaglist(list2);


            }

        }
        else if (cp.equals("account")){
            // The account tab keeps no in-tab history here: Back always takes the default path,
            // whatever its tag list holds.
            super.onBackPressed();
        }else if(cp.equals("favoritos")){
            ArrayList<String> listfavoritos=globalVar.getTaglistfavoritos();
            if(listfavoritos.size()==1){
                super.onBackPressed();
            }else{
                final String tag=listfavoritos.get(listfavoritos.size()-1);
                final String tag1=listfavoritos.get(listfavoritos.size()-2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                setTitle(tag1);
                ArrayList<String> list2=globalVar.getTaglistfavoritos();
                list2.remove(list2.size()-1);
                globalVar.setTaglistfavoritos(list2);
            }
        }else if (cp.equals("shopcart")){
            ArrayList<String> listshopcart=globalVar.getTaglistshopcart();
            if(listshopcart.size()==1){
                super.onBackPressed();
            }else{
                // Stepping back inside the shopcart tab also replaces the BuyNombre and BuyPlace
                // lists in Globales with empty ones before the previous shopcart fragment is
                // shown.
                globalVar.setBuyNombre(new ArrayList<String>());
                globalVar.setBuyPlace(new ArrayList<String>());
                final String tag=listshopcart.get(listshopcart.size()-1);
                final String tag1=listshopcart.get(listshopcart.size()-2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                setTitle(tag1);
                ArrayList<String> list3=globalVar.getTaglistshopcart();
                list3.remove(list3.size()-1);
                globalVar.setTaglistshopcart(list3);
            }
        }else if(cp.equals("chat")){
            // The chat tab pops the same way as home and favoritos, with size 1 falling through to
            // the default Back.
            ArrayList<String> listchat=globalVar.getTaglistchat();
            if(listchat.size()==1){
                super.onBackPressed();
            }else{
                final String tag=listchat.get(listchat.size()-1);
                final String tag1=listchat.get(listchat.size()-2);
                FragmentManager fragmentManager = getSupportFragmentManager();
                transaction = manager.beginTransaction();
                transaction.hide(fragmentManager.findFragmentByTag(tag)).show(fragmentManager.findFragmentByTag(tag1)).commit();
                setTitle(tag1);
                ArrayList<String> list3=globalVar.getTaglistchat();
                list3.remove(list3.size()-1);
                globalVar.setTaglistchat(list3);
            }
        }
    }

    /**
     * Required by the listener passed to enableAutoManage. The body is empty, so connection
     * failures reported through it trigger no action here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
