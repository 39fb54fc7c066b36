package com.alnotro.edu.mine;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the member screens' tests share: the server, the statics reset, screens, input, fresh members. */
public abstract class MineCase {
    private static int next = (int) (System.nanoTime() % 1000000);

    @BeforeClass
    public static void server() {
        AppRun.server();
    }

    @After
    public void reset() {
        Constant.memberShipId = null;
        Constant.mStuNumber = null;
        Constant.groupId = null;
        ShareSDK.setUser(QQ.NAME, null, null);
        WXAPIFactory.setUser(null, null);
    }

    static <T extends Activity> T screen(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent started(Activity a, Class<? extends Activity> type) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and waits for the next toast, which it gives. */
    static String toastAfterClick(Activity a, int id) throws Exception {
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
        return String.format(Locale.US, "1550%07d", next++ % 10000000);
    }

    /** A new member with that password, registered at the server in the registration screen's place. */
    static String register(String pwd) throws Exception {
        String phone = newPhone();
        post("RandomCode/PostRandomCode", new JSONObject().put("type", "1").put("content", phone).put("location", "1"));
        post("Register/SaveReginster", new JSONObject().put("loginType", "1").put("loginName", phone)
                .put("nickName", "家长").put("pwd", pwd).put("verifyCode", AppRun.server().lastCode(phone)));
        return phone;
    }

    private static void post(String api, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "api/" + api).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) out.write(b);
        }
        JSONObject answer = new JSONObject(out.toString("UTF-8"));
        if (answer.optInt("status") != 1) throw new AssertionError(api + ": " + answer);
    }
}
