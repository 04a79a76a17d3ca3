/*
 * Walks from the restaurant list to a dish page and then to the cart. The list shows opening hours
 * and only each restaurant's own dishes. The dish page adds a favourite, changes the quantity,
 * adds a note and puts the dish in the cart, and reopening the dish shows it as added and can take
 * it out again. Other tests check the quantity's lower bound and that closing the app during loads
 * and a refresh throws nothing.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.auth.api.Auth;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RestaurantTest extends AppTestBase {

    @Test
    public void restaurantsListTheirDishesAndADishGoesToTheCart() throws Exception {
        Principal_screen home = home("u3");
        tap(home, "Restaurantes");
        waitFor(home, "Pizzeria Roma");
        assertNotNull(shown(home, "08:00 AM a 10:00 PM"));
        tap(home, "La Casa");
        waitFor(home, "Refresco");
        assertNotNull(shown(home, "$5.50"));
        // La Casa's list holds only its own dishes, so Pizza from the other restaurant is absent.
        assertNull(shown(home, "Pizza"));

        tap(home, "Hamburguesa");
        waitFor(home, "Con queso, lechuga y tomate");
        assertNotNull(shown(home, "@La Casa"));
        ToggleButton heart = home.findViewById(R.id.btnfavorites);
        heart.performClick();
        // The heart posts the favourite for u3 at once, and the backend list is polled until it
        // holds the entry.
        untilBackend("/getfavorites", "{\"nombre\":\"u3\",\"comida\":\"Hamburguesa\",\"restaurante\":\"La_Casa\"}");

        // The quantity starts at 1: plus, plus, minus goes 1 → 2 → 3 → 2, so both the label and
        // the cart read 2.
        tap(home, "+");
        tap(home, "+");
        tap(home, "-");
        assertNotNull(shown(home, "2"));
        ((EditText) home.findViewById(151235)).setText("sin cebolla");
        tap(home, "Añadir al carrito");
        waitFor(home, "Añadido");
        untilBackend("/getcart/u3", "\"cantidad\":\"2\"");

        home.onBackPressed();
        tap(home, "Hamburguesa");
        // Reopened, the page reflects the cart and the favourites: the button reads "Añadido" and
        // the heart is on.
        waitFor(home, "Añadido");
        assertEquals(true, ((ToggleButton) home.findViewById(R.id.btnfavorites)).isChecked());
        // Tapping "Añadido" removes the dish and leaves the cart's list empty.
        tap(home, "Añadido");
        waitFor(home, "Añadir al carrito");
        idleUntil(() -> get("/getcart/u3").contains("[]"));
        assertEquals("{\"Restaurantes\":[]}", get("/getcart/u3"));
    }

    @Test
    public void theQuantityDoesNotGoBelowOne() throws Exception {
        Principal_screen home = home("u3");
        tap(home, "Pizza");
        waitFor(home, "@Pizzeria Roma");
        // Minus at 1 leaves the quantity at 1; Pizza is not a favourite of u3 here, so the heart
        // is off.
        tap(home, "-");
        assertNotNull(shown(home, "1"));
        assertFalse(((ToggleButton) home.findViewById(R.id.btnfavorites)).isChecked());
    }

    @Test
    public void closingTheAppBeforeTheListArrivesOrThePullEndsIsQuiet() throws Exception {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account("u3"));
        ActivityController<Principal_screen> app = Robolectric.buildActivity(Principal_screen.class).setup();
        Principal_screen home = app.get();
        View label = waitFor(home, "Restaurantes");
        SwipeRefreshLayout swipe = home.getSupportFragmentManager().findFragmentByTag("Inicio").getView().findViewById(R.id.swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        ViewGroup service = (ViewGroup) label.getParent();
        for (int i = 0; i < service.getChildCount(); i++) {
            if (service.getChildAt(i).hasOnClickListeners()) service.getChildAt(i).performClick();
        }
        home.getSupportFragmentManager().executePendingTransactions();
        // Tears the activity down while those requests are still pending.
        app.pause().stop().destroy();
        // Idles for 1.5 seconds (1_500_000_000 ns) so late responses reach the destroyed screens;
        // the test passes as long as nothing throws.
        long end = System.nanoTime() + 1_500_000_000L;
        idleUntil(() -> System.nanoTime() > end);
    }
}
