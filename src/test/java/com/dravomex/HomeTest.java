/*
 * Checks what the home screen builds from the backend: service buttons, the favourites row and the
 * recommended row. It also covers opening a dish, hiding Taxi through the catalogue, and the
 * empty-row and offline messages.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsServicesFavouritesAndRecommendedAndOpensADish() throws Exception {
        call("POST", "/setfavorites", "action", "turnon", "id", "u2", "food", "Refresco", "restaurant", "La_Casa");
        call("POST", "/setprodfavorites", "action", "turnon", "userid", "u2", "lista", "Super_Uno", "producto", "Pan");
        Principal_screen home = home("u2");
        waitFor(home, "Taxi");
        assertNotNull(shown(home, "Supermercados"));
        assertNotNull(shown(home, "Delivery"));
        waitFor(home, "Refresco");
        assertNotNull(shown(home, "Pan"));
        // "Pizza" comes from the recommended row, not from the favourites seeded above.
        waitFor(home, "Pizza");

        tap(home, "Pizza");
        waitFor(home, "@Pizzeria Roma");
        assertNotNull(shown(home, "$8.00"));
        assertEquals("Pizza", home.getTitle().toString());
    }

    @Test
    public void taxiShowsOnlyWhenTheCatalogueSaysSo() throws Exception {
        // The catalogue's taxi entry is switched from true to false, and the home screen then
        // leaves the Taxi button out.
        catalogueWith("taxi\ttrue", "taxi\tfalse");
        Principal_screen home = home("u2");
        waitFor(home, "Pizza");
        assertNull(shown(home, "Taxi"));
    }

    @Test
    public void emptyRowsAndNoServerAreSaid() throws Exception {
        catalogueWith("recomendado\t", "#");
        Principal_screen home = home("u2");
        // Each row has nothing to list, so each shows its own empty text.
        waitFor(home, "No hay Articulos recomendados");
        waitFor(home, "No tienes Articulos favoritos");

        backend.stop();
        tap(home, "Restaurantes");
        // Tapping a service while the backend is stopped shows the connection toast once the
        // request fails.
        idleUntil(() -> "Revisa tu conexion a internet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Revisa tu conexion a internet", ShadowToast.getTextOfLatestToast());
        // Starts a new backend and stores it in the shared field after the stop above.
        backend = com.dravomex.backend.Backend.start();
    }
}
