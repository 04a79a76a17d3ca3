/*
 * Serves as the app's Application object. At process start it registers a notification channel;
 * otherwise it holds process-wide state in static fields that screens and services read and write
 * through plain getters and setters. The map screens store a chosen position in latitud and
 * longitud. The messaging service reads the user id, the channel id and the shared Volley queue
 * from here. Every value lasts only as long as the process and starts as null or false until some
 * caller sets it, so readers must allow for those defaults; nothing is checked or copied on the
 * way in or out.
 */
package com.dravomex;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

 /**
  * Because the fields are static, state is shared even when reached through an instance such as
  * the cast the map screens make on getApplicationContext(); only the notification manager belongs
  * to the instance itself.
  */
 public class Globales extends Application {
    /**
     * Holds whatever client the caller passes to setGoogleApiClient; this class never builds or
     * connects one.
     */
    public static GoogleApiClient googleApiClient;
    /**
     * The messaging service reads UserId through getUserId_2 when it posts a refreshed token, so
     * the token request carries whatever this holds at that moment, null if setUserId has not run
     * yet.
     */
    public static String UserName, UserEmail, UserId, UserPhotourl, prueba;
    public static String  Comida_actual;
    public static String  Restaurante_actual;
    /**
     * Title strings are only stored and handed back; nothing here fills them in.
     */
    public static String iniciotitle, favoritotitle, chattitle, cuentatitle, carritotitle, comida_favorites;

    public static String cp;
    /**
     * These hold fragment instances exactly as given, so one screen can leave another a fragment
     * to return to; each is null until its setter runs.
     */
    public static Fragment backfavorites, fragmentBackhome;
    public static Fragment home;
    public static Fragment hidetag;

    public static String tag;

    /**
     * The chat flags start false and change only through their setters, so a reader cannot tell
     * "never set" from "set to false".
     */
    public static boolean inuserchat, inusereverychat, driversresponse;
    public static boolean indrivereverychat, indriverchat;

    public static Fragment Backhome;
    public static Fragment Favorites;
    /**
     * The taxi coordinates are stored separately from latitud and longitud, and the map screens
     * write only the latter pair.
     */
    public static String Lattaxi;
    public static String Lngtaxi;

    public static boolean rebootchat;
    public static String listaactual;

    /**
     * The tag-list setters store the caller's list itself and the getters return that same object,
     * so adding to a list through one caller changes what every other reader sees.
     */
    public static ArrayList<String> taglist;
    public static ArrayList<String> taglistfavoritos;
    public static ArrayList<String> taglistaccount;
    public static ArrayList<String> taglistshopcart;

    /**
     * Both map screens write these in confirm as Double.toString output, for example 10.5 becomes
     * "10.5", or null when the user confirms before any position is known.
     */
    public static String latitud;
    public static String longitud;

    public static String forchatusername;
    public static String forchatorderid;
    public static String forchatuserid;
    public static String forchatdriverid;

    public static String fordriverorder;
    public static String fordriverlat;
    public static String fordriverlng;
    public static ArrayList<String> taglistchat;
    /**
     * buyNombre and buyPlace are two independent lists; nothing here keeps their lengths or order
     * in step.
     */
    public static ArrayList<String> buyNombre;
    public static ArrayList<String> buyPlace;
    public static String actualimg;
    public static RequestQueue requestQueue;

    /**
     * These three flags start false and are separate, so setting one leaves the other two
     * unchanged.
     */
    public static boolean principalstate, principalstatecart, principalstatefavorite;
    public static String actualprodfavorites;
    public static String actuallistfavorites;
    public static String productoactual;

    public static boolean loginselect;
    public static String favorites_restaurante;


    /**
     * Id of the channel registered in Createnotificationchannel; the messaging service builds its
     * notifications with this same id.
     */
    public static final String CHANNEL_ID = "servicechannel";

    /**
     * Set only when the channel is created on API 26 or later, so on older devices, or before
     * onCreate runs, getManager returns null.
     */
    NotificationManager manager;

    @Override
    public void onCreate() {
        // The framework requires the superclass onCreate to run before any app setup.
        super.onCreate();
        // Registering here, at process start, means the channel exists before any service or
        // screen posts a notification.
        Createnotificationchannel();
                }

    private void Createnotificationchannel() {
        // Notification channels exist only from Android O (API 26); older versions post without
        // one, so the whole block is skipped there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel serviceChannel=new NotificationChannel(
                    CHANNEL_ID,
                    "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager=getSystemService(NotificationManager.class);
            // Registering an id that already exists does not create a second channel, so this can
            // run on every process start.
            manager.createNotificationChannel(serviceChannel);
            // Stores the same system manager in the instance field, which getManager then returns.
            setManager(manager);

        }

    }

    public static String getLattaxi() {
        return Lattaxi;
    }

    public static void setLattaxi(String lattaxi) {
        Lattaxi = lattaxi;
    }

    public static String getLngtaxi() {
        return Lngtaxi;
    }

    public static void setLngtaxi(String lngtaxi) {
        Lngtaxi = lngtaxi;
    }

    public static boolean isLoginselect() {
        return loginselect;
    }

    public static void setLoginselect(boolean loginselect) {
        Globales.loginselect = loginselect;
    }

    // One request queue for the whole app: each new queue starts worker threads that are never stopped
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Returns null until Createnotificationchannel has stored a manager, which happens only on API
     * 26 or later.
     */
    public NotificationManager getManager() {
        return manager;
    }

    public void setManager(NotificationManager manager) {
        this.manager = manager;
    }

    public static String getPrueba() {
        return prueba;
    }

    public static void setPrueba(String prueba) {
        Globales.prueba = prueba;
    }

    public static String getIniciotitle() {
        return iniciotitle;
    }

    public static void setIniciotitle(String iniciotitle) {
        Globales.iniciotitle = iniciotitle;
    }

    public static String getFavoritotitle() {
        return favoritotitle;
    }

    public static void setFavoritotitle(String favoritotitle) {
        Globales.favoritotitle = favoritotitle;
    }

    public static String getChattitle() {
        return chattitle;
    }

    public static void setChattitle(String chattitle) {
        Globales.chattitle = chattitle;
    }

    public static String getCuentatitle() {
        return cuentatitle;
    }

    public static void setCuentatitle(String cuentatitle) {
        Globales.cuentatitle = cuentatitle;
    }

    public static String getCarritotitle() {
        return carritotitle;
    }

    public static void setCarritotitle(String carritotitle) {
        Globales.carritotitle = carritotitle;
    }

    public static boolean isRebootchat() {
        return rebootchat;
    }

    public static void setRebootchat(boolean rebootchat) {
        Globales.rebootchat = rebootchat;
    }

    public static String getActualimg() {
        return actualimg;
    }

    public static void setActualimg(String actualimg) {
        Globales.actualimg = actualimg;
    }

    public static boolean isInuserchat() {
        return inuserchat;
    }

    public static void setInuserchat(boolean inuserchat) {
        Globales.inuserchat = inuserchat;
    }

    public static boolean isInusereverychat() {
        return inusereverychat;
    }

    public static void setInusereverychat(boolean inusereverychat) {
        Globales.inusereverychat = inusereverychat;
    }

    public static boolean isIndrivereverychat() {
        return indrivereverychat;
    }

    public static void setIndrivereverychat(boolean indrivereverychat) {
        Globales.indrivereverychat = indrivereverychat;
    }

    public static boolean isIndriverchat() {
        return indriverchat;
    }

    public static void setIndriverchat(boolean indriverchat) {
        Globales.indriverchat = indriverchat;
    }

    public static String getForchatusername() {
        return forchatusername;
    }

    public static void setForchatusername(String forchatusername) {
        Globales.forchatusername = forchatusername;
    }

    public static String getForchatorderid() {
        return forchatorderid;
    }

    public static void setForchatorderid(String forchatorderid) {
        Globales.forchatorderid = forchatorderid;
    }

    public static String getForchatuserid() {
        return forchatuserid;
    }

    public static void setForchatuserid(String forchatuserid) {
        Globales.forchatuserid = forchatuserid;
    }

    public static String getForchatdriverid() {
        return forchatdriverid;
    }

    public static void setForchatdriverid(String forchatdriverid) {
        Globales.forchatdriverid = forchatdriverid;
    }

    public static boolean isDriversresponse() {
        return driversresponse;
    }

    public static void setDriversresponse(boolean driversresponse) {
        Globales.driversresponse = driversresponse;
    }

    public static String getFordriverorder() {
        return fordriverorder;
    }

    public static void setFordriverorder(String fordriverorder) {
        Globales.fordriverorder = fordriverorder;
    }

    public static String getFordriverlat() {
        return fordriverlat;
    }

    public static void setFordriverlat(String fordriverlat) {
        Globales.fordriverlat = fordriverlat;
    }

    public static String getFordriverlng() {
        return fordriverlng;
    }

    public static void setFordriverlng(String fordriverlng) {
        Globales.fordriverlng = fordriverlng;
    }

    /**
     * As with the tag lists, this returns the stored list itself, not a copy.
     */
    public static ArrayList<String> getBuyNombre() {
        return buyNombre;
    }

    public static void setBuyNombre(ArrayList<String> buyNombre) {
        Globales.buyNombre = buyNombre;
    }

    public static ArrayList<String> getBuyPlace() {
        return buyPlace;
    }

    public static void setBuyPlace(ArrayList<String> buyPlace) {
        Globales.buyPlace = buyPlace;
    }

    /**
     * The chat tag list follows the same by-reference rule as the other tag lists.
     */
    public static ArrayList<String> getTaglistchat() {
        return taglistchat;
    }

    public static void setTaglistchat(ArrayList<String> taglistchat) {
        Globales.taglistchat = taglistchat;
    }

    public static String getLatitud() {
        return latitud;
    }

    public static void setLatitud(String latitud) {
        Globales.latitud = latitud;
    }

    public static String getLongitud() {
        return longitud;
    }

    public static void setLongitud(String longitud) {
        Globales.longitud = longitud;
    }

    public static String getActualprodfavorites() {
        return actualprodfavorites;
    }

    public static void setActualprodfavorites(String actualprodfavorites) {
        Globales.actualprodfavorites = actualprodfavorites;
    }

    public static String getActuallistfavorites() {
        return actuallistfavorites;
    }

    public static void setActuallistfavorites(String actuallistfavorites) {
        Globales.actuallistfavorites = actuallistfavorites;
    }

    public static String getProductoactual() {
        return productoactual;
    }

    public static void setProductoactual(String productoactual) {
        Globales.productoactual = productoactual;
    }

    public static ArrayList<String> getTaglistshopcart() {
        return taglistshopcart;
    }

    public static void setTaglistshopcart(ArrayList<String> taglistshopcart) {
        Globales.taglistshopcart = taglistshopcart;
    }

    public static ArrayList<String> getTaglistaccount() {
        return taglistaccount;
    }

    public static void setTaglistaccount(ArrayList<String> taglistaccount) {
        Globales.taglistaccount = taglistaccount;
    }

    /**
     * Returns the favorites tag list by reference, null until setTaglistfavoritos runs.
     */
    public static ArrayList<String> getTaglistfavoritos() {

        return taglistfavoritos;
    }

    public static void setTaglistfavoritos(ArrayList<String> taglistfavoritos) {
        Globales.taglistfavoritos = taglistfavoritos;
    }

    public static ArrayList<String> getTaglist() {
        return taglist;
    }

    public static void setTaglist(ArrayList<String> taglist) {
        Globales.taglist = taglist;
    }

    /**
     * fragmentBackhome and Backhome are separate fields; setting one through its setter leaves the
     * other unchanged.
     */
    public static Fragment getFragmentBackhome() {
        return fragmentBackhome;
    }

    public static void setFragmentBackhome(Fragment fragmentBackhome) {
        Globales.fragmentBackhome= fragmentBackhome;
    }

    public static Fragment getHidetag() {
        return hidetag;
    }

    public static void setHidetag(Fragment hidetag) {
        Globales.hidetag= hidetag;
    }

    public static String getTag() {
        return tag;
    }

    public static void setTag(String tag) {
        Globales.tag = tag;
    }

    public static String getListaactual() {
        return listaactual;
    }

    public static void setListaactual(String listaactual) {
        Globales.listaactual = listaactual;
    }

    public static boolean isPrincipalstatefavorite() {
        return principalstatefavorite;
    }

    public static void setPrincipalstatefavorite(boolean principalstatefavorite) {
        Globales.principalstatefavorite = principalstatefavorite;
    }

    public static boolean isPrincipalstatecart() {
        return principalstatecart;
    }

    public static void setPrincipalstatecart(boolean principalstatecart) {
        Globales.principalstatecart = principalstatecart;
    }

    public static boolean isPrincipalstate() {
        return principalstate;
    }

    public static void setPrincipalstate(boolean principalstate) {
        Globales.principalstate = principalstate;
    }

    /**
     * Favorites and backfavorites are two distinct fragment fields, each with its own getter and
     * setter.
     */
    public static Fragment getFavorites() {
        return Favorites;
    }

    public static void setFavorites(Fragment favorites) {
        Favorites = favorites;
    }

    public static String getFavorites_restaurante() {
        return favorites_restaurante;
    }

    public static void setFavorites_restaurante(String favorites_restaurante) {
        Globales.favorites_restaurante = favorites_restaurante;
    }

    public static String getComida_favorites() {
        return comida_favorites;
    }

    public static void setComida_favorites(String comida_favorites) {
        Globales.comida_favorites = comida_favorites;
    }

    public static Fragment getBackfavorites() {
        return backfavorites;
    }

    public static void setBackfavorites(Fragment backfavorites) {
        Globales.backfavorites = backfavorites;
    }

    public static String getCp() {
        return cp;
    }
    public static void setCp(String cp) {
        Globales.cp = cp;
    }

    public static GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public static String getUserName() {
        return UserName;
    }

    public static String getUserPhotourl() {
        return UserPhotourl;
    }

    public static void setUserPhotourl(String userPhotourl) {
        UserPhotourl = userPhotourl;
    }

    public static void setUserName(String userName) {
        UserName = userName;
    }

    public static String getUserEmail() {
        return UserEmail;
    }

    public static void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    /**
     * The only getter for UserId; it pairs with setUserId and is what the token upload calls.
     */
    public static String getUserId_2() {
        return UserId;
    }

    public static void setUserId(String userId) {
        UserId = userId;
    }
    public static void setGoogleApiClient(GoogleApiClient googleApiClient) {
        Globales.googleApiClient = googleApiClient;
    }

    public static String getComida_actual() {
        return Comida_actual;
    }

    public static void setComida_actual(String comida_actual) {
        Comida_actual = comida_actual;
    }

    public static String getRestaurante_actual() {
        return Restaurante_actual;
    }

    public static void setRestaurante_actual(String restaurante_actual) {
        Restaurante_actual = restaurante_actual;
    }

    /**
     * Unlike most accessors here, this pair and the home pair are instance methods, yet they write
     * static fields, so any Globales instance sees the same value.
     */
    public Fragment getBackhome() {
        return Backhome;
    }

    public void setBackhome(Fragment backhome) {
        Backhome = backhome;
    }

    public Fragment getHome() {
        return home;
    }

    public void setHome(Fragment home) {
        Globales.home = home;
    }
}
