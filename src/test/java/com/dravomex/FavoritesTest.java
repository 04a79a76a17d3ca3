/*
 * Seeds one favourite dish and one favourite supermarket product for u8 and opens the favourites
 * tab. It checks that both items appear and that tapping each one opens its detail screen on top
 * of that tab.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class FavoritesTest extends AppTestBase {

    @Test
    public void theFavouritesTabListsProductsAndDishesAndOpensThemThere() throws Exception {
        call("POST", "/setfavorites", "action", "turnon", "id", "u8", "food", "Pizza", "restaurant", "Pizzeria_Roma");
        call("POST", "/setprodfavorites", "action", "turnon", "userid", "u8", "lista", "Super_Uno", "producto", "Pan");
        Principal_screen home = home("u8");
        ((BottomNavigationView) home.findViewById(R.id.navView)).setSelectedItemId(R.id.favoritos);
        waitFor(home, "Supermercado");
        waitFor(home, "$8.00");
        assertNotNull(shown(home, "Pan"));

        tap(home, "Pizza");
        // The dish page shows the restaurant name with its underscore turned into a space, and the
        // heart is already on because the dish is a favourite.
        waitFor(home, "@Pizzeria Roma");
        assertEquals("Pizza", home.getTitle().toString());
        assertTrue(((ToggleButton) home.getSupportFragmentManager().findFragmentByTag("Eachfavorito").getView()
                .findViewById(R.id.btnfavorites)).isChecked());

        // Back returns to the favourites list so the product can be tapped next; the product page
        // shows its list name exactly as stored, underscore included.
        home.onBackPressed();
        tap(home, "Pan");
        waitFor(home, "Pan de molde");
        assertNotNull(shown(home, "@Super_Uno"));
    }
}
