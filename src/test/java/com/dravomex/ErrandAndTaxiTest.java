/*
 * Checks the two service screens reached from the home screen. The errand form sends its text to
 * the cart as a "delivery" row named "Pedido especial", and the taxi map uses its camera centre as
 * the pickup point. A third test stops the backend and counts the connection toasts.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ErrandAndTaxiTest extends AppTestBase {

    @Test
    public void theErrandGoesToTheCartWithItsLinesAsSentences() throws Exception {
        Principal_screen home = home("u5");
        tap(home, "Delivery");
        assertEquals("Mandadito", home.getTitle().toString());
        ((TextInputEditText) home.findViewById(R.id.theinput)).setText("Comprar pan\nY leche");
        tap(home, "Añadir al carrito");
        // After adding, the app returns to the home screen, where "Restaurantes" appears.
        waitFor(home, "Restaurantes");
        // The newline in the typed text is replaced by a period, so "Comprar pan\nY leche" is
        // stored as "Comprar pan.Y leche" in the row's restaurante field.
        untilBackend("/getcart/u5", "{\"tipo\":\"delivery\",\"cantidad\":\"null\",\"restaurante\":\"Comprar pan.Y leche\",\"nombre\":\"Pedido especial\"");
    }

    @Test
    public void theTaxiIsAskedForAtTheCentreOfTheMap() throws Exception {
        Principal_screen home = home("u5");
        tap(home, "Taxi");
        assertEquals("Taxi", home.getTitle().toString());
        SupportMapFragment map = (SupportMapFragment) home.getSupportFragmentManager().findFragmentByTag("Taxiubication")
                .getChildFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(googleMap -> googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(9.5, -79.25))));
        // The map writes its centre to Globales through an async camera callback, so the test
        // waits for the latitude before reading the longitude.
        idleUntil(() -> "9.5".equals(Globales.getLattaxi()));
        assertEquals("-79.25", Globales.getLngtaxi());
        tap(home, "Pedir taxi");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Pedir taxi sends the stored centre and shows this toast on success.
        assertEquals("Taxi solicitado, un conductor ira a recogerte", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrandThatCannotBeSentIsSaid() throws Exception {
        Principal_screen home = home("u5");
        tap(home, "Delivery");
        backend.stop();
        ((TextInputEditText) home.findViewById(R.id.theinput)).setText("Comprar pan");
        tap(home, "Añadir al carrito");
        // the new home screen says so once for each of its three requests, and the errand once more
        idleUntil(() -> ShadowToast.shownToastCount() == 4);
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Revisa tu conexion a internet", ShadowToast.getTextOfLatestToast());
    }
}
