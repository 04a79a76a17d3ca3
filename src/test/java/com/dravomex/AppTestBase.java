package com.dravomex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravomex.backend.Backend;
import com.google.android.gms.auth.api.Auth;
import com.squareup.picasso.PicassoProvider;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the replacement backend for each test and does the device's and the user's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        // a device creates the manifest's providers before the app starts
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dravomex.com.squareup.picasso");
        Auth.GoogleSignInApi.signOut(null);
        // a new process: the app's globals start empty
        for (Field field : Globales.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.set(null, field.getType() == boolean.class ? false : null);
            }
        }
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Google's account picker: answers the sign-in intent with this account. */
    static Intent account(String id) {
        return new Intent().putExtra("id", id).putExtra("email", id + "@correo.example").putExtra("name", "Usuario " + id);
    }

    /** The app started by a user whose account is already signed in, on its home screen. */
    static Principal_screen home(String id) throws InterruptedException {
        Auth.GoogleSignInApi.getSignInResultFromIntent(account(id));
        Principal_screen activity = Robolectric.buildActivity(Principal_screen.class).setup().get();
        waitFor(activity, "Restaurantes");
        return activity;
    }

    /** Runs the main looper, whose clock moves too, until cond holds, at most 15 s. */
    static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.nanoTime() + 15_000_000_000L;
        while (!cond.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The text view on screen that shows exactly this text, or null. */
    static TextView shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static TextView waitFor(Activity activity, String text) throws InterruptedException {
        idleUntil(() -> shown(activity, text) != null);
        TextView view = shown(activity, text);
        assertNotNull("not on screen: " + text, view);
        return view;
    }

    /** Taps what the user sees as this text: the view itself, or the item it labels. */
    static void tap(Activity activity, String text) throws InterruptedException {
        View view = waitFor(activity, text);
        while (!view.hasOnClickListeners()) {
            ViewGroup parent = (ViewGroup) view.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).hasOnClickListeners()) view = parent.getChildAt(i);
            }
            if (!view.hasOnClickListeners()) view = parent;
        }
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the gallery that the screen opened with a JPEG of this size, handed over by the content resolver. */
    static void pickPicture(Activity activity, int width, int height) throws IOException {
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A call to the backend as another client makes it. */
    static String call(String method, String path, String... form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection();
        connection.setRequestMethod(method);
        if (form.length > 0) {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
            }
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits until the backend's answer to this GET holds the text. */
    static void untilBackend(String path, String text) throws InterruptedException {
        idleUntil(() -> get(path).contains(text));
        assertTrue(path + " lacks " + text, get(path).contains(text));
    }

    static String get(String path) {
        try {
            return call("GET", path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Restarts the backend on a copy of the catalogue with one line replaced. */
    void catalogueWith(String line, String replacement) throws IOException {
        backend.stop();
        Path copy = Files.createTempDirectory("catalogue").resolve("catalogue.tsv");
        Files.writeString(copy, Files.readString(Paths.get("stubs/backend/catalogue.tsv")).replace(line, replacement));
        backend = Backend.start(copy);
    }

    static Globales app() {
        return (Globales) RuntimeEnvironment.getApplication();
    }
}
