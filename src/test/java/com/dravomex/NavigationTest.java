/*
 * Checks the home screen's bottom navigation. Each tab keeps its own screen and back stack, and
 * back walks through the Inicio stack and then closes the app. Pulling to refresh rebuilds the
 * restaurant list without adding Volley worker threads, and recreating the activity leaves a
 * single home fragment. volleyWorkers counts live NetworkDispatcher threads, which shows whether
 * the refresh started another request queue.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.reflect.Field;
import java.util.Arrays;

import com.android.volley.NetworkDispatcher;
import com.google.android.gms.auth.api.Auth;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    @Test
    public void eachTabKeepsItsScreenBackWalksBackAndPullingRebuilds() throws Exception {
        Principal_screen home = home("u15");
        BottomNavigationView bar = home.findViewById(R.id.navView);
        // Counted before any navigation; the same count at the end means the refresh reused the
        // existing request queue.
        long workers = volleyWorkers();
        tap(home, "Restaurantes");
        tap(home, "La Casa");
        waitFor(home, "Hamburguesa");

        bar.setSelectedItemId(R.id.favoritos);
        waitFor(home, "Supermercado");
        // Switching tabs hides the Inicio stack, so La Casa's dish is no longer found.
        assertNull(shown(home, "Hamburguesa"));
        bar.setSelectedItemId(R.id.cuenta);
        waitFor(home, "Usuario u15");
        bar.setSelectedItemId(R.id.Buscar);
        waitFor(home, "No tienes chats");
        bar.setSelectedItemId(R.id.Inicio);
        bar.setSelectedItemId(R.id.Buscar);
        waitFor(home, "No tienes chats");
        // Leaving the chat tab and coming back must reuse the fragment tagged "chat" instead of
        // adding a second one.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> "chat".equals(f.getTag())).count());
        bar.setSelectedItemId(R.id.Inicio);
        // Returning to Inicio shows its stack as it was left: still on La Casa's dishes, with that
        // screen's title.
        waitFor(home, "Hamburguesa");
        assertEquals("Comidas", home.getTitle().toString());

        home.onBackPressed();
        waitFor(home, "Pizzeria Roma");
        View before = home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView();
        SwipeRefreshLayout swipe = before.findViewById(R.id.swipe);
        // SwipeRefreshLayout has no public getter for its listener, so the private field is read
        // and onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh replaces the fragment's view, so waiting for a different view object shows
        // that the rebuild happened.
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView() != before);
        assertNotSame(before, home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView());
        waitFor(home, "Pizzeria Roma");
        // The tag list records the Inicio stack, here the home screen followed by the restaurant
        // list.
        assertEquals(Arrays.asList("Inicio", "Restaurantes"), Globales.getTaglist());
        assertEquals(workers, volleyWorkers());

        home.onBackPressed();
        waitFor(home, "Supermercados");
        home.onBackPressed();
        // Back from the root of Inicio finishes the activity.
        assertTrue(home.isFinishing());
    }

    /** The live threads that carry the app's requests. */
    static long volleyWorkers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void turningTheScreenKeepsOneHome() throws Exception {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account("u15"));
        ActivityController<Principal_screen> screen = Robolectric.buildActivity(Principal_screen.class).setup();
        waitFor(screen.get(), "Restaurantes");
        // recreate destroys and rebuilds the activity, as a rotation does.
        screen.recreate();
        waitFor(screen.get(), "Restaurantes");
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment1).count());
        // After the rebuild, the tag list holds only Inicio and no entries carried over from
        // before.
        assertEquals(Arrays.asList("Inicio"), Globales.getTaglist());
    }
}
