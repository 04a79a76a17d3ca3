/*
 * Handles Firebase Cloud Messaging. Each incoming message with a notification payload becomes a
 * system notification showing its title, body and optional picture, and tapping it opens
 * Principal_screen. Each refreshed registration token is posted to the app server along with the
 * user id held in Globales, through the shared Volley queue. The picture is downloaded
 * synchronously inside onMessageReceived before the notification is built.
 */
package com.dravomex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Mifirebasemessagindservice extends FirebaseMessagingService {
    public Mifirebasemessagindservice() {
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Only messages that carry a notification payload are shown; data-only messages end here
        // with nothing posted.
        if (message.getNotification() == null) return; // un mensaje solo de datos no trae nada que mostrar
        String messageBody=message.getNotification().getBody();
        Uri messageImage=message.getNotification().getImageUrl();
        String messageTitle=message.getNotification().getTitle();
        // When there is no image, null reaches getBitmapfromUrl, where new URL(null) throws and is
        // caught, so the bitmap is null and the notification has no large icon or picture.
        Bitmap bitmapnewimage=getBitmapfromUrl(messageImage != null ? messageImage.toString() : null);
        String CHANNEL_ID = "asdsadfsa";

        NotificationManager manager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            NotificationChannel serviceChannel=new NotificationChannel(
                    CHANNEL_ID,
                    "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager2=getSystemService(NotificationManager.class);
            manager2.createNotificationChannel(serviceChannel);
        }

        // The builder uses the channel id that Globales registers at process start.
        NotificationCompat.Builder notificacion =new NotificationCompat.Builder(this,Globales.CHANNEL_ID);
        Intent nextscreen=new Intent(this, Principal_screen.class);
        // Request code 0 with no flags gives every notification the same PendingIntent to
        // Principal_screen.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,nextscreen,0);
        notificacion.setAutoCancel(true)
        .setDefaults(Notification.DEFAULT_ALL)
        .setWhen(System.currentTimeMillis())
        .setSmallIcon(R.mipmap.ic_launcher)
        .setLargeIcon(bitmapnewimage)
        .setStyle(new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmapnewimage)
                .bigLargeIcon(null))
        .setContentText(messageBody)
        .setContentTitle(messageTitle)
        .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true);
        // A random id gives each message its own notification entry instead of replacing the
        // previous one; only two equal random ids would overwrite each other.
        manager.notify(new Random().nextInt(),notificacion.build());

    }

    @Override
    public void onNewToken(String s) {
        Log.d("tehsad", "Refreshed token: " + s);
        // Each new token is sent to the server as soon as it arrives; a failure is only printed,
        // and nothing retries.
        sendtokentoserver(s);
    }
    /**
     * Returns null on any failure, such as a bad URL, a network error or an undecodable image, so
     * callers must accept a missing picture.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
    /**
     * Posts the token as form fields; the response and any error are only printed.
     */
    private void sendtokentoserver(final String token) {
        String url = "http://delivery.example:8080/addtoken";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        System.out.println(error);
                    }
                }
        )  {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the request body, so the user id is
                // whatever Globales holds at send time, null if it was never set.
                params.put("userid", Globales.getUserId_2());
                params.put("token", token);
                return params;
            }

        };
        // Uses the one process-wide queue from Globales rather than creating a new queue for each
        // token.
        RequestQueue mRequestQueue = Globales.getRequestQueue(getApplicationContext());
        mRequestQueue.add(stringRequest);
    }
}
