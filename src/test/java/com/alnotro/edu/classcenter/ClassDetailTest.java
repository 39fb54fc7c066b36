/*
 * Drives the course detail screen under Robolectric. It is reached either by a row's detail button
 * on the class centre tab or by building the screen directly from an intent that carries a course
 * with only its id set. The tests check the fields the screen shows, that the checked fee reaches
 * the cart (read back from the server), and that the collect button toggles both ways. They also
 * check that a visitor is sent to RegisterActivity and that a course unknown to the server only
 * shows the server's answer. Tests that log in do so before the screen is built.
 */
package com.alnotro.edu.classcenter;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.alnotro.edu.ui.classcenter.ClassDetailActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassDetailTest extends AppCase {

    /**
     * Runs once before any test of the class, so every test sees the same position and therefore
     * the same course order in the list.
     */
    @BeforeClass
    public static void nearBeijing() {
        near("116.40", "39.90");
    }

    /** The detail screen of that course, as a row's detail button opens it, once the course is shown. */
    static ClassDetailActivity detail(String courseId) throws Exception {
        // The course carries only its id, so every other field the screen shows must come from
        // what the screen itself loads for that id.
        ClassInfoModel course = new ClassInfoModel();
        course.setId(courseId);
        // The extra key "details" is the key under which the course is handed to the screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassDetailActivity.class).putExtra("details", course);
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ClassDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheCourseTheCheckedFeeGoesIntoTheCartAndTheCourseIsCollected() throws Exception {
        // Logging in first puts a member on the screens that are launched next, which the cart and
        // collect steps need.
        AppRun.login(Courses.MEMBER, "123456");
        MainBottomTabActivity main = AppRun.launch().get();
        ClassCenterFragment f = Courses.open(main);
        // Row 1 holds the course whose fields are asserted below; the cart check finds it again
        // under course id 102.
        AppRun.row(Courses.list(f), 1).findViewById(R.id.detail_btn).performClick();
        ClassDetailActivity d = AppRun.open(main, ClassDetailActivity.class);
        // The detail fields fill in only after the screen's load completes, so the asserts wait
        // for a non-empty name.
        AppRun.waitFor(() -> ((TextView) d.findViewById(R.id.detail_name)).getText().length() > 0);
        View v = d.getWindow().getDecorView();
        assertEquals("初一数学一对一(秋季班)", text(v, R.id.detail_name));
        assertEquals("老生价格:2880", text(v, R.id.detail_oldprice));
        assertEquals("¥3200.0", text(v, R.id.class_price));
        assertEquals("¥50.0", text(v, R.id.resource_price));
        assertEquals("班型:一对一", text(v, R.id.detail_banji));
        assertEquals("开课时间:2025-09-06至2025-12-20每天14:00-16:00", text(v, R.id.detail_time));

        // Toggles the course fee line before adding; the cart check below then expects exactly one
        // entry, of type 1, for course 102.
        d.findViewById(R.id.class_line).performClick();
        d.findViewById(R.id.detail_add).performClick();
        AppRun.waitForToast("加入购物车成功");
        // The cart is read straight from the server for the logged-in member's membership id, so
        // the check does not depend on any screen showing it.
        JSONArray cart = AppRun.post("ShoppingCart/GetAllShoppingCart",
                new JSONObject().put("memberShip", Constant.memberShipId)).getJSONArray("data");
        assertEquals(1, cart.length());
        assertEquals("102", cart.getJSONObject(0).getString("ShoppingCartCourseId"));
        assertEquals("1", cart.getJSONObject(0).getString("ShoppingCartType"));

        // One button both collects and uncollects; its label flips between the two states, and
        // each click is checked by its toast and the new label.
        d.findViewById(R.id.detail_cancel).performClick();
        AppRun.waitForToast("收藏成功");
        assertEquals("取消收藏", text(v, R.id.detail_cancel));
        d.findViewById(R.id.detail_cancel).performClick();
        AppRun.waitForToast("取消收藏成功");
        assertEquals("加入收藏", text(v, R.id.detail_cancel));
    }

    @Test
    public void visitorIsSentToLogInForTheCartAndForCollecting() throws Exception {
        // No login here, so both the cart button and the collect button must start
        // RegisterActivity instead of calling the server.
        ClassDetailActivity d = detail("103");
        d.findViewById(R.id.detail_add).performClick();
        AppRun.started(d, RegisterActivity.class);
        d.findViewById(R.id.detail_cancel).performClick();
        AppRun.started(d, RegisterActivity.class);
    }

    @Test
    public void withBothFeesUncheckedTheServersReasonIsShown() throws Exception {
        AppRun.login(Courses.MEMBER, "123456");
        ClassDetailActivity d = detail("103");
        // Clicking both fee lines leaves neither fee checked, and the add click then gets the
        // reason asserted below.
        d.findViewById(R.id.class_line).performClick();
        d.findViewById(R.id.resource_line).performClick();
        d.findViewById(R.id.detail_add).performClick();
        AppRun.waitForToast("请选择课程或资料");
    }

    @Test
    public void aCourseTheServerDoesNotHaveShowsItsAnswerAndLeavesNothingToShareOrCollect() throws Exception {
        AppRun.login(Courses.MEMBER, "123456");
        // Course 999 is an id the server does not have.
        ClassDetailActivity d = detail("999");
        AppRun.waitForToast("课程不存在");
        final Toolbar toolbar = (Toolbar) d.findViewById(R.id.toolbar);
        // The toolbar menu is inflated later than setup, so the share action is attempted only
        // once its item exists.
        AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_share) != null);
        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        d.findViewById(R.id.detail_cancel).performClick();
        // Neither share nor collect started a screen, and the latest toast is still the not-found
        // answer, so neither click showed anything either.
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }
}
