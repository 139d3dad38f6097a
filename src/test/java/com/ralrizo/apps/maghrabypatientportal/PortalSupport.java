package com.ralrizo.apps.maghrabypatientportal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/** Starts the portal replacement once and points the app at it; waits for the app's LiveData. */
public final class PortalSupport {

    private static PortalServer server;

    public static synchronized PortalServer server() throws java.io.IOException {
        if (server == null) {
            server = PortalServer.start(0);
            System.setProperty("portal.url", server.url());
        }
        return server;
    }

    /** Runs the main looper until the LiveData holds a value, for at most ten seconds. */
    public static <T> T await(LiveData<T> data) throws InterruptedException {
        until(() -> data.getValue() != null);
        return data.getValue();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
