package com.alnotro.edu;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alnotro.edu.stub.ApiServer;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.common.LaunchActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.utils.OkHttpHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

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

    /** Starts the launcher and runs the main looper until it opens the main screen, which is then built. */
    public static ActivityController<MainBottomTabActivity> launch() throws Exception {
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (!MainBottomTabActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("launcher opened " + next.getComponent());
        }
        return Robolectric.buildActivity(MainBottomTabActivity.class, next).setup();
    }

    /** Logs in on the login screen (RegisterActivity) as a person would, and waits until it closes. */
    public static void login(String account, String password) throws Exception {
        final RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountnum)).setText(account);
        ((EditText) login.findViewById(R.id.paw)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
    }

    /** Waits until every request the app made has been answered and its callback has run on the main thread. */
    public static void settle() throws Exception {
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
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
