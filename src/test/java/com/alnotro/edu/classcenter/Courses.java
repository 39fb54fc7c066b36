package com.alnotro.edu.classcenter;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.alnotro.edu.utils.OkHttpHelper;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.robolectric.Shadows.shadowOf;

/**
 * The class centre tab of the main screen, its rows and popups, and calls to the API server stand-in.
 * Member 13650000051 (password 123456, bound S5051) is seeded for this package's tests alone.
 */
final class Courses {
    static final String MEMBER = "13650000051";

    private Courses() {
    }

    /** Waits for the nearest school in the toolbar, then opens tab 2 and waits for its first rows. */
    static ClassCenterFragment open(MainBottomTabActivity main) throws Exception {
        final TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        AppRun.waitFor(() -> title.getText().length() > 0);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppRun.waitFor(() -> fragment(main) != null && fragment(main).isResumed());
        final ClassCenterFragment f = fragment(main);
        AppRun.waitFor(() -> rows(f) > 0);
        settle();
        return f;
    }

    /**
     * Waits until every HTTP call of the app has been answered and the answers handled on the main thread
     * (at a test's end too, so that no answer lands in the next test).
     */
    static void settle() throws Exception {
        Field client = OkHttpHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        AppRun.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The number of course rows (the loading footer left out). */
    static int rows(ClassCenterFragment f) {
        return ((HeaderAndFooterRecyclerViewAdapter) list(f).getAdapter()).getInnerAdapter().getItemCount();
    }

    static void waitRows(ClassCenterFragment f, int count) throws Exception {
        AppRun.waitFor(() -> rows(f) == count);
    }

    private static ClassCenterFragment fragment(MainBottomTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ClassCenterFragment) return (ClassCenterFragment) f;
        }
        return null;
    }

    static RecyclerView list(ClassCenterFragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /** The row at that position, laid out. */
    static View row(ClassCenterFragment f, int position) throws Exception {
        final RecyclerView list = list(f);
        list.scrollToPosition(position);
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list of the popup shown last (filter lists of the tab, schools of the toolbar). */
    static ListView popupList() {
        View content = popup().getContentView();
        return content instanceof ListView ? (ListView) content : (ListView) content.findViewById(R.id.popListView);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the popup entry of that name. */
    static void pick(String name) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ClassInfoModel) list.getAdapter().getItem(i)).getPopName())) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the popup");
    }

    /** A call to the server as the app makes it; the answer must be a success. */
    static JSONObject post(String api, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "api/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        JSONObject answer = new JSONObject(out.toString("UTF-8"));
        if (answer.optInt("status") != 1) throw new AssertionError(api + ": " + answer);
        return answer;
    }
}
