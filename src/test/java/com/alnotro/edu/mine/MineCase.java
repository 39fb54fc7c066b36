/*
 * Shared helpers for the member screen tests, which extend this class. Screens are built and set
 * up directly with Robolectric, and text is typed straight into EditTexts. toastAfterClick ties a
 * click to the toast it causes by counting the toasts shown. New members are registered by posting
 * to the registration endpoints, using the code the server recorded for the phone. After each test
 * both sign-in users are reset to null.
 */
package com.alnotro.edu.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;

/** What the member screens' tests share: the sign-ins reset, screens, input, fresh members. */
public abstract class MineCase extends AppCase {
    /**
     * Starts from the clock so phone numbers differ between runs; newPhone advances it on each
     * call.
     */
    private static int next = (int) (System.nanoTime() % 1000000);

    @After
    public void forgetSignIns() {
        ShareSDK.setUser(QQ.NAME, null, null);
        WXAPIFactory.setUser(null, null);
    }

    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the next toast, which it gives. */
    static String toastAfterClick(Activity a, int id) throws Exception {
        // Comparing counts rather than texts catches a new toast even when it repeats the previous
        // message.
        final int shown = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        AppRun.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for a code and types it in. */
    static void getCode(Activity a, String account) throws Exception {
        assertEquals("验证码已发送", toastAfterClick(a, R.id.getcode));
        type(a, R.id.code, AppRun.server().lastCode(account));
    }

    static synchronized String newPhone() {
        // Numbers are the prefix 1550 plus seven zero-padded digits from the counter, and the
        // modulo keeps the counter part at seven digits. Example: a counter of 42 gives
        // 15500000042. The method is synchronized so that concurrent callers get different
        // numbers.
        return String.format(Locale.US, "1550%07d", next++ % 10000000);
    }

    /** A new member with that password, registered at the server in the registration screen's place. */
    static String register(String pwd) throws Exception {
        String phone = newPhone();
        // The code request must come first so that lastCode(phone) has a code to pass to the
        // registration post.
        AppRun.post("RandomCode/PostRandomCode", new JSONObject().put("type", "1").put("content", phone).put("location", "1"));
        AppRun.post("Register/SaveReginster", new JSONObject().put("loginType", "1").put("loginName", phone)
                .put("nickName", "家长").put("pwd", pwd).put("verifyCode", AppRun.server().lastCode(phone)));
        return phone;
    }
}
