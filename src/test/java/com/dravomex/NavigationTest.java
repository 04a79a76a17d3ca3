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

import org.junit.Test;

public class NavigationTest extends AppTestBase {

    @Test
    public void eachTabKeepsItsScreenBackWalksBackAndPullingRebuilds() throws Exception {
        Principal_screen home = home("u15");
        BottomNavigationView bar = home.findViewById(R.id.navView);
        tap(home, "Restaurantes");
        tap(home, "La Casa");
        waitFor(home, "Hamburguesa");

        bar.setSelectedItemId(R.id.favoritos);
        waitFor(home, "Supermercado");
        assertNull(shown(home, "Hamburguesa"));
        bar.setSelectedItemId(R.id.cuenta);
        waitFor(home, "Usuario u15");
        bar.setSelectedItemId(R.id.Inicio);
        waitFor(home, "Hamburguesa");
        assertEquals("Comidas", home.getTitle().toString());

        home.onBackPressed();
        waitFor(home, "Pizzeria Roma");
        View before = home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView();
        SwipeRefreshLayout swipe = before.findViewById(R.id.swipe);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        idleUntil(() -> home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView() != before);
        assertNotSame(before, home.getSupportFragmentManager().findFragmentByTag("Restaurantes").getView());
        waitFor(home, "Pizzeria Roma");
        assertEquals(Arrays.asList("Inicio", "Restaurantes"), Globales.getTaglist());

        home.onBackPressed();
        waitFor(home, "Supermercados");
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
