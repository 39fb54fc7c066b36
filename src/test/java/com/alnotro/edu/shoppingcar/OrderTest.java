/*
 * Drives the order check that the cart's checkout opens, as member 63. checkedOut refills the
 * cart, checks all rows and taps checkout, leaving SubmitOrderActivity's intent recorded on the
 * main screen; orderCheck builds the screen from that intent. The first test follows the order
 * further: submitting creates it at the server, empties the cart and opens OrderPayActivity.
 * RESULT_OK results passed back by hand then close the order check and move the main screen's
 * pager.
 */
package com.alnotro.edu.shoppingcar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.ui.shoppingcar.SubmitOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.alnotro.edu.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order check (SubmitOrderActivity) reached from the cart, and the order it makes. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppCase {
    /**
     * PayTest uses member 63 too; fill empties its cart first, so rows left by one test do not
     * change another's counts.
     */
    private static final String MEMBER = "63", PHONE = "13660000063";

    /** Checks all rows of the cart tab and checks out; gives the main screen, which then starts the order check. */
    private static MainBottomTabActivity checkedOut(String... items) throws Exception {
        Carts.fill(MEMBER, items);
        MainBottomTabActivity main = Carts.cartTab(PHONE).get();
        View root = Carts.cart(main, items.length).getView();
        // Check-all is tapped before checkout because checkout with nothing checked only shows a
        // toast and starts nothing.
        root.findViewById(R.id.shopcar_checkbox_all).performClick();
        root.findViewById(R.id.gopay).performClick();
        return main;
    }

    /** The order check built as the cart opens it. */
    private static SubmitOrderActivity orderCheck(String... items) throws Exception {
        return AppRun.open(checkedOut(items), SubmitOrderActivity.class);
    }

    @Test
    public void submittingOpensPaymentWithTheOrdersAmountAndNumberAndAPaidOrderOpensTheMemberTab() throws Exception {
        MainBottomTabActivity main = checkedOut("101z", "105z");
        // The intent is kept instead of calling orderCheck, because the same intent is needed
        // later to pass the result back to the main screen.
        Intent toCheck = AppRun.started(main, SubmitOrderActivity.class);
        SubmitOrderActivity check = Robolectric.buildActivity(SubmitOrderActivity.class, toCheck).setup().get();
        // Two rows of material at 80.0 each, so both total fields read 80.00 + 80.00 = 160.00.
        assertEquals(2, ((LinearLayout) check.findViewById(R.id.datalist)).getChildCount());
        assertEquals("160.00", text(check.getWindow().getDecorView(), R.id.total_price1));
        assertEquals("160.00", text(check.getWindow().getDecorView(), R.id.total_price));

        check.findViewById(R.id.gopay).performClick();
        Intent next = AppRun.started(check, OrderPayActivity.class);
        // Starting payment does not close the order check; it finishes only once payment's
        // RESULT_OK is received below.
        assertFalse(check.isFinishing());
        Shopcar order = (Shopcar) next.getSerializableExtra("shopcar");
        assertEquals("160.00", order.getMoney());
        // After the submit the member's cart on the server is empty, so ordered rows leave the
        // cart.
        assertEquals(0, AppRun.post("ShoppingCart/GetAllShoppingCart", Carts.who(MEMBER)).getJSONArray("data").length());

        OrderPayActivity pay = Robolectric.buildActivity(OrderPayActivity.class, next).setup().get();
        assertEquals("160.00", text(pay.getWindow().getDecorView(), R.id.price));
        // The payment screen shows the amount and the order code from the shopcar extra it was
        // opened with.
        assertEquals("您的订单号:" + order.getOrderCode(), text(pay.getWindow().getDecorView(), R.id.ordernum));

        // The results are passed back by hand in the order the real screens would return them:
        // payment to the order check, then the order check to the main screen.
        shadowOf(check).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        shadowOf(main).receiveResult(toCheck, Activity.RESULT_OK, null);
        // A paid order moves the main screen's pager to page index 4.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void orderCheckShowsEachRowsDiscountAndWhatRemains() throws Exception {
        // Course 107 comes first and course 113 second.
        SubmitOrderActivity check = orderCheck("107", "113");
        View row = ((LinearLayout) check.findViewById(R.id.datalist)).getChildAt(0);
        // Row 0: fee 800.0, discount 80.0, remaining 800.0 − 80.0 = 720.0.
        assertEquals("800.0", text(row, R.id.class_fee));
        assertEquals("80.0", text(row, R.id.last_minge));
        assertEquals("720.0", text(row, R.id.class_mark));
        View cents = ((LinearLayout) check.findViewById(R.id.datalist)).getChildAt(1);
        // Row 1 carries cents: discount 400.01, leaving 2599.99.
        assertEquals("400.01", text(cents, R.id.last_minge));
        assertEquals("2599.99", text(cents, R.id.class_mark));
        // The discount total adds the rows, 80.0 + 400.01 = 480.01, without a floating-point tail.
        assertEquals("480.01", text(check.getWindow().getDecorView(), R.id.total_yhprice));
    }
}
