/*
 * Builds the account screen, which shows the signed-in user's name, email and server-hosted photo,
 * with pull-to-refresh, photo upload, sign-out and contact shortcuts. Shared state lives in the
 * Globales application object: user id, request queue, sign-in client and per-section tag lists. A
 * new photo flows from the setimage click to SelectFile, then onActivityResult encodes it and
 * setimagenprofile posts it. Sign-out runs signout, then sendtokentoserver with an empty token,
 * then goLogInScreen once the server answers. Long-pressing the photo fetches the driver list and
 * opens the drivers screen when the user's id is in it.
 */
package com.dravomex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the connection-failure listener only to satisfy the Google API client contract;
 * onConnectionFailed below takes no action.
 */
public class Fragment4 extends Fragment implements GoogleApiClient.OnConnectionFailedListener {



    TextView Email,Name;
    Button signout;

    /**
     * Volley queue obtained from Globales so requests from every screen share one queue.
     */
    private RequestQueue queue;
    FragmentTransaction transaction;
    /**
     * Application object cast from the activity's application context; it holds the user data and
     * the tag lists used by the refresh logic.
     */
    Globales globalVar;
    /**
     * Reused for each refresh transaction; a new transaction is begun every time, so no state
     * carries over between refreshes.
     */
    FragmentTransaction thetransaction2;
    FragmentManager manager;
    SwipeRefreshLayout swipe;

    /**
     * Taken from Globales rather than built here, so sign-out acts on the same client the login
     * flow connected.
     */
    public GoogleApiClient googleApiClient;
    TextView setimage,driverid;

    CircleImageView circleImageView;

    /**
     * Holds the picked image only while it is compressed; it is cleared right after compression.
     */
    Bitmap bitmap;

    ProgressBar progressBar;

