package com.alnotro.edu.home;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do with the screens: read titles and list rows, drag lists, check the page opened. */
public final class Screens {
    private Screens() {
    }

    /** Sets the app's server setting (edu.server; null clears it) and gives back the one it had. */
    public static String swapServer(String url) {
        String was = System.getProperty("edu.server");
        if (url == null) {
            System.clearProperty("edu.server");
        } else {
            System.setProperty("edu.server", url);
        }
        return was;
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    public static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The list on a page of the screen's ViewPager. */
    public static RecyclerView list(FragmentActivity activity, int page) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView().findViewById(R.id.recyclerView);
    }

    /** Rows of the list's own adapter, the footer left out. */
    public static int rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderAndFooterRecyclerViewAdapter
                ? ((HeaderAndFooterRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount() : adapter.getItemCount();
    }

    public static void waitForRows(RecyclerView list, int count) throws Exception {
        AppRun.waitFor(() -> rows(list) == count && !list.isLayoutRequested());
    }

    public static View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String rowText(RecyclerView list, int position, int id) throws Exception {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The footer's text, or null while there is none on show. */
    public static String footer(RecyclerView list) {
        View footer = ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        return footer == null || footer.getVisibility() != View.VISIBLE ? null
                : ((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString();
    }

    /** A finger goes down at fromY, moves past the touch slop, on to toY, and is lifted a second later. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, fromY + Math.signum(toY - fromY) * 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** Drags the list far up, so it comes to rest at its end. */
    public static void dragToEnd(RecyclerView list) {
        drag(list, list.getHeight() - 1, -20 * list.getHeight());
    }

    /**
     * Brings the list back to its top and pulls it down, which starts the spinner. The refresh is
     * called when the spinner's view animation ends, which Robolectric never draws, so it is called here.
     */
    public static void pullToRefresh(RecyclerView list) throws Exception {
        list.scrollToPosition(0);
        AppRun.waitFor(() -> !list.canScrollVertically(-1));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getParent();
        drag(swipe, 10, 10 + 2 * swipe.getHeight());
        assertTrue(swipe.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Checks that the activity last opened WebViewActivity with this page and share model. */
    public static void openedPage(Activity from, String title, String url, String shareTitle, String shareContent) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(url, next.getStringExtra("url"));
        ShareModel share = (ShareModel) next.getSerializableExtra("shareModel");
        assertEquals(shareTitle, share.getShareTitle());
        assertEquals(shareContent, share.getShareContent());
        assertEquals(url, share.getShareUrl());
    }

    public static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
