/*
 * Drives the app's two background services under Robolectric and reads what they post through the
 * shadow NotificationManager. The first test seeds an order taken by driver-1 with one chat
 * message and starts theservice for user u13. It then checks that each new message yields one more
 * notification, that onStartCommand asks for redelivery, and that destroying the service queues a
 * fresh start of itself. The second test feeds a push message and a new token to the messaging
 * service, then checks the notification shown and the token stored for u14.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class BackgroundTest extends AppTestBase {

    /**
     * Returns every notification posted so far, in the order the shadow recorded them; tests index
     * into this list, so an extra notification posted first would shift get(0).
     */
    static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theServiceTellsOfNewMessagesAndRestartsItself() throws Exception {
        // Creates order 1 for u13, has driver-1 take it, and posts a first message from the
        // driver; the service has nothing to report until all three exist.
        call("POST", "/getpurchase", "food[0]", "Pan", "rest[0]", "Super_Uno", "num", "1", "latitud", "1", "longitud", "2", "userid", "u13");
        call("POST", "/getpurchasedriver", "id", "1", "driverid", "driver-1");
        call("POST", "/sendmessage", "orderid", "1", "de", "driver-1", "mensaje", "Llegando");
        Globales.setUserId("u13");
        ServiceController<theservice> service = Robolectric.buildService(theservice.class, new Intent().putExtra("userid", "u13"));
        service.create().startCommand(0, 1);
        // The service fetches over the network, so the looper is idled until the first
        // notification lands instead of asserting at once.
        idleUntil(() -> !notifications().isEmpty());
        assertEquals("Tienes mensajes nuevos", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // after the system kills the process it starts the service again with this same intent, not with none
        assertEquals(android.app.Service.START_REDELIVER_INTENT, service.get().onStartCommand(new Intent().putExtra("userid", "u13"), 0, 2));
        call("POST", "/sendmessage", "orderid", "1", "de", "driver-1", "mensaje", "Ya llegue");
        // A later start command with a new startId makes the service check again; the second
        // message must add exactly one notification, for a total of 2.
        service.startCommand(0, 3);
        idleUntil(() -> notifications().size() > 1);
        assertEquals(2, notifications().size());

        service.destroy();
        // getNextStartedService consumes the start request that destroy left behind; starting a
        // new controller with that intent shows it is usable.
        Intent restart = shadowOf(app()).getNextStartedService();
        assertEquals(theservice.class.getName(), restart.getComponent().getClassName());
        Robolectric.buildService(theservice.class, restart).create().startCommand(0, 1);
    }

    @Test
    public void aPushMessageBecomesANotificationAndANewTokenGoesToTheServer() throws Exception {
        Globales.setUserId("u14");
        Mifirebasemessagindservice service = Robolectric.setupService(Mifirebasemessagindservice.class);
        service.onMessageReceived(new RemoteMessage("Oferta", "Pizza 2x1", "http://api.example:8080/Images/pizza.jpg"));
        Notification shown = notifications().get(0);
        assertEquals("Oferta", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Pizza 2x1", shown.extras.getString(Notification.EXTRA_TEXT));
        // The image address in the message becomes a picture in the expanded notification.
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));

        service.onNewToken("token-nuevo");
        // onNewToken sends the token in the background for the user set above, so the test waits
        // until the backend holds a token for u14.
        idleUntil(() -> backend.token("u14") != null);
        assertEquals("token-nuevo", backend.token("u14"));
    }
}
