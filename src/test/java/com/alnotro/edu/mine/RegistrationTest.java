/*
 * Robolectric tests of registration by phone (LoginActivity) and by email (LoginMailActivity), the
 * agreement link and the order of the input checks. registered fills in and submits either screen,
 * then waits for the HintMessageDialog that offers to bind now or later. The two flow tests press
 * one of its buttons and check where each leads. Accounts come from newPhone or nanoTime, so each
 * registration uses an unused account.
 */
package com.alnotro.edu.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.common.WebViewActivity;
import com.alnotro.edu.ui.dialog.HintMessageDialog;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.LoginActivity;
import com.alnotro.edu.ui.mine.LoginMailActivity;
import com.alnotro.edu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends MineCase {

    /** Registers on the screen and gives the dialog it then shows. */
    private static Dialog registered(Activity a, String account) throws Exception {
        // Works on both registration screens, since both use the same view ids for account,
        // nickname, password and submit button.
        type(a, R.id.phonenum, account);
        getCode(a, account);
        type(a, R.id.name, "新家长");
        type(a, R.id.paw, "pw2468");
        a.findViewById(R.id.loginBtn).performClick();
        // The dialog appears only after registration answers, so the test polls for it before
        // reading the toast and the two button labels.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HintMessageDialog);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("稍后绑定", ((Button) hint.findViewById(R.id.hint_cancel)).getText().toString());
        assertEquals("马上绑定", ((Button) hint.findViewById(R.id.hint_submit)).getText().toString());
        return hint;
    }

    @Test
    public void phoneRegistrationThenBindNowLogsInAndOpensBinding() throws Exception {
        String phone = newPhone();
        final LoginActivity reg = screen(LoginActivity.class, null);
        TextView getcode = (TextView) reg.findViewById(R.id.getcode);
        Dialog hint = registered(reg, phone);
        // After getCode the code button counts down and is disabled. The regex accepts 50 to 69
        // seconds, such as 59秒, because some time passes between requesting the code and this
        // check.
        assertTrue(getcode.getText().toString().matches("[56]\\d秒"));
        assertFalse(getcode.isEnabled());

        hint.findViewById(R.id.hint_submit).performClick();
        // Bind now must start BindNumActivity for a result with request code 0x0103 and
        // phoneOremail set to phone. By then the new user must be logged in, with its id both in
        // the memberShipId preferences and in Constant.memberShipId.
        ShadowActivity.IntentForResult bind = AppRun.startedForResult(reg);
        assertEquals(BindNumActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(0x0103, bind.requestCode);
        assertEquals("phone", bind.intent.getStringExtra("phoneOremail"));
        assertEquals(phone, Utils.getUserLogin(reg).getmLoginName());
        assertEquals(Utils.getUserLogin(reg).getmId(), reg.getSharedPreferences("memberShipId", 0).getString("memberShipId", null));
        assertEquals(Utils.getUserLogin(reg).getmId(), Constant.memberShipId);

        // Idling the main looper for 60 seconds runs out the countdown, so the button must read
        // 获取验证码 again and be enabled. A RESULT_OK from the binding screen must then finish the
        // registration screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", getcode.getText().toString());
        assertTrue(getcode.isEnabled());
        shadowOf(reg).receiveResult(bind.intent, Activity.RESULT_OK, new Intent());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void mailRegistrationThenBindLaterCloses() throws Exception {
        LoginActivity phoneScreen = screen(LoginActivity.class, null);
        phoneScreen.findViewById(R.id.forget_pwd).performClick();
        // The phone screen's forget_pwd view starts the email registration screen for a result
        // with request code 0x0104. Its captured intent is used to build that screen as the app
        // would start it.
        ShadowActivity.IntentForResult mail = shadowOf(phoneScreen).getNextStartedActivityForResult();
        assertEquals(0x0104, mail.requestCode);
        String address = "m" + System.nanoTime() + "@example.com";
        LoginMailActivity reg = screen(LoginMailActivity.class, mail.intent);
        registered(reg, address).findViewById(R.id.hint_cancel).performClick();
        assertTrue(reg.isFinishing());
        // Bind later closes the email screen with RESULT_OK. Logging in with pw2468 then shows the
        // account exists, with login type "0".
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        AppRun.login(address, "pw2468");
        assertEquals("0", Utils.getUserLogin(reg).getmLoginType());
    }

    @Test
    public void agreementOpensInTheWebView() throws Exception {
        LoginActivity reg = screen(LoginActivity.class, null);
        // One click both toasts the title and starts WebViewActivity. The extras carry the title,
        // a URL built from the test server's base URL, and isShowMenu. The read's default of true
        // makes the last assert show the extra is really false.
        assertEquals("注册协议", toastAfterClick(reg, R.id.registerAgree));
        Intent web = AppRun.started(reg, WebViewActivity.class);
        assertEquals("注册协议", web.getStringExtra("title"));
        assertEquals(AppRun.server().baseUrl() + "page/register/agreement", web.getStringExtra("url"));
        assertFalse(web.getBooleanExtra("isShowMenu", true));
    }

    @Test
    public void inputChecksComeInTheCodesOrder() throws Exception {
        LoginActivity reg = screen(LoginActivity.class, null);
        // The two buttons word the empty check differently, phone or email versus phone only. Each
        // later step fills one more field, so each toast is the next check in order.
        assertEquals("手机号码或邮箱不能为空", toastAfterClick(reg, R.id.getcode));
        assertEquals("手机号码不能为空", toastAfterClick(reg, R.id.loginBtn));
        type(reg, R.id.phonenum, "12345");
        assertEquals("手机号码格式不正确", toastAfterClick(reg, R.id.getcode));
        assertEquals("昵称不能为空", toastAfterClick(reg, R.id.loginBtn));
        type(reg, R.id.name, "新家长");
        assertEquals("密码不能为空", toastAfterClick(reg, R.id.loginBtn));
        type(reg, R.id.paw, "pw2468");
        assertEquals("验证码不能为空", toastAfterClick(reg, R.id.loginBtn));
        type(reg, R.id.code, "000000");
        // The register button rejects the format of 12345 only after nickname, password and code
        // are filled, so the format check comes after every empty check.
        assertEquals("手机号码或邮箱格式不正确", toastAfterClick(reg, R.id.loginBtn));
        type(reg, R.id.phonenum, newPhone());
        // The agree view is toggled off to reach the agreement check and then back on, so the
        // final click passes every local check and fails on the code.
        reg.findViewById(R.id.agree).performClick();
        assertEquals("请先同意注册协议", toastAfterClick(reg, R.id.loginBtn));
        reg.findViewById(R.id.agree).performClick();
        assertEquals("验证码错误", toastAfterClick(reg, R.id.loginBtn));

        LoginMailActivity mail = screen(LoginMailActivity.class, null);
        type(mail, R.id.phonenum, "someone@");
        assertEquals("邮箱格式不正确", toastAfterClick(mail, R.id.getcode));
        // A new screen is used for each case. 13800138000 is expected to be registered already,
        // and after the refusal the code button keeps its label and stays enabled, since no
        // countdown started.
        LoginMailActivity taken = screen(LoginMailActivity.class, null);
        type(taken, R.id.phonenum, "13800138000");
        assertEquals("该账号已注册", toastAfterClick(taken, R.id.getcode));
        assertEquals("获取验证码", text(taken, R.id.getcode));
        assertTrue(taken.findViewById(R.id.getcode).isEnabled());
    }
}
