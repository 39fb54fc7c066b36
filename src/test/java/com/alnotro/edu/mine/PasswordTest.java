/*
 * Robolectric tests that walk a user through three flows: resetting a forgotten password, changing
 * a password and setting a new login account. Each test checks the toasts the screens show, then
 * logs in with the new credentials through AppRun.login. Each test registers its own account
 * first, so the tests share no account.
 */
package com.alnotro.edu.mine;

import android.app.Activity;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.mine.ChangePswActivity;
import com.alnotro.edu.ui.mine.MendActivity;
import com.alnotro.edu.ui.mine.NewAccountActivity;
import com.alnotro.edu.ui.mine.RegisterActivity;
import com.alnotro.edu.ui.mine.SafeActivity;
import com.alnotro.edu.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends MineCase {

    /** Opens the screen that the given row of the account safety screen starts. */
    private static <T extends Activity> T fromSafety(int row, Class<T> type) throws Exception {
        SafeActivity safe = screen(SafeActivity.class, null);
        safe.findViewById(row).performClick();
        return AppRun.open(safe, type);
    }

    /**
     * Common ending of a password change and a new account: the screen is finishing, a
     * RegisterActivity was started from it, and Utils.getUserLogin gives null. The stored login is
     * therefore gone, and the next AppRun.login must use the new credentials.
     */
    private static void opensLoginAfterLoggingOut(Activity a) throws Exception {
        assertTrue(a.isFinishing());
        AppRun.started(a, RegisterActivity.class);
        assertNull(Utils.getUserLogin(a));
    }

    @Test
    public void forgottenPasswordIsResetWithACode() throws Exception {
        String phone = register("pw1111");
        RegisterActivity login = screen(RegisterActivity.class, null);
        login.findViewById(R.id.forget_pwd).performClick();
        MendActivity mend = AppRun.open(login, MendActivity.class);
        type(mend, R.id.phonenum, phone);
        getCode(mend, phone);
        type(mend, R.id.paw, "pw2222");
        assertEquals("密码重置成功", toastAfterClick(mend, R.id.loginBtn));
        assertTrue(mend.isFinishing());
        // Besides the toast, the reset must close the screen with RESULT_OK. The login with pw2222
        // that follows proves the new password really works.
        assertEquals(Activity.RESULT_OK, shadowOf(mend).getResultCode());
        AppRun.login(phone, "pw2222");
    }

    @Test
    public void passwordIsChangedFromAccountSafety() throws Exception {
        String phone = register("pw3333");
        AppRun.login(phone, "pw3333");
        ChangePswActivity change = fromSafety(R.id.change_psw_line, ChangePswActivity.class);
        // On this screen R.id.psw holds the old password, R.id.phonenum the new one and R.id.code
        // the confirmation. Each click fills one more field, so the toasts fix the order of the
        // checks. A wrong old password (pw0000) is only reported once the other inputs pass,
        // including a matching confirmation.
        assertEquals("原密码不能为空", toastAfterClick(change, R.id.loginBtn));
        type(change, R.id.psw, "pw0000");
        assertEquals("新密码不能为空", toastAfterClick(change, R.id.loginBtn));
        type(change, R.id.phonenum, "pw4444");
        assertEquals("确认密码不能为空", toastAfterClick(change, R.id.loginBtn));
        type(change, R.id.code, "pw4445");
        assertEquals("两次密码不一致", toastAfterClick(change, R.id.loginBtn));
        type(change, R.id.code, "pw4444");
        assertEquals("原密码错误", toastAfterClick(change, R.id.loginBtn));
        type(change, R.id.psw, "pw3333");
        assertEquals("密码修改成功", toastAfterClick(change, R.id.loginBtn));
        opensLoginAfterLoggingOut(change);
        AppRun.login(phone, "pw4444");
    }

    @Test
    public void newAccountIsSetFromAccountSafety() throws Exception {
        AppRun.login(register("pw5555"), "pw5555");
        // Read after the first login, so the last assert can show that logging in with the new
        // address reaches the same member, not a new one.
        String member = Constant.memberShipId;
        NewAccountActivity account = fromSafety(R.id.new_account_line, NewAccountActivity.class);
        // nanoTime gives a different address on each call, so the account is new.
        String address = "n" + System.nanoTime() + "@example.com";
        type(account, R.id.phonenum, address);
        getCode(account, address);
        type(account, R.id.psw, "pw6666");
        assertEquals("账号设置成功，请重新登录", toastAfterClick(account, R.id.loginBtn));
        opensLoginAfterLoggingOut(account);
        AppRun.login(address, "pw6666");
        assertEquals(member, Constant.memberShipId);
    }
}
