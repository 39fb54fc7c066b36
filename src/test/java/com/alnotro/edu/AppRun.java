package com.alnotro.edu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alnotro.edu.stub.ApiServer;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.common.LaunchActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.utils.OkHttpHelper;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the host does for a run: one API server stand-in on a free loopback port, the app pointed at it,
 * and the main looper run until what is awaited has happened; calls to the server and what tests do with lists.
 */
public final class AppRun {
    /**
     * One server for the whole JVM, started on first use.
     */
    private static ApiServer server;

    private AppRun() {
    }

    /**
     * Synchronized so concurrent callers still start only one server.
     */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start();
            System.setProperty("edu.server", server.baseUrl());
        }
        return server;
    }

    /** Starts the launcher and runs the main looper until it opens the main screen, which is then built. */
    public static ActivityController<MainBottomTabActivity> launch() throws Exception {
        // setup takes the activity through create, start and resume.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = started(launch, MainBottomTabActivity.class);
        // Removing it here keeps a later startedForResult on this activity from seeing the launch.
        shadowOf(launch).getNextStartedActivityForResult(); // Robolectric keeps each start in both lists
        // Built from the launcher's own intent, so its extras reach the main screen.
        return Robolectric.buildActivity(MainBottomTabActivity.class, main).setup();
    }

    /** Logs in on the login screen (RegisterActivity) as a person would, and waits until it closes. */
    public static void login(String account, String password) throws Exception {
        final RegisterActivity login = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.accountnum)).setText(account);
        ((EditText) login.findViewById(R.id.paw)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The screen closes only after the login reply has been handled.
        waitFor(login::isFinishing);
    }

    /** Waits until every request the app made has been answered and its callback has run on the main thread. */
    public static void settle() throws Exception {
        // Read by reflection, so renaming OkHttpHelper's private field "client" breaks every test.
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        final Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        // Zero running and queued calls means every reply has arrived, but the posted callbacks
        // may still be waiting on the main looper.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // Must follow the wait. Idling earlier would miss callbacks posted by replies still in
        // flight.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second limit before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The main looper is idled on every round, because the condition usually depends on
            // callbacks posted from OkHttp threads. The sleep gives those threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the screen's fragment of that type is resumed, and gives it. */
    public static <T extends Fragment> T resumed(FragmentActivity screen, Class<T> type) throws Exception {
        // The fragment is looked up each time, because it may be added later.
        waitFor(() -> fragment(screen, type) != null && fragment(screen, type).isResumed());
        return fragment(screen, type);
    }

    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // The first fragment of that type wins, subclasses included.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Waits for the next screen started, checks that it is of that type and takes it. */
    public static Intent started(Activity from, Class<?> type) throws Exception {
        // peek leaves the intent in place. get then removes it, so each started screen is taken
        // once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent has already been taken when this check fails.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for the next screen started, checks that it is of that type and builds it. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** Waits for the next screen started for a result and takes it. */
    public static ShadowActivity.IntentForResult startedForResult(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        return shadowOf(from).getNextStartedActivityForResult();
    }

    public static void waitForToast(String text) throws Exception {
        // Only the latest toast counts. A matching toast followed by another one does not satisfy
        // the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A POST to that path of the server; gives the answer's text. */
    public static String send(String path, String body) throws Exception {
        // Talks to the server directly, without the app. A reply with an error code makes
        // getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        // Sending a body makes HttpURLConnection use POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toString("UTF-8");
    }

    /** A call to the server as the app makes it; the answer must be a success. */
    public static JSONObject post(String api, JSONObject body) throws Exception {
        // The path is appended to baseUrl as is, so baseUrl is expected to end with "/".
        JSONObject answer = new JSONObject(send("api/" + api, body.toString()));
        // 1 is the same value as OkHttpHelper.STATUS_SUCCESS.
        if (answer.optInt("status") != 1) throw new AssertionError(api + ": " + answer);
        return answer;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row at that position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) throws Exception {
        // The view holder exists only after a layout pass. idleFor moves the clock forward so
        // scrolling and layout can run.
        list.scrollToPosition(position);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Rows of the list's own adapter, the footer left out. */
    public static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A plain adapter is counted whole. A wrapper is counted without its header and footer.
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter
                ? ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
    }

    public static void waitForRows(RecyclerView list, int count) throws Exception {
        // Also waits for layout, so rows can be fetched right after.
        waitFor(() -> rows(list) == count && !list.isLayoutRequested());
    }

    /** The footer's text, or null while there is none on show. */
    public static String footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        // Null while the footer is GONE, which is LoadingFooter's Normal state. Its child 0 is the
        // text view.
        return footer == null || footer.getVisibility() != View.VISIBLE ? null
                : ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString();
    }

    /** A finger goes down at fromY, moves past the touch slop, on to toY, and is lifted a second later. */
    private static void drag(View view, float fromY, float toY) {
        // All events share t as their down time, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // The first move goes 50px in the drag's direction, past the touch slop, so the next move
        // scrolls instead of counting as a tap. From 10 towards 410, it lands at 60.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, fromY + Math.signum(toY - fromY) * 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, toY, 0));
        // Lifting a second after the last move, in the same place, leaves little velocity, so
        // there is no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Drags the list far up, so it comes to rest at its end. */
    public static void dragToEnd(RecyclerView list) {
        // Starts on the bottom pixel and drags 20 heights upward. With a height of 800, that is
        // from 799 to -16000.
        drag(list, list.getHeight() - 1, -20 * list.getHeight());
    }

    /**
     * Brings the list back to its top and pulls it down, which starts the spinner. The refresh is
     * called when the spinner's view animation ends, which Robolectric never draws, so it is called here.
     */
    public static void pullToRefresh(RecyclerView list) throws Exception {
        // The refresh gesture is taken only when the list cannot scroll further up.
        list.scrollToPosition(0);
        waitFor(() -> !list.canScrollVertically(-1));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // Pulls by twice the layout's height, well past the distance that triggers a refresh.
        drag(swipe, 10, 10 + 2 * swipe.getHeight());
        // Fails early if the pull was not taken as a refresh.
        assertTrue(swipe.isRefreshing());
        // Depends on the support library's private field name mListener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Drags the list to its end while the server fails that call, and waits until the footer is gone again. */
    public static void failedNextPage(RecyclerView list, String api) throws Exception {
        server().failNext(api, "服务器忙，请稍后再试");
        dragToEnd(list);
        waitFor(() -> footer(list) == null);
    }

    /** Pulls the list down and waits until the spinner stops. */
    public static void refreshUntilTheSpinnerStops(RecyclerView list) throws Exception {
        pullToRefresh(list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        // The spinner stops once the refresh reply has been handled.
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Pulls the list down while the server fails that call, and waits until the spinner stops. */
    public static void failedRefresh(RecyclerView list, String api) throws Exception {
        server().failNext(api, "服务器忙，请稍后再试");
        refreshUntilTheSpinnerStops(list);
    }
}
