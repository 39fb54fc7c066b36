/*
 * Robolectric tests of the course comment screen in its add and look modes, and for a course of an
 * unpaid order. fromOrderCentre opens the order centre through OrderCentreTest.centre and clicks
 * the first course's action button. It then builds CommentActivity from the intent that click
 * started, so the screen gets the app's own extras. shown builds the screen and waits until it
 * shows either a course title or a toast, which covers both a normal load and a refusal.
 */
package com.alnotro.edu.orders;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.shoppingcar.Shopcar;
import com.alnotro.edu.ui.mine.CommentActivity;
import com.alnotro.edu.utils.HttpRequestHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.orders.OrderCentreTest.centre;
import static com.alnotro.edu.orders.OrderCentreTest.course;
import static com.alnotro.edu.orders.OrderCentreTest.next;
import static com.alnotro.edu.orders.OrderCentreTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppCase {

    /** The comment screen as the order centre opens it from the order's only course, once it shows the course. */
    private static Activity fromOrderCentre(String mId) throws Exception {
        // centre waits for exactly one order, so each caller must give the member just one order
        // first.
        RecyclerView list = centre(mId, 1);
        course(row(list, 0), 0).findViewById(R.id.right_Btn1).performClick();
        return shown(next(list, CommentActivity.class));
    }

    private static Activity shown(Intent intent) throws Exception {
        final Activity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // Either condition ends the wait: a filled title for a normal load, or any toast for a
        // refused one, which the unpaid test relies on.
        AppRun.waitFor(() -> text(comment.getWindow().getDecorView(), R.id.title).length() > 0
                || ShadowToast.shownToastCount() > 0);
        return comment;
    }

    @Test
    public void addChecksTheRemarkThenSendsStarsAndRemarkAndTheOrderMovesOn() throws Exception {
        String mId = Shop.member(true);
        Shop.pay(Shop.order(mId, false, "116"));
        final Activity add = fromOrderCentre(mId);
        View page = add.getWindow().getDecorView();
        assertEquals("评价", text(page, R.id.toolbar_title));
        assertEquals("三年级英语大班(秋季班)", text(page, R.id.title));
        assertEquals("¥800.00", text(page, R.id.meterial_fee));
        // The add screen's time text has no space before 每天, unlike the look screen in the next
        // test, and each assert pins its own form.
        assertEquals("开课时间：2025-09-06至2025-12-20每天08:30-10:30", text(page, R.id.class_time));
        assertEquals("开课地点：沧州分校316教室", text(page, R.id.class_location));

        // Submitting with no remark shows 请输入评价内容 and leaves the screen open.
        add.findViewById(R.id.submit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((RatingBar) add.findViewById(R.id.grade_ratingbar)).setRating(3);
        ((EditText) add.findViewById(R.id.context)).setText("老师很耐心");
        // With 3 stars and a remark the submit finishes the screen with RESULT_OK. A freshly
        // opened order centre must then show the order as 已成功.
        add.findViewById(R.id.submit).performClick();
        AppRun.waitFor(add::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("已成功", text(row(centre(mId, 1), 0), R.id.orderState));
    }

    @Test
    public void lookShowsTheStarsAndRemark() throws Exception {
        String mId = Shop.member(true);
        JSONObject order = Shop.order(mId, false, "116");
        Shop.pay(order);
        // The comment is posted straight to the server with 4 stars, so the same course button now
        // opens the look mode.
        Shop.post(HttpRequestHelper.AddComment, HttpRequestHelper.addComment(mId,
                Shop.courses(mId, order).getJSONObject(0).getString("OrderCourseId"), 4.0, "讲得清楚"));
        Activity look = fromOrderCentre(mId);
        View page = look.getWindow().getDecorView();
        assertEquals("查看评价", text(page, R.id.toolbar_title));
        assertEquals("三年级英语大班(秋季班)", text(page, R.id.title));
        assertEquals("开课时间：2025-09-06至2025-12-20 每天08:30-10:30", text(page, R.id.class_time));
        // Look mode shows the posted stars and remark and hides the submit button.
        assertEquals(4f, ((RatingBar) look.findViewById(R.id.grade_ratingbar)).getRating(), 0f);
        assertEquals("讲得清楚", text(page, R.id.context));
        assertEquals(View.GONE, look.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void courseOfAnUnpaidOrderShowsTheServersInfo() throws Exception {
        String mId = Shop.member(true);
        // The Shopcar is built by hand, holding only the OrderCourseId from an order of course 107
        // that is never paid. Constant.memberShipId is set here because no order centre sets it.
        Shopcar unpaid = new Shopcar();
        unpaid.setOrderCourseId(Shop.courses(mId, Shop.order(mId, false, "107")).getJSONObject(0).getString("OrderCourseId"));
        Constant.memberShipId = mId;
        Activity add = shown(new Intent().putExtra("orderList", unpaid).putExtra("addOrLook", "add"));
        // The refusal arrives as a toast, and the title stays empty because no course is shown.
        assertEquals("订单付款后才能评价", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add.getWindow().getDecorView(), R.id.title));
    }
}
