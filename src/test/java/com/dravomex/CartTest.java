/*
 * Exercises the cart tab and checkout on the home screen against the backend. The cart helper
 * seeds one restaurant dish, one supermarket item and one errand for a user, opens the cart tab
 * and waits for it to load; check ticks a row's checkbox by way of its label. The tests cover
 * listing rows and deleting the checked ones, the empty cart and an empty selection, and checkout
 * at the current GPS position through MapsActivity1. They also cover picking a place at the centre
 * of MapsActivity2 and an order that fails while the backend is down.
 */
package com.dravomex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {

    /**
     * The three /setcart calls add one row of each type; the errand row sends the literal string
     * "null" for food, quantity and description. The method returns only after "Pedido especial",
     * the errand's label, is on screen.
     */
    static Principal_screen cart(String user) throws Exception {
        call("POST", "/setcart", "type", "restaurante", "id", user, "food", "Hamburguesa", "restaurant", "La_Casa", "cantidad", "2", "description", "");
        call("POST", "/setcart", "type", "supermercado", "id", user, "food", "Leche", "restaurant", "Super_Uno", "cantidad", "3", "description", "");
        call("POST", "/setcart", "type", "delivery", "id", user, "food", "null", "restaurant", "Pilas AA", "cantidad", "null", "description", "null");
        Principal_screen home = home(user);
        ((BottomNavigationView) home.findViewById(R.id.navView)).setSelectedItemId(R.id.shopcart);
        waitFor(home, "Pedido especial");
        return home;
    }

    /**
     * Finds the label's view, climbs to its parent row and ticks the checkbox with the fixed id
     * inside that row, so the label must be a direct child of the row.
     */
    static void check(Principal_screen home, String item) {
        ((CheckBox) ((ViewGroup) shown(home, item).getParent()).findViewById(55515)).setChecked(true);
    }

    @Test
    public void theCartListsAllThreeKindsAndDeletesTheCheckedOnes() throws Exception {
        Principal_screen home = cart("u9");
        assertEquals("Carrito", home.getTitle().toString());
        // The restaurant row shows a price total, and the supermarket row shows its name and its
        // quantity of 3.
        assertNotNull(shown(home, "$11.00"));
        assertNotNull(shown(home, "Leche"));
        assertNotNull(shown(home, "3"));

        tap(home, "Seleccionar todo");
        waitFor(home, "Deseleccionar");
        tap(home, "Deseleccionar");
        waitFor(home, "Seleccionar todo");
        check(home, "Leche");
        check(home, "Pedido especial");
        tap(home, "Eliminar");
        // Deleting the supermarket and errand rows leaves only the restaurant entry, so the cart
        // JSON begins with it.
        untilBackend("/getcart/u9", "{\"Restaurantes\":[{\"tipo\":\"restaurante\"");
        // Counts rows by splitting on "tipo": one remaining row gives two pieces, so length minus
        // one is 1.
        assertEquals(1, get("/getcart/u9").split("tipo").length - 1);
        // The list reloads asynchronously, so the test waits for the removed row to disappear
        // before checking the kept one.
        idleUntil(() -> shown(home, "Leche") == null);
        waitFor(home, "Hamburguesa");
    }

    @Test
    public void emptyCartAndNothingCheckedAreSaid() throws Exception {
        Principal_screen home = home("u9");
        ((BottomNavigationView) home.findViewById(R.id.navView)).setSelectedItemId(R.id.shopcart);
        waitFor(home, "El carrito esta vacio");
        tap(home, "Comprar");
        // Buying with nothing in the cart stops at a toast.
        assertEquals("No hay articulos seleccionados", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkoutAtTheCurrentPositionSendsTheOrder() throws Exception {
        Principal_screen home = cart("u10");
        tap(home, "Seleccionar todo");
        tap(home, "Comprar");
        tap(home, "Siguiente");
        // Pressing Siguiente before any address is set only shows a toast.
        assertEquals("Agregar direccion", ShadowToast.getTextOfLatestToast());

        tap(home, "Usar mi ubicacion actual");
        // The current-location choice starts MapsActivity1; the test builds that activity from the
        // started intent and drives it by hand.
        Intent mapIntent = shadowOf(home).getNextStartedActivity();
        ActivityController<MapsActivity1> screen = Robolectric.buildActivity(MapsActivity1.class, mapIntent).create();
        MapsActivity1 map = screen.get();
        // the first time the app asks for the location; the user allows it and the fix comes before the map has loaded
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        map.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(8.4);
        here.setLongitude(-82.4);
        // Every listener the activity registered with the shadow LocationManager receives the same
        // fix at 8.4, -82.4.
        for (LocationListener gps : shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners()) {
            gps.onLocationChanged(here);
        }
        screen.start().resume().visible();
        tap(map, "Confirmar");
        // Confirmar stores the position in Globales as strings, and checkout sends those values.
        assertEquals("8.4", Globales.getLatitud());
        assertEquals("-82.4", Globales.getLongitud());

        tap(home, "Siguiente");
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Siguiente now shows a confirmation dialog, and its positive button sends the order.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(home, "El carrito esta vacio");
        // A sent order empties the user's cart on the backend.
        assertEquals("{\"Restaurantes\":[]}", get("/getcart/u10"));
        // The order text joins every checked row as "name (place)" with ", " between rows, in cart
        // order, next to the stored position.
        assertEquals("{\"Pedidos\":[{\"id\":\"1\",\"userid\":\"u10\",\"latitud\":\"8.4\",\"longitud\":\"-82.4\","
                + "\"pedido\":\"Hamburguesa (La_Casa), Leche (Super_Uno), Pedido especial (Pilas AA)\"}]}", get("/getpurchases"));
        Notification sent = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // A successful order also posts a notification with this title.
        assertEquals("Pedido en marcha", sent.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theOtherPlaceIsTheCentreOfTheMap() throws Exception {
        MapsActivity2 map = Robolectric.buildActivity(MapsActivity2.class).setup().get();
        SupportMapFragment fragment = (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
        // The camera is moved once the map is ready; idling the main looper lets that callback run
        // before Confirmar reads the centre.
        fragment.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(8.5, -82.25))));
        shadowOf(getMainLooper()).idle();
        tap(map, "Confirmar");
        assertEquals("8.5", Globales.getLatitud());
        assertEquals("-82.25", Globales.getLongitud());
    }

    @Test
    public void anOrderThatCannotBeSentIsSaid() throws Exception {
        Principal_screen home = cart("u10");
        tap(home, "Seleccionar todo");
        tap(home, "Comprar");
        // Sets the position directly, so checkout reaches the network step without going through a
        // map.
        Globales.setLatitud("8.4");
        Globales.setLongitud("-82.4");
        // With the backend stopped, the order request fails after the dialog is confirmed, and the
        // failure is reported in a toast.
        backend.stop();
        tap(home, "Siguiente");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Revisa tu conexion a internet", ShadowToast.getTextOfLatestToast());
    }
}
