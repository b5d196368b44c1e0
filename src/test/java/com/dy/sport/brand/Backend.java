/*
 * JUnit rule that gives every test a fresh app state and a running SportServer. before() clears
 * process-wide static fields by reflection, resets the app's account and settings, deletes the
 * database, then starts the server; after() stops it. Tests seed the server, log the app in with
 * logIn, then call await. await idles the main looper until a condition holds, and then waits
 * through settle until the HTTP executors of xUtils are empty.
 */
package com.dy.sport.brand;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dy.sport.brand.bean.AccountInfo;
import com.dy.sport.brand.setting.bean.SettingInfoBean;

import org.junit.rules.ExternalResource;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import server.SportServer;

/**
 * Starts the server stand-in in-process for each test and waits for the app's calls to it: the
 * app's network callbacks come back on the main looper, which a test idles while it waits. Each test
 * starts as a new install would: the process-wide state of the SDKs and of the database helper,
 * which outlives each test's application here, is emptied first, and the database is deleted.
 */
public class Backend extends ExternalResource {

    public SportServer server;

    @Override
    protected void before() throws Throwable {
        // Class.forName throws if a listed class is absent, which fails the test in setup.
        for (String name : new String[]{"cn.smssdk.SMSSDK", "cn.sharesdk.framework.ShareSDK",
                "cn.sharesdk.framework.Platform", "cc.sdkutil.control.core.CCObservable",
                "cc.sdkutil.control.view.CCAppManager", "com.Zxing.client.CaptureActivity",
                "com.dy.sport.brand.data.SportDbOpenHelper"}) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only static fields are emptied, with a null owner. Instance fields are reached
                // only through the singleton case in empty.
                if (Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    empty(field, null);
                }
            }
        }
        // the app's account and settings, kept in static fields, start empty as in a new process
        Field account = SportApplication.class.getDeclaredField("sAccountInfo");
        account.setAccessible(true);
        account.set(null, null);
        Field settings = SportApplication.class.getDeclaredField("sSettingInfo");
        settings.setAccessible(true);
        // Settings get a new empty bean rather than null, unlike the account.
        settings.set(null, new SettingInfoBean());
        // The database file is deleted by the name sport.db before the server starts.
        RuntimeEnvironment.getApplication().deleteDatabase("sport.db");
        server = SportServer.start();
    }

    /** Empties what FIELD of OWNER holds: a collection, a map, the reference, or a final singleton's fields. */
    private static void empty(Field field, Object owner) throws Exception {
        Object value = field.get(owner);
        // Collections and maps are cleared in place, not replaced. This empties them even in final
        // fields, and anything holding the same object sees it empty.
        if (value instanceof Collection) {
            ((Collection<?>) value).clear();
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else if (value != null && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
            field.set(owner, null);
        } else if (value != null && field.getType() == field.getDeclaringClass()) {
            for (Field inner : value.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(inner.getModifiers())) {
                    inner.setAccessible(true);
                    empty(inner, value);
                }
            }
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Lets the app take in the answers to the calls it has under way: what the server has already
     * changed may not have reached the screen yet. Waits until the app's network threads are idle.
     */
    private static void settle(long end) throws Exception {
        // Uses the deadline of the calling await, so the whole wait stays within 10 s. On timeout
        // it returns without failing.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            boolean idle = true;
            for (String name : new String[]{"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
                Field field = HttpTask.class.getDeclaredField(name);
                field.setAccessible(true);
                // Reads the private static executors of HttpTask to see whether any request is
                // still running or queued.
                ThreadPoolExecutor pool = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
                idle &= pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            }
            if (idle) {
                // Idles once more to run the callbacks that the last finished requests posted to
                // the main thread.
                ShadowLooper.idleMainLooper();
                return;
            }
            Thread.sleep(10);
        }
    }

    /** Stores USER on the server and logs the app in as USER, as a finished log-in leaves it. */
    public void logIn(JSONObject user) {
        server.list("users").add(user);
        // fastjson maps the JSON keys onto the AccountInfo properties of the same name.
        SportApplication.setAcccountInfo(JSON.toJavaObject(user, AccountInfo.class));
    }

    /** Idles the main looper until CONDITION holds (at most 10 s); a condition that throws doesn't hold yet. */
    public void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            try {
                if (condition.call()) {
                    // Once the condition holds, settle lets the calls still under way land before
                    // the test checks anything further.
                    settle(end);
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
