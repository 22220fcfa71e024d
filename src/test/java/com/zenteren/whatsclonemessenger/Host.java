/*
 * Test support shared by every test class. The static block starts a JDK HttpServer on a loopback
 * port and, unless status.url is already given, points that property at it; serve sets the
 * isActive.json body and restarts a server that down stopped; awaitConfig and idleUntil pump
 * Robolectric's main looper while OkHttp threads answer, so callbacks posted back to the main
 * thread run before a test asserts.
 */
package com.zenteren.whatsclonemessenger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenteren.whatsclonemessenger.RetroInterfaces.RetrofitActive;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * What the tests share: the config server on 127.0.0.1 where the status.url setting points (unless
 * it is given), serving stubs/status but for isActive.json, which is what a test gives (none: 404);
 * and waits on the main looper for what runs on other threads.
 */
public final class Host {
    private static HttpServer server;
    /**
     * Zero until the first start, which lets the system pick a free port; it is then kept, so a
     * restart binds the same port and status.url stays valid.
     */
    private static int port;
    private static String json;

    static {
        up();
        port = server.getAddress().getPort();
        // A -Dstatus.url value from the command line wins over the local server.
        if (System.getProperty("status.url") == null) {
            System.setProperty("status.url", url(""));
        }
    }

    public static String url(String file) {
        return "http://127.0.0.1:" + port + "/" + file;
    }

    public static void serve(String isActive) {
        json = isActive;
        // Only a down before this call leaves the server null; otherwise the running server keeps
        // going and just sees the new body.
        if (server == null) {
            up();
        }
    }

    public static void down() {
        server.stop(0);
        server = null;
    }

    private static void up() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", exchange -> {
            // Dropping the leading slash maps "/ad.png" to stubs/status/ad.png; "/" gives an empty
            // name, which resolves to the folder itself, not a regular file, so it answers 404.
            String name = exchange.getRequestURI().getPath().substring(1);
            Path file = Paths.get("stubs/status", name);
            // isActive.json is never read from disk: it is the string from serve, or 404 when that
            // is null.
            byte[] body = name.equals("isActive.json") ? (json == null ? null : json.getBytes(StandardCharsets.UTF_8))
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A length of -1 tells HttpServer there is no body, as a 404 here has none.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** Waits for the answer to AppActive.loadActive, or its failure, and runs its callback. */
    public static void awaitConfig() {
        // The cast holds only while RetrofitActive builds its Retrofit on an OkHttpClient, whose
        // dispatcher counts the calls still in flight.
        Dispatcher calls = ((OkHttpClient) RetrofitActive.retrofit.callFactory()).dispatcher();
        idleUntil(() -> calls.runningCallsCount() == 0);
        // One more idle runs the callback that Retrofit posted to the main thread once the call
        // ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // 200 tries with a 50 ms sleep give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
