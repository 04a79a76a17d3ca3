/*
 * Follows sign-in from a cold start. Without an account, the home screen opens LoginActivuty, and
 * its sign-in button opens the account picker. A picked account leads back to the home screen with
 * the user id stored, the background service started for that user and a token sent to the
 * backend. A cancelled picker keeps the login open with a toast.
 */
package com.dravomex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

    @Test
    public void withoutAccountTheLoginSignsInAndTheHomeScreenShows() throws Exception {
        Principal_screen start = Robolectric.buildActivity(Principal_screen.class).setup().get();
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivuty.class.getName(), login.getComponent().getClassName());

        LoginActivuty loginActivity = Robolectric.buildActivity(LoginActivuty.class, login).setup().get();
        loginActivity.findViewById(R.id.signInButton).performClick();
        Intent picker = shadowOf(loginActivity).getNextStartedActivity();
        // The picker's result is delivered by hand and carries the account for u1.
        shadowOf(loginActivity).receiveResult(picker, Activity.RESULT_OK, account("u1"));

        Intent main = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(Principal_screen.class.getName(), main.getComponent().getClassName());
        Principal_screen home = Robolectric.buildActivity(Principal_screen.class, main).setup().get();
        waitFor(home, "Restaurantes");
        assertEquals("Inicio", home.getTitle().toString());
        assertEquals("u1", Globales.getUserId_2());
        // The home screen starts the background service with the user id as an extra.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals("u1", service.getStringExtra("userid"));
        // The token is sent asynchronously, so the test waits until the backend holds one for u1.
        idleUntil(() -> backend.token("u1") != null);
        assertEquals(36, backend.token("u1").length());
    }

    @Test
    public void aCancelledPickerLeavesTheLoginOpen() throws Exception {
        LoginActivuty login = Robolectric.buildActivity(LoginActivuty.class).setup().get();
        login.findViewById(R.id.signInButton).performClick();
        Intent picker = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(picker, Activity.RESULT_CANCELED, null);
        // After a cancel, no further activity is started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals("No se pudo iniciar sesion", ShadowToast.getTextOfLatestToast());
    }
}
