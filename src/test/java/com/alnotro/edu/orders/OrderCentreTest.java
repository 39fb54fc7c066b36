/*
 * Robolectric tests of the order centre list and the screens it starts: paying, deleting, order
 * detail, comments, paging and refresh. Its static helpers are also used by CollectTest,
 * CommentTest and OrderStateTest. centre sets the member and opens the list once it holds the
 * expected number of orders. row gives a laid-out row, course gives one course view inside a row,
 * and next gives the intent a list's screen started for a class.
 */
package com.alnotro.edu.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.ui.mine.CommentActivity;
import com.alnotro.edu.ui.mine.OrderCenterActivity;
import com.alnotro.edu.ui.mine.OrderDetailActivity;
import com.alnotro.edu.ui.shoppingcar.OrderPayActivity;
import com.alnotro.edu.utils.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderCentreTest extends AppCase {

    /** The order centre as MineFragment opens it, for that member, once it shows that many orders. */
    static RecyclerView centre(String mId, final int orders) throws Exception {
        // Must be set before the activity is built, so the first load is for this member.
        Constant.memberShipId = mId;
        final RecyclerView list = (RecyclerView) Robolectric.buildActivity(OrderCenterActivity.class).setup().get()
                .findViewById(R.id.recyclerView);
        // Waits for the exact count and a laid-out row 0, so callers must pass the number of
        // orders the member really has.
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == orders && row(list, 0) != null);
        return list;
    }

    static View row(RecyclerView list, int position) {
        // findViewByPosition gives null for a position that is not laid out, which is why the
        // waits also check row(list, 0) != null.
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The view of the row's course at that index (an OrderCenterView). */
    static View course(View row, int index) {
        // A row's course views are the children of its line_Rl layout, taken by index.
        return ((LinearLayout) row.findViewById(R.id.line_Rl)).getChildAt(index);
    }

    static Intent next(RecyclerView list, Class<?> screen) throws Exception {
        // The list's context is taken as the activity that started the next screen.
        return AppRun.started((Activity) list.getContext(), screen);
    }

    @Test
    public void listsOrdersNewestFirstDeletesAnUnpaidOneAndPaysTheOther() throws Exception {
        String mId = Shop.member(true);
        JSONObject older = Shop.order(mId, false, "101");
        JSONObject newer = Shop.order(mId, false, "107");
        final RecyclerView list = centre(mId, 2);
        View top = row(list, 0);
        // The order made second (course 107) must be on top, so orders are listed newest first.
        assertEquals(newer.getString("orderCode"), text(top, R.id.orderNum));
        assertEquals("待付款", text(top, R.id.orderState));
        assertEquals("¥720.00", text(top, R.id.orderPrice));
        // An unpaid order shows 支付方式:未支付 and a visible bottom_Btn1, which later opens the pay
        // screen.
        assertEquals("支付方式:未支付", text(top, R.id.payType));
        assertEquals("三年级英语大班(暑期班)", text(course(top, 0), R.id.title));
        assertEquals(View.VISIBLE, top.findViewById(R.id.bottom_Btn1).getVisibility());

        // bottom_Btn2 deletes the unpaid order. The wait needs both the adapter count and the
        // laid-out child count to drop to 1.
        top.findViewById(R.id.bottom_Btn2).performClick();
        AppRun.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
        View left = row(list, 0);
        assertEquals(older.getString("orderCode"), text(left, R.id.orderNum));

        left.findViewById(R.id.bottom_Btn1).performClick();
        Shopcar pay = (Shopcar) next(list, OrderPayActivity.class).getSerializableExtra("shopcar");
        assertEquals(older.getString("orderCode"), pay.getOrderCode());
        // The pay screen gets the older order's total as the string 1030.00.
        assertEquals("1030.00", pay.getMoney());
    }

    @Test
    public void orderNumberRowOpensDetailWithCoursesAndTotals() throws Exception {
        String mId = Shop.member(true);
        // With true as the second argument, this order of course 101 shows two course rows in its
        // detail.
        JSONObject order = Shop.order(mId, true, "101");
        RecyclerView list = centre(mId, 1);
        row(list, 0).findViewById(R.id.ordernum_line).performClick();
        final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                next(list, OrderDetailActivity.class)).setup().get();
        final LinearLayout courses = (LinearLayout) detail.findViewById(R.id.datalist);
        AppRun.waitFor(() -> courses.getChildCount() > 0);
        assertEquals(2, courses.getChildCount());
        View page = detail.getWindow().getDecorView();
        assertEquals(order.getString("orderCode"), text(page, R.id.orderNum));
        assertEquals("待付款", text(page, R.id.orderState));
        // Worked totals: 1280.00 less 120.0 and 50.00 gives the 1110.00 to pay. yhprice shows one
        // decimal where the others show two.
        assertEquals("1280.00", text(page, R.id.total_price));
        assertEquals("120.0", text(page, R.id.yhprice));
        assertEquals("50.00", text(page, R.id.favprice));
        assertEquals("1110.00", text(page, R.id.price));
        // The detail's label has a space before the colon, unlike the list row's 支付方式:.
        assertEquals("支付方式 :未支付", text(page, R.id.payType));
    }

    @Test
    public void paidOrderCourseOpensCommentToAddAndCommentedCourseToLook() throws Exception {
        String mId = Shop.member(true);
        // A paid order of courses 115 and 116 shows 待评论, hides the pay button and names 支付宝 as the
        // pay type.
        Shop.pay(Shop.order(mId, false, "115", "116"));
        RecyclerView list = centre(mId, 1);
        View paid = row(list, 0);
        assertEquals("待评论", text(paid, R.id.orderState));
        assertEquals(View.GONE, paid.findViewById(R.id.bottom_Btn1).getVisibility());
        assertEquals("支付方式:支付宝", text(paid, R.id.payType));
        assertEquals("发表评价", text(course(paid, 0), R.id.right_Btn1));
        course(paid, 0).findViewById(R.id.right_Btn1).performClick();
        Intent add = next(list, CommentActivity.class);
        assertEquals("add", add.getStringExtra("addOrLook"));
        Shopcar first = (Shopcar) add.getSerializableExtra("orderList");
        assertEquals("高一语文精品小班(暑期班)", first.getCourse());

        // Only the first course gets a comment, so after reopening the list the order stays 待评论.
        // Course 0 now offers 查看评价 while course 1 still offers 发表评价.
        Shop.post(HttpRequestHelper.AddComment, HttpRequestHelper.addComment(mId, first.getOrderCourseId(), 4.0, "讲得清楚"));
        list = centre(mId, 1);
        View commented = row(list, 0);
        assertEquals("待评论", text(commented, R.id.orderState));
        assertEquals("查看评价", text(course(commented, 0), R.id.right_Btn1));
        assertEquals("发表评价", text(course(commented, 1), R.id.right_Btn1));
        course(commented, 0).findViewById(R.id.right_Btn1).performClick();
        Intent look = next(list, CommentActivity.class);
        assertEquals("look", look.getStringExtra("addOrLook"));
        assertEquals(first.getOrderCourseId(), ((Shopcar) look.getSerializableExtra("orderList")).getOrderCourseId());
    }

    @Test
    public void draggingToTheEndLoadsTheNextPage() throws Exception {
        String mId = Shop.member(true);
        // Eleven orders give a first page of 10, and dragging to the end loads the 11th.
        for (int i = 0; i < 11; i++) {
            Shop.order(mId, false, "107");
        }
        final RecyclerView list = centre(mId, 10);
        assertEquals(10, list.getAdapter().getItemCount());
        AppRun.dragToEnd(list);
        AppRun.waitFor(() -> AppRun.rows(list) > 10);
        assertEquals(11, AppRun.rows(list));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndARefreshWithNoOrdersLeftEmptiesTheList() throws Exception {
        String mId = Shop.member(true);
        JSONObject order = Shop.order(mId, false, "101");
        RecyclerView list = centre(mId, 1);
        // A failed Member/GetOrderList refresh must keep the one order. Once that order is deleted
        // on the server, a real pull to refresh must empty the list.
        AppRun.failedRefresh(list, "Member/GetOrderList");
        assertEquals(1, AppRun.rows(list));
        Shop.post(HttpRequestHelper.DeleteOrder, HttpRequestHelper.deleteOrder(mId, order.getString("orderCode")));
        AppRun.pullToRefresh(list);
        AppRun.waitForRows(list, 0);
    }
}
