/*
 * Drives the main screen's cart tab as a visitor, as a logged-in member without a student number
 * and as bound member 61. It checks where each is sent, the rows and totals shown, and the extras
 * handed to SubmitOrderActivity. Most tests refill member 61's cart with Carts.fill before
 * launching, then wait in Carts.cart for the row count so that clicks land on loaded rows. Some
 * tests change the server's cart after the tab has loaded, with a second fill, to see how checkout
 * or a resume copes with rows that are gone.
 */
package com.alnotro.edu.shoppingcar;

import android.content.Intent;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.OrderPay;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.ui.shoppingcar.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import static com.alnotro.edu.AppRun.row;
import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.shoppingcar.Carts.box;
import static com.alnotro.edu.shoppingcar.Carts.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: who may see it, its rows, the total of the checked ones and the way to the order check. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppCase {
    private static final String MEMBER = "61", PHONE = "13660000061";

    /**
     * Takes the start-for-result that the main screen recorded and fails unless it targets that
     * screen's class. The request code and extras are left for the caller to check.
     */
    private static ShadowActivity.IntentForResult sentTo(MainBottomTabActivity main, Class<?> screen) throws Exception {
        ShadowActivity.IntentForResult next = AppRun.startedForResult(main);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    @Test
    public void visitorIsSentToLogin() throws Exception {
        // A null phone skips login, and the tab sends the visitor to RegisterActivity with request
        // code 1000.
        assertEquals(1000, sentTo(Carts.cartTab(null).get(), RegisterActivity.class).requestCode);
    }

    @Test
    public void memberWithoutStudentNumberIsSentToBinding() throws Exception {
        // This phone is not one of the seed's bound members, so the tab sends it to
        // BindNumActivity with request code 2000 and the extra bindNum set to bind.
        ShadowActivity.IntentForResult next = sentTo(Carts.cartTab("13900139000").get(), BindNumActivity.class);
        assertEquals(2000, next.requestCode);
        assertEquals("bind", next.intent.getStringExtra("bindNum"));
    }

    @Test
    public void boundMemberChecksRowsAndAllThenGoesToTheOrderCheck() throws Exception {
        // Two rows: course 101's lesson at 1200.0 and its material at 80.0, shown in that order.
        Carts.fill(MEMBER, "101", "101z");
        ActivityController<MainBottomTabActivity> controller = Carts.cartTab(PHONE);
        MainBottomTabActivity main = controller.get();
        View root = Carts.cart(main, 2).getView();
        assertEquals("三年级数学精品小班(暑期班)", text(row(list(root), 0), R.id.title));
        assertEquals("1200.0", text(row(list(root), 0), R.id.class_fee));
        assertEquals("80.0", text(row(list(root), 1), R.id.class_fee));
        assertEquals("北京总校", text(row(list(root), 1), R.id.class_mark));

        // Checking row 0 alone totals 1200.0. Check-all adds the material: 1200.0 + 80.0 = 1280.0.
        box(root, 0).performClick();
        assertEquals("¥ 1200.0", text(root, R.id.total_price));
        root.findViewById(R.id.shopcar_checkbox_all).performClick();
        assertEquals("¥ 1280.0", text(root, R.id.total_price));

        root.findViewById(R.id.gopay).performClick();
        Intent next = AppRun.started(main, SubmitOrderActivity.class);
        // shopcarList carries both checked rows, and favlists carries a single entry.
        assertEquals(2, ((List<?>) next.getSerializableExtra("shopcarList")).size());
        assertEquals(1, ((List<?>) next.getSerializableExtra("favlists")).size());
        OrderPay pay = (OrderPay) next.getSerializableExtra("orderpay");
        // OrderPay carries the three amounts as strings with two decimals, unlike the one-decimal
        // total shown on the tab.
        assertEquals("1280.00", pay.getTotalMoney());
        assertEquals("120.00", pay.getYouHuiMoney());
        assertEquals("1110.00", pay.getYingFuMoney());

        controller.pause().resume(); // back from the order check: the cart reloads
        // Once the reload is done the total reads "¥ 0.00", in a different format from the "¥
        // 1200.0" a tap produces. Waiting for it shows the rows were rebuilt, and settle lets the
        // remaining work run before check-all is tapped on the new rows.
        AppRun.waitFor(() -> "¥ 0.00".equals(text(root, R.id.total_price)));
        AppRun.settle();
        root.findViewById(R.id.shopcar_checkbox_all).performClick();
        assertEquals("¥ 1280.0", text(root, R.id.total_price));
        // Check-all must also tick row 1's box on the reloaded rows, not only change the total.
        assertTrue(box(root, 1).isChecked());
    }

    @Test
    public void uncheckingARowTakesItOffTheTotalAlsoWhereTheDecimalMarkIsAComma() throws Exception {
        Locale was = Locale.getDefault();
        // In the German locale the decimal mark is a comma, so totals are formatted and read there
        // as well. The two materials at 80.0 each give 160.0, and unchecking one gives 80.0.
        Locale.setDefault(Locale.GERMANY);
        try {
            Carts.fill(MEMBER, "101z", "105z");
            View root = Carts.cart(Carts.cartTab(PHONE).get(), 2).getView();
            box(root, 0).performClick();
            box(root, 1).performClick();
            assertEquals("¥ 160.0", text(root, R.id.total_price));
            box(root, 1).performClick();
            assertEquals("¥ 80.0", text(root, R.id.total_price));
        } finally {
            // The default locale is shared by every test in the JVM, so it is restored even when
            // an assertion fails.
            Locale.setDefault(was);
        }
    }

    @Test
    public void checkoutWithNothingCheckedAsksToChooseGoods() throws Exception {
        Carts.fill(MEMBER, "105z");
        MainBottomTabActivity main = Carts.cartTab(PHONE).get();
        Carts.cart(main, 1).getView().findViewById(R.id.gopay).performClick();
        // With no row checked, checkout only shows this toast.
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        // The order check is not started.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void checkoutOfARowGoneFromTheServerShowsWhy() throws Exception {
        // fill returns the new id followed by a comma, so stripping commas leaves the one cart id
        // that the error toast quotes.
        String id = Carts.fill(MEMBER, "105z").replace(",", "");
        MainBottomTabActivity main = Carts.cartTab(PHONE).get();
        View root = Carts.cart(main, 1).getView();
        // Calling fill with no items empties the server's cart while the tab still shows the old
        // row.
        Carts.fill(MEMBER);
        box(root, 0).performClick();
        root.findViewById(R.id.gopay).performClick();
        AppRun.waitForToast("购物车中没有这一项: " + id);
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void cartEmptiedElsewhereShowsNothingToBuyOnReturn() throws Exception {
        Carts.fill(MEMBER, "105z");
        ActivityController<MainBottomTabActivity> main = Carts.cartTab(PHONE);
        View root = Carts.cart(main.get(), 1).getView();
        // The server's cart is emptied after the tab loaded, and pause then resume makes the tab
        // load it again.
        Carts.fill(MEMBER);
        main.pause().resume();
        AppRun.waitFor(() -> root.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        // Once the no-data view shows, the cart's data block and Line6 must both be gone.
        assertEquals(View.GONE, root.findViewById(R.id.car_data).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.Line6).getVisibility());
    }
}
