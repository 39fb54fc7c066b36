/*
 * Tests RegisterActivity as the login screen: account and password login, QQ and WeChat sign-in,
 * and the failure and cancel cases. loggedIn holds the shared success checks. The screen must
 * finish with RESULT_OK and hand back a LoginModel under UserInfo, and the same member id and
 * student number must appear in Constant and in shared preferences. QQ and WeChat users are set
 * through ShareSDK.setUser and WXAPIFactory.setUser before the click, and MineCase clears both
 * after each test.
 */
package com.alnotro.edu.mine;

import android.app.Activity;
import android.os.Looper;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.mine.LoginModel;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.utils.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends MineCase {

    /** Clicks the button and gives the member handed back once the screen closes, checking it is kept. */
    private static LoginModel loggedIn(final RegisterActivity login, int button) throws Exception {
        login.findViewById(button).performClick();
        // The checks below wait until the screen is finishing before reading its toast and result.
        AppRun.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        LoginModel back = (LoginModel) shadowOf(login).getResultIntent().getSerializableExtra("UserInfo");
        // The saved login from Utils.getUserLogin must carry the same login name as the member
        // handed back.
        assertEquals(back.getmLoginName(), Utils.getUserLogin(login).getmLoginName());
        assertEquals(back.getmId(), Constant.memberShipId);
        assertEquals(back.getmId(), login.getSharedPreferences("memberShipId", 0).getString("memberShipId", null));
        assertEquals(back.getmStuNumber(), Constant.mStuNumber);
        assertEquals(back.getmStuNumber(), login.getSharedPreferences("mStuNumber", 0).getString("mStuNumber", null));
        return back;
    }

    @Test
    public void accountLoginKeepsTheMemberAndHandsItBack() throws Exception {
        RegisterActivity login = screen(RegisterActivity.class, null);
        type(login, R.id.accountnum, "13800138000");
        type(login, R.id.paw, "123456");
        LoginModel member = loggedIn(login, R.id.loginBtn);
        // These values are the server's record for this account, so any change there breaks these
        // assertions.
        assertEquals("1", member.getmId());
        assertEquals("13800138000", member.getmLoginName());
        assertEquals("小明家长", member.getmNickName());
        assertEquals("S1001", member.getmStuNumber());
        assertEquals("1", member.getmIsLogin());
    }

    @Test
    public void wrongPasswordShowsTheServersInfo() throws Exception {
        RegisterActivity login = screen(RegisterActivity.class, null);
        type(login, R.id.accountnum, "13800138000");
        type(login, R.id.paw, "654321");
        // A wrong password keeps the screen open and stores nothing: no member id in Constant and
        // no saved login.
        assertEquals("密码错误", toastAfterClick(login, R.id.loginBtn));
        assertFalse(login.isFinishing());
        assertNull(Constant.memberShipId);
        assertNull(Utils.getUserLogin(login));
    }

    @Test
    public void qqSignInLogsInTheQqUser() throws Exception {
        // nanoTime makes the QQ user id differ from run to run, so repeated runs never reuse an
        // id.
        ShareSDK.setUser(QQ.NAME, "qq-" + System.nanoTime(), "QQ小明");
        LoginModel member = loggedIn(screen(RegisterActivity.class, null), R.id.qq_ll);
        assertEquals("QQ小明", member.getmNickName());
        // For third-party sign-ins the login name is a fixed label for each platform rather than
        // an account number.
        assertEquals("QQ登入", member.getmLoginName());
    }

    @Test
    public void weChatSignInLogsInTheWeChatUser() throws Exception {
        WXAPIFactory.setUser("wx-" + System.nanoTime(), "微信小红");
        LoginModel member = loggedIn(screen(RegisterActivity.class, null), R.id.weixin_ll);
        assertEquals("微信小红", member.getmNickName());
        assertEquals("微信登入", member.getmLoginName());
    }

    private static void signInFails(int button, String toast) throws Exception {
        RegisterActivity login = screen(RegisterActivity.class, null);
        toastAfterClick(login, button);
        // The sleep gives late replies time to arrive, and idling the main looper runs whatever
        // they posted, so the latest toast is final when it is checked.
        Thread.sleep(300); // no later answer may replace it
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(Constant.memberShipId);
    }

    @Test
    public void failedOrCancelledSignInsShowTheirToasts() throws Exception {
        // No user is set in this test, so both sign-ins fail authorisation; after setCancelled on
        // QQ, the same button reports the cancel instead.
        signInFails(R.id.qq_ll, "授权失败");
        signInFails(R.id.weixin_ll, "授权失败");
        ShareSDK.setCancelled(QQ.NAME);
        signInFails(R.id.qq_ll, "授权操作已取消");
    }
}
