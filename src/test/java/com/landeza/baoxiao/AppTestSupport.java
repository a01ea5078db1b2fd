package com.landeza.baoxiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landeza.baoxiao.server.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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

    /**
     * Starts a second local server whose every path answers the given JSON (an answer the stand-in server never
     * gives) and points the base-URL setting at it until server() is called again; the caller stops it.
     */
    public static HttpServer answerEveryPathWith(String json) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        System.setProperty("baoxiao.api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
        return other;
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