    ImageView whatsapp,facebook,instagram,gmail;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_fragment4, container, false);



        // The horizontal progress bar is created in code and pinned to the top of this container,
        // full width.
        RelativeLayout ll = view.findViewById(R.id.progressrela);

        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(getActivity().getApplicationContext(),
                null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(lparams);
        // Progress steps 25, then 50 in setImagen, then 100 all run synchronously during
        // onCreateView, before the view is returned.
        progressBar.setProgress(25);
        ll.addView(progressBar);


        instagram=view.findViewById(R.id.instagram);
        clickinstagram();

        facebook=view.findViewById(R.id.facebook);
        clickfacebook();

        whatsapp=view.findViewById(R.id.whatsapp);
        clickwhatsapp();

        gmail=view.findViewById(R.id.gmail);
        clickemail();


        getActivity().setTitle("Cuenta");

        // The queue and the cast both require the application class to be Globales, or the cast
        // throws ClassCastException.
        queue = Globales.getRequestQueue(getActivity().getApplicationContext());
        globalVar=(Globales) getActivity().getApplicationContext();
        ArrayList<String> listtag= globalVar.getTaglistaccount();

        // Every view creation pushes "account" onto the account tag list; the refresh handler pops
        // the last entry and re-attaches the fragment with that tag, so the two must stay paired.
        listtag.add("account");
        globalVar.setTaglistaccount(listtag);
        String userphotourl= globalVar.getUserPhotourl();
        setimage=view.findViewById(R.id.setimage);
       circleImageView=view.findViewById(R.id.Imagencircle);
       // Padding is 5 dp converted to pixels, so the inset looks the same across screen densities.
       circleImageView.setPadding(dpToPx(5),dpToPx(5),dpToPx(5),dpToPx(5));

        setimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SelectFile();

            }
        });
        signout=view.findViewById(R.id.signout);


       // The second argument is not used to build the URL; setImagen derives the image path from
       // the user id.
       setImagen(circleImageView,userphotourl);






        driverid=view.findViewById(R.id.driverid);
        Name=view.findViewById(R.id.name);
        Email=view.findViewById(R.id.email);

        Name.setText(globalVar.getUserName());
        Email.setText(globalVar.getUserEmail());

        // Long-pressing the name writes the user id into the driverid view; returning false lets
        // other long-click handling continue.
        Name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                driverid.setText(globalVar.getUserId_2());
                return false;
            }
        });





        swipe = view.findViewById(R.id.swipe);
        signout = view.findViewById(R.id.signout);
        // Only installs the swipe listener; nothing refreshes until the user pulls.
        Refrescar();

        googleApiClient = globalVar.getGoogleApiClient();



        signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signout(view);
            }
        });

        circleImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
            getuser(globalVar.getUserId_2());
                return false;
            }
            // Loads the full driver list and compares each entry's "id" to the user id, opening
            // the drivers screen on a match.
            private void getuser(final String userid) {



                globalVar = (Globales) getActivity().getApplicationContext();
                globalVar.getUserId_2();

                // One-element array so the anonymous listener can set the flag while the reference
                // stays effectively final.
                final boolean[] isdriver = {false};
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                        "http://api.example:8080/getdrivers", null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The response may arrive after the fragment is detached, when
                                // getActivity() is null and starting an activity would fail.
                                if (getActivity() == null) return;
                                try {
                                    JSONArray array_drivers = response.getJSONArray("drivers");
                                    for (int i = 0; i < array_drivers.length(); i++) {
                                        JSONObject object_driver = array_drivers.getJSONObject(i);
                                        String id = object_driver.getString("id");
                                        System.out.println(id);
                                        System.out.println(userid);
                                        // The loop stops at the first match, leaving true;
                                        // otherwise each mismatch leaves false. With ids "7","12"
                                        // and userid "12", the first pass sets false and the
                                        // second sets true and breaks.
                                        if (id.equals(userid)){

                                            isdriver[0] =true;
                                            break;
                                        }else
                                        {
                                            isdriver[0]=false;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (isdriver[0] ==true){


                                    // Records the driver result in Globales before launching, so
                                    // the drivers screen can read it.
                                    globalVar.setDriversresponse(true);
                                    Intent intent = new Intent(getContext(),drivers.class);
                                    // NO_HISTORY keeps the drivers screen off the back stack once
                                    // the user leaves it.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);



                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detached-fragment guard as above, needed because the toast uses
                        // getActivity().
                        if (getActivity() == null) return;
                        Log.e("Volley", "ERROR");
                        error.printStackTrace();
                        Toast.makeText(getActivity().getApplicationContext(),"Revisa tu conexion a internet",Toast.LENGTH_SHORT).show();
                    }
                });
                queue.add(jsonObjectRequest);

            }
        });


        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);

        return view;
    }




    /**
     * Sets up a send intent with the contact address prefilled in EXTRA_EMAIL; the chooser lets
     * the user pick among apps that accept the rfc822 type.
     */
    private void clickemail() {

        gmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] addresses = new String[]{
                        "contact@shop.example"};

                Intent emailIntent = new Intent(Intent.ACTION_SEND);

                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL      , addresses);
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser ( emailIntent, "Email "));


            }
        });
    }


    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the link opens
     * only if the app is installed; otherwise the tap just logs the exception.
     */
    private void clickwhatsapp() {
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String toNumber = "+000 00000000";
                String url = "https://api.whatsapp.com/send?phone="+toNumber ;
                try {
                    PackageManager pm = getContext().getPackageManager();
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Tries the app's own URI scheme first; if no activity handles it, startActivity throws and
     * the catch opens the web page instead.
     */
    private void clickfacebook() {
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "000000000000000"));
                    startActivity(intent);
                }catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + "example-page-000000000000000"));
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The package lookup only chooses the URL form: the "_u/" path when the app is installed, the
     * plain web profile when the lookup throws.
     */
    private void clickinstagram() {
        instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context=getActivity();
                Intent intent = null;
                try {
                    // get the Instagram app if possible
                    context.getPackageManager().getPackageInfo("com.instagram.android", 0);
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" +"example_account"));
                } catch (Exception e) {

                    intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/" + "example_account"));
                }
                // Started from the activity context, which is why the fragment must be attached
                // when tapped.
                context.startActivity(intent);

            }
        });
    }


    /**
     * Loads the photo from the server path built from the user id, falling back to default_img on
     * any load error.
     */
    private void setImagen(CircleImageView circleImageView,String UserPhotoUrl) {

        String url= "http://api.example:8080/Images/"+""+globalVar.getUserId_2()+".jpg";
        Picasso.get()
                .load(url)
                .error(R.drawable.default_img)
                .fit()
                .centerCrop()
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .into(circleImageView);

        progressBar.setProgress(50);

    }

    /**
     * Signs out through the shared client; the server token is cleared only after sign-out
     * succeeds, and a failure just shows a toast and keeps the session.
     */
    public void signout(View v) {
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        if (status.isSuccess()) {

                            // clear the token on the server
                            sendtokentoserver("");
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(),"Problema al cerrar sesion",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Posts the user id and token as form parameters; an empty token is what sign-out sends.
     * Navigation to login happens only in the success listener, so a network error leaves the user
     * on this screen.
     */
    private void sendtokentoserver(final String token) {



        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example:8080/addtoken", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Detached-fragment guard; goLogInScreen needs the activity to start the login
                // screen.
                if (getActivity() == null) return;



                System.out.println(response);


                goLogInScreen();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                    System.out.println(error);
                    Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Reads the user id through the static accessor at request time, when Volley
                // builds the body, not when the request is created.
                params.put("userid",Globales.getUserId_2());
                params.put("token", token);
                return params;
            }
        };
        RequestQueue requestQueue = Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(request);

    }

    /**
     * setFlags replaces any flags with NO_HISTORY, then addFlags ORs in the task flags; NEW_TASK
     * with CLEAR_TASK starts login in a fresh task, so Back cannot return to signed-in screens.
     */
    private void goLogInScreen() {
        Intent intent = new Intent(getActivity(), LoginActivuty.class);
        // To clean up all activities
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * Opens the gallery picker; request code 1 is the value onActivityResult checks to recognize
     * this result.
     */
    private void SelectFile() {

        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 1);

    }

    /**
     * Posts the user id and the Base64 image string as form fields, then shows the server's
     * response text as a toast.
     */
    private void setimagenprofile(final String bmp) {



        StringRequest request = new StringRequest(Request.Method.POST, "http://api.example:8080/setimagenprofile", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;


                Toast.makeText(getContext(),response,Toast.LENGTH_LONG).show();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(globalVar, "Revisa tu conexion a internet", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id",globalVar.getUserId_2());
                params.put("imagen", bmp);
                return params;
            }
        };
        RequestQueue requestQueue = Globales.getRequestQueue(getActivity().getApplicationContext());
        requestQueue.add(request);

    }


    /**
     * Scales by display density and rounds to the nearest pixel: 5 dp at density 2.0 gives 10 px,
     * and at 1.5 gives 7.5, rounded to 8.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    /**
     * Required by the listener interface; a failed connection is not handled here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1 with non-null data are processed; the picked URI comes
        // from data.getData().
        if (requestCode == 1) {
            if (data != null) {
                Uri imgeUri = data.getData();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imgeUri);
                    ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                    // Quality 10 on the 0–100 JPEG scale gives a small payload for the form POST.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,10,byteArrayOutputStream);

                    bitmap=null;
                    byte[] bytearray=byteArrayOutputStream.toByteArray();
                    // Base64.DEFAULT inserts line breaks in the output, so the server must accept
                    // wrapped Base64.
                    String img_string= Base64.encodeToString(bytearray,Base64.DEFAULT);


                    setimagenprofile(img_string);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Installs the pull-to-refresh handler, which after 2000 ms re-creates the top fragment of
     * whichever section Globales says is current.
     */
    private void Refrescar() {

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delay means the fragment may be gone by the time this runs; without
                        // this guard the application-context lookup would fail.
                        if (getActivity() == null) return;
                        swipe.setRefreshing(true);
                        globalVar =(Globales) getActivity().getApplicationContext();
                        // The section name must be non-null, since equals is called on it; an
                        // unknown name skips every branch and only the spinner is cleared.
                        String alreadytaked=globalVar.getCp();

                        if (alreadytaked.equals("home")){
                            ArrayList<String> listtag= globalVar.getTaglist();
                            // The tag list must be non-empty, or get(size-1) throws. The top tag
                            // is read, then removed, and detach followed by attach on the same
                            // fragment rebuilds its view.
                            String tag=listtag.get(listtag.size()-1);
                            FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                            ArrayList<String> listtag2= globalVar.getTaglist();
                            listtag2.remove(listtag2.size()-1);

                            globalVar.setTaglist(listtag2);

                            thetransaction2=fragmentManager.beginTransaction();
                            thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                        }else if (alreadytaked.equals("account")){


                            ArrayList<String> listtag= globalVar.getTaglistaccount();
                            String tag=listtag.get(listtag.size()-1);
                            FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                            ArrayList<String> listtag2= globalVar.getTaglistaccount();
                            listtag2.remove(listtag2.size()-1);

                            globalVar.setTaglistaccount(listtag2);

                            thetransaction2=fragmentManager.beginTransaction();
                            thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                        }else if (alreadytaked.equals("favoritos")) {

                            ArrayList<String> listtag = globalVar.getTaglistfavoritos();
                            String tag = listtag.get(listtag.size() - 1);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            ArrayList<String> listtag2 = globalVar.getTaglistfavoritos();
                            listtag2.remove(listtag2.size() - 1);

                            globalVar.setTaglistfavoritos(listtag2);

                           thetransaction2 = fragmentManager.beginTransaction();
                            thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                        }else if (alreadytaked.equals("shopcart")) {

                        ArrayList<String> listtag = globalVar.getTaglistshopcart();
                        String tag = listtag.get(listtag.size() - 1);
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        ArrayList<String> listtag2 = globalVar.getTaglistshopcart();
                        listtag2.remove(listtag2.size() - 1);

                        globalVar.setTaglistshopcart(listtag2);

                         thetransaction2 = fragmentManager.beginTransaction();
                        thetransaction2.detach(fragmentManager.findFragmentByTag(tag)).attach(fragmentManager.findFragmentByTag(tag)).commit();

                    }


                        // Runs after the commit is queued, not after it completes, because commit
                        // is asynchronous.
                        swipe.setRefreshing(false);
                    }
                }, 2000);
            }
        });


    }
}
