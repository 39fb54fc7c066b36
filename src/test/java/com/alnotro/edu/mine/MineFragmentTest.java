/*
 * Tests the member centre tab of the main screen, both logged out and logged in. memberCentre
 * launches the main screen, selects tab 4 and waits for the login button view. It stores the
 * controller and activity in the fields that shown, opens and loginButton use, so each test calls
 * it first. loginButton goes through the real login screen and hands its result back to the main
 * screen. Pausing and resuming through the controller is how the tests make the centre show
 * changes made on other screens, such as a new login or a bound number.
 */
package com.alnotro.edu.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.PopupWindow;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.mine.AboutActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.CollectClassActivity;
import com.alnotro.edu.ui.mine.InformationActivity;
import com.alnotro.edu.ui.mine.MineFragment;
import com.alnotro.edu.ui.mine.OrderCenterActivity;
import com.alnotro.edu.ui.mine.OrderDetailStateActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.ui.mine.SafeActivity;
import com.alnotro.edu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest extends MineCase {
    private ActivityController<MainBottomTabActivity> controller;
    private MainBottomTabActivity main;

    /** The main screen on its member centre tab. */
    private MineFragment memberCentre() throws Exception {
        controller = AppRun.launch();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The centre's views are looked up through the activity, so the wait is for btn_login to
        // exist before any check runs.
        AppRun.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        assertEquals("会员中心", text(main, R.id.toolbar_title));
        // Returns the resumed MineFragment; only the reflective read of dataUrl below needs it.
        return AppRun.resumed(main, MineFragment.class);
    }

    private void shown(int id, int visibility) {
        assertEquals(visibility, main.findViewById(id).getVisibility());
    }

    /**
     * Clicks the view, requires that it started the given screen, and returns the intent so
     * callers can check its extras.
     */
    private Intent opens(int id, Class<? extends Activity> type) throws Exception {
        main.findViewById(id).performClick();
        return AppRun.started(main, type);
    }

    /** Logs in with the member centre's login button, as a person would, and comes back to it. */
    private void loginButton(String account, String password) throws Exception {
        main.findViewById(R.id.btn_login).performClick();
        // The login button starts the login screen for a result; that intent is used both to build
        // the screen and to match the result handed back.
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        final RegisterActivity login = screen(RegisterActivity.class, forLogin.intent);
        type(login, R.id.accountnum, account);
        type(login, R.id.paw, password);
        login.findViewById(R.id.loginBtn).performClick();
        AppRun.waitFor(login::isFinishing);
        // receiveResult delivers the login screen's result code and intent to the main screen, as
        // the system would once the login screen finishes.
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
    }

    @Test
    public void loggedOutShowsTheLoginButtonWhichLogsIn() throws Exception {
        memberCentre();
        shown(R.id.btn_login, View.VISIBLE);
        shown(R.id.login_before, View.GONE);
        shown(R.id.ll_exit, View.GONE);
        // Logged out, a row that needs a member opens the login screen instead of its own screen.
        opens(R.id.collect_line, RegisterActivity.class);

        loginButton("13800138000", "123456");
        shown(R.id.btn_login, View.GONE);
        assertEquals("小明家长", text(main, R.id.mine_username));
        assertEquals("13800138000", text(main, R.id.mine_usernum));
    }

    @Test
    public void loggedInShowsTheMemberAndItsRowsOpenTheirScreens() throws Exception {
        AppRun.login("13800138000", "123456");
        MineFragment mine = memberCentre();
        shown(R.id.btn_login, View.GONE);
        // A member who already has a student number sees no binding row.
        shown(R.id.bangd_line, View.GONE);
        assertEquals("小明家长", text(main, R.id.mine_username));
        assertEquals("13800138000", text(main, R.id.mine_usernum));
        assertEquals("S1001", text(main, R.id.studentnum));

        opens(R.id.class_order, OrderCenterActivity.class);
        // states and types pair by index: each order state button opens the same order screen with
        // its own type extra. For example, comment opens type "2".
        int[] states = {R.id.pay, R.id.comment, R.id.success, R.id.refound};
        String[] types = {"0", "2", "3", "4"};
        for (int i = 0; i < states.length; i++) {
            assertEquals(types[i], opens(states[i], OrderDetailStateActivity.class).getStringExtra("type"));
        }
        opens(R.id.collect_line, CollectClassActivity.class);
        opens(R.id.safe_line, SafeActivity.class);
        opens(R.id.about_line, AboutActivity.class);
        opens(R.id.image, InformationActivity.class);
        main.findViewById(R.id.phone_line).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's data is "tel: " followed by the number shown, space included.
        assertEquals("tel: " + text(main, R.id.phonenum), call.getDataString());

        // The share is tried only once dataUrl is no longer empty, and the field is read by
        // reflection.
        final Field dataUrl = MineFragment.class.getDeclaredField("dataUrl"); // GetAppShare's link
        dataUrl.setAccessible(true);
        AppRun.waitFor(() -> !"".equals(dataUrl.get(mine)));
        main.findViewById(R.id.share_line).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_qq).performClick();
        assertEquals(QQ.NAME, ShareSDK.getLastSharePlatform());
        assertEquals("e学汇 让学习更简单", ShareSDK.getLastShareParams().getTitle());
        assertEquals(AppRun.server().baseUrl() + "page/app/share", ShareSDK.getLastShareParams().getTitleUrl());

        // Exit must clear the saved login and the member id, both in memory and in preferences. It
        // must also empty the student number, after which rows that need a member lead to login
        // again.
        main.findViewById(R.id.exit).performClick();
        assertNull(Utils.getUserLogin(main));
        assertNull(Constant.memberShipId);
        assertNull(main.getSharedPreferences("memberShipId", 0).getString("memberShipId", null));
        shown(R.id.btn_login, View.VISIBLE);
        shown(R.id.login_before, View.GONE);
        assertEquals("", text(main, R.id.studentnum));
        opens(R.id.safe_line, RegisterActivity.class);
    }

    @Test
    public void theNextMemberBindsANumberFromTheCentreAndSeesIt() throws Exception {
        AppRun.login("13800138000", "123456");
        memberCentre();
        main.findViewById(R.id.exit).performClick();
        // After the first member exits, a new member without a number logs in through the button.
        // Pausing and resuming then makes the centre show the binding row, enabled.
        String phone = register("pw2468");
        loginButton(phone, "pw2468");
        controller.pause().resume();
        shown(R.id.bangd_line, View.VISIBLE);
        assertTrue(main.findViewById(R.id.num_line).isEnabled());

        // Binding from the centre and then pausing and resuming must hide the binding row and show
        // the new number S1002.
        main.findViewById(R.id.num_line).performClick();
        BindNumActivity bind = AppRun.open(main, BindNumActivity.class);
        type(bind, R.id.studentnum, "S1002");
        type(bind, R.id.phonenum, "13900139000");
        getCode(bind, "13900139000");
        assertEquals("绑定成功", toastAfterClick(bind, R.id.submit));
        controller.pause().resume();
        shown(R.id.bangd_line, View.GONE);
        assertEquals("S1002", text(main, R.id.studentnum));
    }
}
