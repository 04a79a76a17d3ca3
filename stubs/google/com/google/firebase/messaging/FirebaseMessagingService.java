// Stand-in for Firebase (stubs/, named in the README): Firebase only talks to Google's servers, which no
// machine here reaches.
// Whoever plays Google's servers (in tests, the test) hands a message to onMessageReceived and a new
// token to onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }

    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}
}
