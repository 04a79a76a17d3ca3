// Stand-in for the device (stubs/, named in the README): Robolectric plays the Android host. This starts
// the replacement backend, opens the app's launcher activity, plays Google's account picker with the
// account given by -Daccount.id, -Daccount.email and -Daccount.name, and prints each screen it reaches.
// Run it with the README's start command.
package com.dravomex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravomex.backend.Backend;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dravomex.com.squareup.picasso");
        Activity screen = Robolectric.buildActivity(Principal_screen.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(LoginActivuty.class.getName())) {
            screen = Robolectric.buildActivity(LoginActivuty.class, next).setup().get();
            print(screen);
            screen.findViewById(R.id.signInButton).performClick();
            Intent picker = shadowOf(screen).getNextStartedActivity();
            shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent()
                    .putExtra("id", System.getProperty("account.id", "100000000000000000001"))
                    .putExtra("email", System.getProperty("account.email", "cliente@correo.example"))
                    .putExtra("name", System.getProperty("account.name", "Cliente de prueba")));
            screen = Robolectric.buildActivity(Principal_screen.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        }
        print(screen);
        backend.stop();
    }

    /** Lets the screen load for three seconds, then prints its title and every text on it. */
    private static void print(Activity activity) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("   ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
