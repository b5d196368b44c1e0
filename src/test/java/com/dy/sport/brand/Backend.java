package com.dy.sport.brand;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.SportServer;

/**
 * Starts the server stand-in in-process for each test and waits for the app's calls to it: the
 * app's network callbacks come back on the main looper, which a test idles while it waits.
 */
public class Backend extends ExternalResource {

    public SportServer server;

    @Override
    protected void before() throws Throwable {
        server = SportServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until CONDITION holds (at most 10 s). */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
