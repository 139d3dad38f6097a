/*
 * Provides the harness the screen tests share. server() starts one PortalServer on demand and
 * publishes its URL as the portal.url system property; every other helper calls it or runs after
 * it. until and await drive Robolectric's paused main looper in 5 ms steps until a condition holds
 * or ten seconds pass, and they return quietly on timeout, so the caller's next assertion reports
 * the failure. signIn stores the session choices, fills and submits the real login form, and
 * builds MainActivity from the intent LoginActivity started. fromHome and shown then navigate and
 * wait for tagged fragments.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/**
 * Starts the portal replacement once and points the app at it; signs in; waits for the app's LiveData
 * and for screens.
 */
public final class PortalSupport {

    /**
     * One server for every caller in this class loader; server() is synchronized so it is started
     * only once.
     */
    private static PortalServer server;

    public static synchronized PortalServer server() throws java.io.IOException {
        if (server == null) {
            server = PortalServer.start(0);
            // The URL is read back from the running server rather than built from the port
            // argument.
            System.setProperty("portal.url", server.url());
        }
        return server;
    }

    /** Runs the main looper until the LiveData holds a value, for at most ten seconds. */
    public static <T> T await(LiveData<T> data) throws InterruptedException {
        // A null value means nothing has been posted yet; a LiveData that is set to null would
        // keep this waiting the full ten seconds and then return null.
        until(() -> data.getValue() != null);
        return data.getValue();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time, because the looper's clock does not move unless it is
        // advanced.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs every task already queued on the main looper, such as LiveData posts and
            // click handlers. The sleep gives the network threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Signs in through LoginActivity (English, Egypt, as chosen on the entry screens) and opens MainActivity. */
    public static ActivityController<MainActivity> signIn(String user, String password, boolean remember) throws Exception {
        server();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // These are the values the entry screens would have saved, so login starts as if language
        // and country were already chosen.
        session.saveLang("en");
        session.saveCountryName("EG");
        session.saveCountryCode("EG");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userNameET)).setText(user);
        ((EditText) login.findViewById(R.id.passwordET)).setText(password);
        ((CheckBox) login.findViewById(R.id.rememberCB)).setChecked(remember);
        login.findViewById(R.id.loginBtn).performClick();
        // The login request goes to the server; the wait ends when LoginActivity is finishing,
        // which it is after it has started the main screen.
        until(login::isFinishing);
        // getNextStartedActivity takes the intent off the queue, so MainActivity is built with
        // whatever extras LoginActivity put on it.
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** Picks an entry of Home's module spinner (R.array.function_list) for the last visit; returns its screen. */
    public static Fragment fromHome(MainActivity main, int position, String tag) throws InterruptedException {
        ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(position);
        // The spinner's selection listener runs only when the looper runs, which shown does while
        // it waits.
        return shown(main, tag);
    }

    /** Checks that the URL answers 200 with a PDF. */
    public static void assertIsPdf(String url) throws Exception {
        // The connection is made from the test itself, not through the app.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("application/pdf", c.getContentType());
        try (InputStream in = c.getInputStream()) {
            // Every PDF begins with the four bytes %PDF; ISO-8859-1 maps each byte to one
            // character, so the comparison is exact.
            assertEquals("%PDF", new String(in.readNBytes(4), "ISO-8859-1"));
        }
    }

    /** Runs the main looper until the screen under this tag is visible, for at most ten seconds; returns it. */
    public static Fragment shown(MainActivity main, String tag) throws InterruptedException {
        until(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            // isVisible is false until the fragment is added, has a view attached and is not
            // hidden, so a fragment that was found but is not yet shown keeps the loop going.
            return f != null && f.isVisible();
        });
        // Looked up again after waiting; on timeout this can be null or a screen that is not
        // visible.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
