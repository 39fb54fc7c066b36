/*
 * Robolectric tests of the member centre's order state screens, reached from MainBottomTabActivity
 * once the tab at index 4 is selected and MineFragment is resumed. state clicks one of the
 * centre's buttons, opens the OrderDetailStateActivity it started and waits for rows. It then
 * checks the toolbar title and that the list holds exactly the given order. The first test gives
 * one logged-in member one order in each of four states, so each state screen finds exactly one.
 * The second test checks paging on the unpaid screen.
 */
package com.alnotro.edu.orders;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.mine.CommentActivity;
import com.alnotro.edu.ui.mine.MineFragment;
import com.alnotro.edu.ui.mine.OrderDetailStateActivity;
import com.alnotro.edu.utils.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.orders.OrderCentreTest.course;
import static com.alnotro.edu.orders.OrderCentreTest.next;
import static com.alnotro.edu.orders.OrderCentreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderStateTest extends AppCase {

    /** The member centre's button opens the orders of one state, which shows only that order. */
    private static RecyclerView state(MainBottomTabActivity main, int button, String title, JSONObject only)
            throws Exception {
        main.findViewById(button).performClick();
        Activity screen = AppRun.open(main, OrderDetailStateActivity.class);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Waits for any row first and then asserts exactly one, so an extra order in that state
        // fails an assert rather than the wait.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() > 0 && row(list, 0) != null);
        assertEquals(title, text(screen.findViewById(R.id.toolbar), R.id.toolbar_title));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(only.getString("orderCode"), text(row(list, 0), R.id.orderNum));
        return list;
    }

    @Test
    public void memberCentreListsEachStateWithItsAction() throws Exception {
        String mId = Shop.loggedIn();
        // Orders 116 and 115 are both paid, but 116 is refunded and 115 gets a comment on its only
        // course. The later paid 116 order stays awaiting a comment, so each of the four lands on
        // a different state screen.
        JSONObject refunded = Shop.order(mId, false, "116");
        Shop.pay(refunded);
        Shop.refund(refunded);
        JSONObject done = Shop.order(mId, false, "115");
        Shop.pay(done);
        Shop.post(HttpRequestHelper.AddComment, HttpRequestHelper.addComment(mId,
                Shop.courses(mId, done).getJSONObject(0).getString("OrderCourseId"), 5.0, "很好"));
        JSONObject paid = Shop.order(mId, false, "116");
        Shop.pay(paid);
        JSONObject unpaid = Shop.order(mId, false, "107");
        final MainBottomTabActivity main = AppRun.launch().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The member centre's buttons are found on main, so the tab must be selected and
        // MineFragment resumed before any click.
        AppRun.resumed(main, MineFragment.class);

        RecyclerView toPay = state(main, R.id.pay, "待付款", unpaid);
        // Deleting the only unpaid order must leave the state screen showing noData, along with
        // the deletion toast.
        row(toPay, 0).findViewById(R.id.bottom_Btn2).performClick();
        final View noData = ((Activity) toPay.getContext()).findViewById(R.id.noData);
        AppRun.waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());

        RecyclerView toComment = state(main, R.id.comment, "待评价", paid);
        assertEquals("发表评价", text(course(row(toComment, 0), 0), R.id.right_Btn1));
        course(row(toComment, 0), 0).findViewById(R.id.right_Btn1).performClick();
        assertEquals("add", next(toComment, CommentActivity.class).getStringExtra("addOrLook"));

        RecyclerView success = state(main, R.id.success, "已成功", done);
        assertEquals("支付方式:支付宝", text(row(success, 0), R.id.payType));
        assertEquals("查看评价", text(course(row(success, 0), 0), R.id.right_Btn1));
        course(row(success, 0), 0).findViewById(R.id.right_Btn1).performClick();
        assertEquals("look", next(success, CommentActivity.class).getStringExtra("addOrLook"));

        // On the refunded order the course button reads 继续购物, and clicking it finishes the state
        // screen. Main must then switch its ViewPager to page 2.
        RecyclerView back = state(main, R.id.refound, "已退款", refunded);
        assertEquals("已退款", text(row(back, 0), R.id.orderState));
        assertEquals("继续购物", text(course(row(back, 0), 0), R.id.right_Btn1));
        course(row(back, 0), 0).findViewById(R.id.right_Btn1).performClick();
        Activity screen = (Activity) back.getContext();
        assertTrue(screen.isFinishing());
        // Robolectric does not hand the finished screen's result back by itself. The screen's own
        // intent, result code and result data are therefore passed to main.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void tenUnpaidOrdersStayPastTheLastPage() throws Exception {
        String mId = Shop.loggedIn();
        // Ten unpaid orders, courses 101 to 110, exactly fill the first page.
        for (int id = 101; id <= 110; id++) Shop.order(mId, false, String.valueOf(id));
        final MainBottomTabActivity main = AppRun.launch().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        AppRun.resumed(main, MineFragment.class);
        main.findViewById(R.id.pay).performClick();
        final RecyclerView list = (RecyclerView) AppRun.open(main, OrderDetailStateActivity.class)
                .findViewById(R.id.recyclerView);
        AppRun.waitFor(() -> AppRun.rows(list) == 10 && row(list, 0) != null);
        // Run twice to show that dragging past the end again still keeps the 10 rows and the end
        // footer.
        CollectTest.pastTheLastPage(list, 10);
        CollectTest.pastTheLastPage(list, 10);
    }
}
