/*
 * Background service that asks the server for a user's notification count and posts a system
 * notification when the count is higher than the last one seen. onCreate sets the last count to
 * "0" and caches the user id and the notification manager, and each onStartCommand sends one POST
 * for the user id in the intent extras. The response listener compares and then stores the count
 * in the notify field, so a notification appears only when the count rises from one start command
 * to the next. onDestroy starts the service again with the cached user id.
 */
package com.dravomex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class theservice extends Service {

    Globales globales;
    Context context;
    String notify;
    String userid;
    Intent theintent;
    NotificationManager notificationManager;

    public theservice() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        // A baseline of "0" makes the first positive count notify: replies of 3, 3, 5 notify on
        // the first and third only.
        notify = "0";
        context = this;
        super.onCreate();
        globales = (Globales) getApplicationContext();
        // This field is read from Globales and is the id onDestroy restarts with, not the one
        // carried in the intent.
        userid = globales.getUserId_2();
        notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This local shadows the field, so the request uses the intent extra; the intent must
        // carry extras or getExtras returns null.
        String userid = intent.getExtras().getString("userid");
        System.out.println(userid);
        Log.d(VolleyLog.TAG,userid);
        startsearching(userid);
        theintent = intent;
        return START_REDELIVER_INTENT; // tras matar el proceso se reinicia con su intent y su userid
    }

    private void startsearching(String userid){
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://delivery.example:8080/notify/"+userid,
            new Response.Listener<String>() {
                // The response must be plain decimal integer text, or Integer.valueOf throws
                // inside the listener.
                @Override
                public void onResponse(String response) {
                    // Notify only when the server count has grown since the last check
                    if (Integer.valueOf(response) > Integer.valueOf(notify)){
                        NotificationCompat.Builder notificator=new NotificationCompat.Builder(context,Globales.CHANNEL_ID);
                        Intent goin = new Intent(context,Principal_screen.class);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,goin,0);

                        // The count is kept in the shared object so the check after queuing can
                        // print it on a later start.
                        globales.setPrueba(response);

                        notificator.setAutoCancel(true)
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentText("Tienes mensajes nuevos")
                            .setContentTitle("El mandao")
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setCategory(Notification.CATEGORY_MESSAGE)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true);

                        // A random id keeps each notification separate instead of replacing the
                        // previous one.
                        notificationManager.notify(new Random().nextInt(), notificator.build());
                        notify = response;
                    }else{
                        // A lower count still becomes the baseline, so replies 5, 2, 3 notify on
                        // the 5 and again on the 3.
                        notify = response;
                    }

                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The user id travels in the URL path, and the body always carries id set to the
                // fixed value "r".
                params.put("id","r");
                return params;
            }
        };

        RequestQueue queue = Globales.getRequestQueue(getApplicationContext());
        queue.add(stringRequest);

        // Volley delivers the response asynchronously, so this prints the value stored by an
        // earlier response, not by the request just queued.
        if (globales.getPrueba() != null){
            System.out.println(globales.getPrueba());
        }

    }

    @Override
    public void onDestroy() {
        // The restart uses the user id cached in onCreate from Globales, not the extra from the
        // last intent.
        super.onDestroy();
        // Restart itself so polling keeps running
        startService(new Intent(this, theservice.class).putExtra("userid", userid));

    }
}
