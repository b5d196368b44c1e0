package com.dy.sport.brand;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import server.SportServer;

/**
 * Starts the server stand-in in-process for each test and waits for the app's calls to it: the
 * app's network callbacks come back on the main looper, which a test idles while it waits. Each test
 * starts as a new process would: the process-wide state of the SDKs and of the database helper,
 * which outlives each test's application here, is emptied first.
 */
public class Backend extends ExternalResource {

    public SportServer server;

    @Override
    protected void before() throws Throwable {
        for (String name : new String[]{"cn.smssdk.SMSSDK", "cn.sharesdk.framework.ShareSDK",
                "cn.sharesdk.framework.Platform", "cc.sdkutil.control.core.CCObservable",
                "cc.sdkutil.control.view.CCAppManager", "com.Zxing.client.CaptureActivity",
                "com.dy.sport.brand.data.SportDbOpenHelper"}) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    empty(field, null);
                }
            }
        }
        server = SportServer.start();
    }

    /** Empties what FIELD of OWNER holds: a collection, a map, the fields of a singleton, or the reference. */
    private static void empty(Field field, Object owner) throws Exception {
        Object value = field.get(owner);
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (value != null && field.getType() == field.getDeclaringClass()) {
            for (Field inner : value.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(inner.getModifiers())) {
                    inner.setAccessible(true);
                    empty(inner, value);
                }
            }
        } else if (value != null && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
            field.set(owner, null);
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until CONDITION holds (at most 10 s); a condition that throws doesn't hold yet. */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
