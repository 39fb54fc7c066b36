package com.alnotro.edu.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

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

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cart tab of the main screen, its rows, and the carts and orders of the seed's own members
 * 61, 62 and 63 (phones 1366000006x, password 123456, bound) set at the API server stand-in.
 */
final class Carts {
    private Carts() {
    }

    /** Logs that member in (none for a visitor), starts the app and taps the cart tab. */
    static ActivityController<MainBottomTabActivity> cartTab(String phone) throws Exception {
        // null is a visitor: nobody is logged in.
        if (phone != null) AppRun.login(phone, "123456");
        ActivityController<MainBottomTabActivity> main = AppRun.launch();
        ((TabLayout) main.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        return main;
    }

    /** The cart tab's fragment once resumed, with that many rows shown. */
    static ShoppingCarFragment cart(MainBottomTabActivity main, int rows) throws Exception {
        ShoppingCarFragment f = AppRun.resumed(main, ShoppingCarFragment.class);
        // rows may be 0, for a cart expected to be empty.
        AppRun.waitFor(() -> list(f.getView()).getAdapter().getItemCount() == rows);
        return f;
    }

    static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    /** Taps that item of the screen's toolbar menu once the menu is built. */
    static void menu(Activity activity, int item) throws Exception {
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        AppRun.waitFor(() -> {
            // Each poll runs 20 ms of the main looper, so tasks posted to build the menu get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return toolbar.getMenu().findItem(item) != null;
        });
        // Triggers the item as a tap would. Flags 0 means no special handling.
        toolbar.getMenu().performIdentifierAction(item, 0);
    }

    static CheckBox box(View root, int position) throws Exception {
        return (CheckBox) AppRun.row(list(root), position).findViewById(R.id.shopcar_checkbox);
    }

    /** Empties the member's cart, then adds courses ("101") or their materials ("101z"); gives the new ids "a,b,". */
    static String fill(String member, String... items) throws Exception {
        // Collects every row id, each followed by a comma, for example "7,9,". DeleteAll is sent
        // only when there is something to delete.
        JSONArray rows = AppRun.post("ShoppingCart/GetAllShoppingCart", who(member)).getJSONArray("data");
        String ids = "";
        for (int i = 0; i < rows.length(); i++) ids += rows.getJSONObject(i).getString("ShoppingCartID") + ",";
        if (!ids.isEmpty()) AppRun.post("ShoppingCart/DeleteAll", who(member).put("strIds", ids));
        ids = "";
        for (String item : items) {
            // "101z" adds the material of course 101 (ziLiao), and "101" adds its lesson
            // (keCheng). Every "z" is stripped from the course id.
            boolean material = item.endsWith("z");
            ids += AppRun.post("Course/PostShoppingCart", who(member).put("courseId", item.replace("z", ""))
                    .put(material ? "ziLiao" : "keCheng", "1")).getString("data");
        }
        return ids;
    }

    /** Orders these at the server; gives the intent with which the order check opens the payment screen. */
    static Intent order(String member, String... items) throws Exception {
        // The order holds exactly the rows fill has just put in the cart.
        JSONObject data = AppRun.post("Order/PostOrder", who(member).put("selectIds", fill(member, items))).getJSONObject("data");
        // Builds the same "shopcar" extra the order check sends, holding only money and orderCode.
        Shopcar shopcar = new Shopcar();
        shopcar.setMoney(data.getString("money"));
        shopcar.setOrderCode(data.getString("orderCode"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopcar", shopcar);
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtras(bundle);
    }

    static JSONObject who(String member) throws Exception {
        // A new object on every call, so values put by one caller never reach another.
        return new JSONObject().put("memberShip", member);
    }
}
