package com.alnotro.edu.shoppingcar;

import android.content.Intent;
import android.view.View;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.shoppingcar.ShopCarEditActivity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.shoppingcar.Carts.box;
import static com.alnotro.edu.shoppingcar.Carts.row;
import static com.alnotro.edu.shoppingcar.Carts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cart's edit screen, opened from the cart tab's toolbar: delete or collect the checked rows. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest {
    private static final String MEMBER = "62", PHONE = "13660000062";

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void reset() {
        Constant.memberShipId = null;
        Constant.mStuNumber = null;
    }

    /** Fills the cart, shows it on the cart tab and opens the edit screen from the toolbar's edit item. */
    private static ShopCarEditActivity edit(String... items) throws Exception {
        Carts.fill(MEMBER, items);
        MainBottomTabActivity main = Carts.cartTab(PHONE).get();
        Carts.cart(main, items.length);
        Carts.menu(main, R.id.menu_edit);
        Intent next = Carts.next(main);
        assertEquals(ShopCarEditActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShopCarEditActivity.class, next).setup().get();
    }

    private static JSONArray serverCart() throws Exception {
        return Carts.post("ShoppingCart/GetAllShoppingCart", Carts.who(MEMBER)).getJSONArray("data");
    }

    @Test
    public void deletingTakesTheCheckedRowsOutAndCompleteCloses() throws Exception {
        ShopCarEditActivity edit = edit("101", "101z", "105z");
        View root = edit.getWindow().getDecorView();
        assertEquals(3, Carts.list(root).getAdapter().getItemCount());
        box(root, 1).performClick();
        root.findViewById(R.id.delete).performClick();
        AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Carts.list(root).getAdapter().getItemCount());
        assertEquals("1200.0", text(row(root, 0), R.id.class_fee));
        assertEquals("初一语文大班(秋季班)", text(row(root, 1), R.id.title));
        assertEquals(2, serverCart().length());

        Carts.menu(edit, R.id.menu_complete);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void collectingPutsTheCheckedCoursesIntoTheCollection() throws Exception {
        ShopCarEditActivity edit = edit("106", "107z");
        View root = edit.getWindow().getDecorView();
        box(root, 0).performClick();
        root.findViewById(R.id.collection).performClick();
        AppRun.waitFor(() -> "加入收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray collected = Carts.post("Member/GetCourseCollectData", Carts.who(MEMBER)).getJSONArray("data");
        assertEquals(1, collected.length());
        assertEquals("106", collected.getJSONObject(0).getString("cId"));
        assertEquals(2, serverCart().length());
    }

    @Test
    public void aRowCheckedThenUncheckedStaysUncheckedWhenAnotherIsDeleted() throws Exception {
        View root = edit("101", "101z", "105z").getWindow().getDecorView();
        box(root, 0).performClick();
        box(root, 0).performClick();
        box(root, 1).performClick();
        root.findViewById(R.id.delete).performClick();
        AppRun.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1200.0", text(row(root, 0), R.id.class_fee));
        assertFalse(box(root, 0).isChecked());
        assertFalse(box(root, 1).isChecked());
    }
}
