package com.elvevan.yyml;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the backend replacement for a test and points the app at it. */
public final class TestBackend {

    private TestBackend() {
    }

    public static StubServer start() throws IOException {
        StubServer server = new StubServer().start(0);
        System.setProperty("yyml.host", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Runs the main looper until done holds: answers arrive from okhttp's threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
