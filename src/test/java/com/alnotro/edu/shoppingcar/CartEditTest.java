/*
 * Drives the cart's edit screen under Robolectric as member 62, logged in with its phone. Each
 * test refills that member's cart at the server with Carts.fill, shows it on the cart tab and
 * opens ShopCarEditActivity from the toolbar. It then checks the rows left on screen against the
 * server's cart or collection. fill must run before the tab is launched so the fragment loads the
 * fresh rows, and cart waits for the row count before the menu is tapped.
 */
package com.alnotro.edu.shoppingcar;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.shoppingcar.ShopCarEditActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.alnotro.edu.AppRun.row;
import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.shoppingcar.Carts.box;
import static com.alnotro.edu.shoppingcar.Carts.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart's edit screen, opened from the cart tab's toolbar: delete or collect the checked rows. */
@RunWith(RobolectricTestRunner.class)
public class CartEditTest extends AppCase {
    /**
     * Member 62 is used only by these tests, so fill's emptying of its cart cannot disturb the
     * carts of CartTest (61) or of OrderTest and PayTest (63).
     */
    private static final String MEMBER = "62", PHONE = "13660000062";

    /** Fills the cart, shows it on the cart tab and opens the edit screen from the toolbar's edit item. */
    private static ShopCarEditActivity edit(String... items) throws Exception {
        // fill empties the cart before adding, so the tab must end with exactly items.length rows,
        // which is the count cart waits for.
        Carts.fill(MEMBER, items);
        MainBottomTabActivity main = Carts.cartTab(PHONE).get();
        Carts.cart(main, items.length);
        // menu keeps idling the main looper until the edit item exists in the toolbar's menu, so
        // the tap is not lost on a menu that is not built yet.
        Carts.menu(main, R.id.menu_edit);
        return AppRun.open(main, ShopCarEditActivity.class);
    }

    /**
     * Member 62's cart as the server holds it, used to prove that a delete or collect on the
     * screen reached the server.
     */
    private static JSONArray serverCart() throws Exception {
        return AppRun.post("ShoppingCart/GetAllShoppingCart", Carts.who(MEMBER)).getJSONArray("data");
    }

    @Test
    public void deletingTakesTheCheckedRowsOutAndCompleteCloses() throws Exception {
        // Three rows: course 101's lesson, 101's material and 105's material.
        ShopCarEditActivity edit = edit("101", "101z", "105z");
        View root = edit.getWindow().getDecorView();
        assertEquals(3, list(root).getAdapter().getItemCount());
        // Only the middle row (101's material) is checked, so the two rows that stay are 101's
        // lesson at 1200.0 and then 105's row.
        box(root, 1).performClick();
        root.findViewById(R.id.delete).performClick();
        AppRun.waitForToast("删除成功");
        assertEquals(2, list(root).getAdapter().getItemCount());
        assertEquals("1200.0", text(row(list(root), 0), R.id.class_fee));
        assertEquals("初一语文大班(秋季班)", text(row(list(root), 1), R.id.title));
        // The server also holds 2 rows, so the delete was sent to it and not only applied to the
        // list.
        assertEquals(2, serverCart().length());

        // The complete item finishes the edit screen; the test checks isFinishing rather than
        // waiting for it to be destroyed.
        Carts.menu(edit, R.id.menu_complete);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void collectingPutsTheCheckedCoursesIntoTheCollection() throws Exception {
        ShopCarEditActivity edit = edit("106", "107z");
        View root = edit.getWindow().getDecorView();
        box(root, 0).performClick();
        root.findViewById(R.id.collection).performClick();
        AppRun.waitForToast("加入收藏成功");
        // The member's collection must hold exactly the checked course, 106, and not 107, whose
        // row stayed unchecked.
        JSONArray collected = AppRun.post("Member/GetCourseCollectData", Carts.who(MEMBER)).getJSONArray("data");
        assertEquals(1, collected.length());
        assertEquals("106", collected.getJSONObject(0).getString("cId"));
        // Collecting leaves the cart as it was: both rows are still on the server.
        assertEquals(2, serverCart().length());
    }

    @Test
    public void aRowCheckedThenUncheckedStaysUncheckedWhenOthersAreDeletedFromAScrolledList() throws Exception {
        // Rows 101, 105 and 106. Row 0 is checked, row 2 is checked and unchecked, and row 1 is
        // checked. Deleting removes 101 and 105, so 106 moves to position 0, a position that was
        // checked before.
        View root = edit("101", "105", "106").getWindow().getDecorView();
        box(root, 0).performClick();
        box(root, 2).performClick();
        box(root, 2).performClick();
        box(root, 1).performClick();
        root.findViewById(R.id.delete).performClick();
        AppRun.waitForToast("删除成功");
        assertEquals(1, list(root).getAdapter().getItemCount());
        assertEquals("高一语文精品小班(寒假班)", text(row(list(root), 0), R.id.title));
        // The row that moved up must show its own unchecked state, not the checked state that
        // position 0 held before the delete.
        assertFalse(box(root, 0).isChecked());
    }

    @Test
    public void theEditMenuOfARecreatedScreenDoesNotFail() throws Exception {
        Carts.fill(MEMBER, "105z");
        ActivityController<MainBottomTabActivity> controller = Carts.cartTab(PHONE);
        Carts.cart(controller.get(), 1);
        // recreate() builds a new activity instance, so the cart tab is selected again on it
        // before the menu is used.
        MainBottomTabActivity main = controller.recreate().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        Carts.menu(main, R.id.menu_edit);
        // The test only requires that tapping edit on the recreated screen throws nothing and
        // records no activity start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
