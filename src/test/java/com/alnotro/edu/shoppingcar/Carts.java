package com.alnotro.edu.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.ui.shoppingcar.ShoppingCarFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab of the main screen, list rows, and the carts and orders of the seed's own members
 * 61, 62 and 63 (phones 1366000006x, password 123456, bound) set at the API server stand-in.
 */
final class Carts {
    private Carts() {
    }

    /** Logs that member in (none for a visitor), starts the app and taps the cart tab. */
    static ActivityController<MainBottomTabActivity> cartTab(String phone) throws Exception {
        if (phone != null) AppRun.login(phone, "123456");
        ActivityController<MainBottomTabActivity> main = AppRun.launch();
        ((TabLayout) main.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        return main;
    }

    /** The launcher's thread may start the main screen more than once: such starts are passed over. */
    private static boolean stray(Intent intent) {
        return intent != null && MainBottomTabActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    /** The next screen started, or null. */
    static Intent peek(Activity activity) {
        while (stray(shadowOf(activity).peekNextStartedActivity())) shadowOf(activity).getNextStartedActivity();
        return shadowOf(activity).peekNextStartedActivity();
    }

    /** Waits for the next screen started and takes it. */
    static Intent next(Activity activity) throws Exception {
        AppRun.waitFor(() -> peek(activity) != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the next screen started for a result and takes it. */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) throws Exception {
        AppRun.waitFor(() -> {
            while (shadowOf(activity).peekNextStartedActivityForResult() != null
                    && stray(shadowOf(activity).peekNextStartedActivityForResult().intent)) {
                shadowOf(activity).getNextStartedActivityForResult();
            }
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The cart tab's fragment once resumed, with that many rows shown. */
    static ShoppingCarFragment cart(MainBottomTabActivity main, int rows) throws Exception {
        AppRun.waitFor(() -> fragment(main) != null && fragment(main).isResumed()
                && list(fragment(main).getView()).getAdapter().getItemCount() == rows);
        return fragment(main);
    }

    private static ShoppingCarFragment fragment(MainBottomTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShoppingCarFragment) return (ShoppingCarFragment) f;
        }
        return null;
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    /** The laid-out row at that position. */
    static View row(View root, int position) throws Exception {
        final RecyclerView list = list(root);
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps that item of the screen's toolbar menu once the menu is built. */
    static void menu(Activity activity, int item) throws Exception {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return toolbar.getMenu().findItem(item) != null;
        });
        toolbar.getMenu().performIdentifierAction(item, 0);
    }

    static CheckBox box(View root, int position) throws Exception {
        return (CheckBox) row(root, position).findViewById(R.id.shopcar_checkbox);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Empties the member's cart, then adds courses ("101") or their materials ("101z"); gives the new ids "a,b,". */
    static String fill(String member, String... items) throws Exception {
        JSONArray rows = post("ShoppingCart/GetAllShoppingCart", who(member)).getJSONArray("data");
        String ids = "";
        for (int i = 0; i < rows.length(); i++) ids += rows.getJSONObject(i).getString("ShoppingCartID") + ",";
        if (!ids.isEmpty()) post("ShoppingCart/DeleteAll", who(member).put("strIds", ids));
        ids = "";
        for (String item : items) {
            boolean material = item.endsWith("z");
            ids += post("Course/PostShoppingCart", who(member).put("courseId", item.replace("z", ""))
                    .put(material ? "ziLiao" : "keCheng", "1")).getString("data");
        }
        return ids;
    }

    /** Orders these at the server; gives the intent with which the order check opens the payment screen. */
    static Intent order(String member, String... items) throws Exception {
        JSONObject data = post("Order/PostOrder", who(member).put("selectIds", fill(member, items))).getJSONObject("data");
        Shopcar shopcar = new Shopcar();
        shopcar.setMoney(data.getString("money"));
        shopcar.setOrderCode(data.getString("orderCode"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopcar", shopcar);
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtras(bundle);
    }

    static JSONObject who(String member) throws Exception {
        return new JSONObject().put("memberShip", member);
    }

    /** A call to the server as the app makes it; the answer must be a success. */
    static JSONObject post(String api, JSONObject body) throws Exception {
        JSONObject answer = new JSONObject(send("api/" + api, body.toString()));
        if (answer.optInt("status") != 1) throw new AssertionError(api + ": " + answer);
        return answer;
    }

    /** A POST to that path of the server; gives the answer's text. */
    static String send(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        return out.toString("UTF-8");
    }
}
