/*
 * Covers the driver side of an order and the chat between buyer and driver. next consumes the
 * activity a screen just started, checks its class and builds it from that intent. chatTab opens
 * the chat tab for a signed-in user, and say types into the open chat, sends and waits for the
 * message to appear with the "Yo: " prefix. The tests cover a driver taking an order and both
 * sides chatting, a second driver refused an order already taken, and a picture sent in the chat
 * opening on the other side.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DriverChatTest extends AppTestBase {

    /**
     * Building from the started intent keeps its extras; a class other than the expected one fails
     * here instead of later with a cast error.
     */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Principal_screen chatTab(String user) throws Exception {
        Principal_screen home = home(user);
        ((BottomNavigationView) home.findViewById(R.id.navView)).setSelectedItemId(R.id.Buscar);
        return home;
    }

    static void say(Principal_screen home, String text) throws Exception {
        ((EditText) home.getSupportFragmentManager().findFragmentByTag("Eachchat").getView().findViewById(R.id.mensaje)).setText(text);
        tap(home, "Enviar");
        waitFor(home, "Yo: " + text);
    }

    @Test
    public void aDriverTakesTheOrderAndBothSidesChat() throws Exception {
        call("POST", "/getpurchase", "food[0]", "Hamburguesa", "rest[0]", "La_Casa", "num", "1", "latitud", "8.4", "longitud", "-82.4", "userid", "u12");
        Principal_screen driverApp = AccountTest.accountTab("driver-1");
        // A long press on the round account picture opens the driver's order list.
        driverApp.findViewById(R.id.Imagencircle).performLongClick();
        // peek leaves the intent in place so next can consume it; the start happens only after a
        // request returns, hence the wait.
        idleUntil(() -> shadowOf(driverApp).peekNextStartedActivity() != null);
        drivers list = next(driverApp, drivers.class);
        // Picking an order copies its position into Globales before the place screen opens.
        tap(list, "Pedido 1: Hamburguesa (La_Casa)");
        assertEquals("8.4", Globales.getFordriverlat());
        locationfordriver place = next(list, locationfordriver.class);
        tap(place, "Tomar pedido");
        // Taking the order finishes the place screen once the backend accepts it, and the chat is
        // then listed for driver-1.
        idleUntil(() -> place.isFinishing());
        untilBackend("/getchats/driver-1", "{\"orderid\":\"1\",\"userid\":\"u12\",\"driverid\":\"driver-1\"}");

        Principal_screen driverChat = chatTab("driver-1");
        // The driver sees this order's chat labelled with "(conductor)", and the buyer sees the
        // same chat as "Pedido 1".
        tap(driverChat, "Pedido 1 (conductor)");
        say(driverChat, "Voy en camino");
        assertEquals("1", call("POST", "/notify/u12", "id", "r"));

        Principal_screen buyerChat = chatTab("u12");
        tap(buyerChat, "Pedido 1");
        // Messages from the other side carry the "Conductor: " or "Cliente: " prefix instead of
        // "Yo: ".
        waitFor(buyerChat, "Conductor: Voy en camino");
        say(buyerChat, "Gracias");
    }

    @Test
    public void aTakenOrderIsRefusedToAnotherDriver() throws Exception {
        call("POST", "/getpurchase", "food[0]", "Pan", "rest[0]", "Super_Uno", "num", "1", "latitud", "8.4", "longitud", "-82.4", "userid", "u12");
        call("POST", "/getpurchasedriver", "id", "1", "driverid", "driver-1");
        home("driver-2");
        // Globales is filled by hand instead of through the order list, so the place screen can be
        // built without an intent.
        Globales.setFordriverorder("1");
        Globales.setFordriverlat("8.4");
        Globales.setFordriverlng("-82.4");
        locationfordriver place = Robolectric.buildActivity(locationfordriver.class).setup().get();
        tap(place, "Tomar pedido");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // driver-1 already took order 1, so driver-2 gets this toast.
        assertEquals("Pedido tomado por otro conductor", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPictureSentInTheChatOpensFullWidthOnTheOtherSide() throws Exception {
        call("POST", "/getpurchase", "food[0]", "Pan", "rest[0]", "Super_Uno", "num", "1", "latitud", "8.4", "longitud", "-82.4", "userid", "u12");
        call("POST", "/getpurchasedriver", "id", "1", "driverid", "driver-1");
        Principal_screen buyerChat = chatTab("u12");
        tap(buyerChat, "Pedido 1");
        tap(buyerChat, "Imagen");
        // A 600 by 400 picture is picked; once sent, its message row shows only "Yo:".
        pickPicture(buyerChat, 600, 400);
        waitFor(buyerChat, "Yo:");

        Principal_screen driverChat = chatTab("driver-1");
        tap(driverChat, "Pedido 1 (conductor)");
        waitFor(driverChat, "Cliente:");
        LinearLayout messages = driverChat.getSupportFragmentManager().findFragmentByTag("Eachchat").getView().findViewById(R.id.LLget);
        // Clicking child 1 of the message list opens the picture, and the activity it starts must
        // be everyimagen.
        messages.getChildAt(1).performClick();
        everyimagen screen = next(driverChat, everyimagen.class);
        ImageView shown = screen.findViewById(65115);
        // The 600-pixel-wide picture is shown scaled to a width of 300.
        assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aPictureAlready300PixelsWideIsShownAsItIs() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 300 by 200 JPEG is encoded in Base64 and placed in Globales, which everyimagen
        // reads for the picture to show.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Globales.setActualimg(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT));
        everyimagen screen = Robolectric.buildActivity(everyimagen.class).setup().get();
        ImageView shown = screen.findViewById(65115);
        // A picture already 300 wide is shown as it is, and the bitmap in the view must still be
        // usable rather than recycled.
        assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
    }
}
