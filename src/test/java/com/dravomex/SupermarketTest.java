package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ToggleButton;

import org.junit.Test;

public class SupermarketTest extends AppTestBase {

    @Test
    public void listsShowTheirProductsAndAProductGoesToTheCart() throws Exception {
        Principal_screen home = home("u4");
        tap(home, "Supermercados");
        tap(home, "Super_Uno");
        waitFor(home, "Pan");
        tap(home, "Leche");
        waitFor(home, "Un litro, entera");
        assertNotNull(shown(home, "@Super_Uno"));
        assertEquals("Leche", home.getTitle().toString());

        ((ToggleButton) home.findViewById(R.id.btnfavorites)).performClick();
        untilBackend("/getprodfavorites", "{\"userid\":\"u4\",\"lista\":\"Super_Uno\",\"producto\":\"Leche\"}");
        tap(home, "+");
        ((EditText) home.findViewById(6154)).setText("deslactosada");
        tap(home, "Añadir al carrito");
        waitFor(home, "Añadido");
        untilBackend("/getcart/u4", "{\"tipo\":\"supermercado\",\"cantidad\":\"2\",\"restaurante\":\"Super_Uno\",\"nombre\":\"Leche\"");

        tap(home, "Añadido");
        waitFor(home, "Añadir al carrito");
        untilBackend("/getcart/u4", "{\"Restaurantes\":[]}");
    }
}
