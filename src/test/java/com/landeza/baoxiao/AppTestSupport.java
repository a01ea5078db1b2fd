package com.landeza.baoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landeza.baoxiao.server.ApiServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start command share: the stand-in API server, started once in-process on a free port
 * and named by the app's base-URL setting, and waiting for the app's timers and HTTP answers on the main looper.
 */
public final class AppTestSupport {

    private static ApiServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once and points the app's base-URL setting at it. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("baoxiao.api.url", server.baseUrl());
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(20);
        }
    }

    /** Lets real time pass for the app's threads while the main looper runs what they post. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }
}
