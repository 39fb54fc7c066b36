package com.alnotro.edu;

import android.os.Looper;

import com.alnotro.edu.stub.ApiServer;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for a run: one API server stand-in on a free loopback port, the app pointed at it,
 * and the main looper run until what is awaited has happened.
 */
public final class AppRun {
    private static ApiServer server;

    private AppRun() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("edu.server", server.baseUrl());
        }
        return server;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
