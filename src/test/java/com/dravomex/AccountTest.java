/*
 * Robolectric tests of the account tab of Principal_screen, run against the replacement backend
 * that AppTestBase starts for each test. accountTab signs a user in, selects the account item in
 * the bottom navigation and waits for that user's name. The tests cover changing the profile
 * picture through the gallery, the intents started by the contact buttons, and signing out.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URL;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /**
     * waitFor fails the test if "Usuario <id>" is not on screen within the 15 s limit of
     * idleUntil.
     */
    static Principal_screen accountTab(String user) throws Exception {
        Principal_screen home = home(user);
        ((BottomNavigationView) home.findViewById(R.id.navView)).setSelectedItemId(R.id.cuenta);
        waitFor(home, "Usuario " + user);
        return home;
    }

    @Test
    public void theAccountShowsTheUserAndChangesThePictureFromTheGallery() throws Exception {
        Principal_screen home = accountTab("u11");
        waitFor(home, "u11@correo.example");
        // A long press on the name must bring up a view showing exactly the bare id.
        shown(home, "Usuario u11").performLongClick();
        waitFor(home, "u11");

        tap(home, "Cambiar imagen");
        // Answers the gallery intent the screen just started with a 40 × 30 JPEG supplied through
        // the content resolver.
        pickPicture(home, 40, 30);
        // Waits for any toast and then asserts its text.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Imagen de perfil actualizada", ShadowToast.getTextOfLatestToast());
        // ImageIO.read returns null for unreadable data, so the backend must now serve a decodable
        // picture at this user's image path.
        assertNotNull(ImageIO.read(new URL("http://127.0.0.1:8080/Images/u11.jpg")));
    }

    @Test
    public void theContactButtonsOpenTheirApps() throws Exception {
        // Registers a package under this name with the shadow package manager before the screen is
        // built.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsapp);
        Principal_screen home = accountTab("u11");
        // All four labels must be on screen before any click.
        for (String word : new String[]{"WhatsApp", "Facebook", "Instagram", "Correo"}) waitFor(home, word);
        home.findViewById(R.id.whatsapp).performClick();
        // getNextStartedActivity consumes started activities in order, so each click must start
        // exactly one.
        assertEquals("https://api.whatsapp.com/send?phone=+000 00000000", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.facebook).performClick();
        assertEquals("fb://page/000000000000000", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.instagram).performClick();
        assertEquals("https://instagram.com/example_account", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.gmail).performClick();
        // The started intent wraps the mail intent under EXTRA_INTENT, as a chooser does; the
        // address must be the first EXTRA_EMAIL entry.
        Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@shop.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void signingOutClearsTheTokenAndOpensTheLogin() throws Exception {
        Principal_screen home = accountTab("u11");
        // Waits until the backend holds a token for the user, so the sign-out has one to clear;
        // afterwards the token must be the empty string, not null.
        idleUntil(() -> backend.token("u11") != null);
        tap(home, "Cerrar sesion");
        idleUntil(() -> "".equals(backend.token("u11")));
        assertEquals("", backend.token("u11"));
        // peek waits without consuming the started activity, which the assertion then takes.
        idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LoginActivuty.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
