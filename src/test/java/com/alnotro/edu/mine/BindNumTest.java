/*
 * Tests binding a student number to the signed-in member: the success path with a code taken from
 * the server, each validation message, and where the back button leads. A fresh member from
 * MineCase.register keeps the success path apart from accounts the other tests use. The success
 * path checks that the number is kept both in Constant.mStuNumber and in the mStuNumber shared
 * preferences. It also checks that the screen finishes with RESULT_OK.
 */
package com.alnotro.edu.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BindNumTest extends MineCase {

    @Test
    public void bindingSendsACodeThenSavesTheStudentNumber() throws Exception {
        String phone = register("pw1357");
        AppRun.login(phone, "pw1357");
        BindNumActivity bind = screen(BindNumActivity.class, null);
        type(bind, R.id.studentnum, "S1003");
        type(bind, R.id.phonenum, "13700137000");
        // getCode clicks for a code, checks its toast and types in the code the server recorded
        // for the phone typed above.
        getCode(bind, "13700137000");
        assertEquals("绑定成功", toastAfterClick(bind, R.id.submit));
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The result intent carries a classcenter extra whose value is that same word.
        assertEquals("classcenter", shadowOf(bind).getResultIntent().getStringExtra("classcenter"));
        assertEquals("S1003", Constant.mStuNumber);
        assertEquals("S1003", bind.getSharedPreferences("mStuNumber", 0).getString("mStuNumber", null));
    }

    @Test
    public void emptyOrWrongFieldsShowTheirMessages() throws Exception {
        AppRun.login("13900139000", "123456");
        BindNumActivity bind = screen(BindNumActivity.class, null);
        // The checks report one problem per click, in order: on submit an empty student number,
        // then an empty code; on getcode an empty phone, then a bad format. Example: "1390013" has
        // only 7 digits and is refused as badly formatted.
        assertEquals("学员号不能为空", toastAfterClick(bind, R.id.submit));
        type(bind, R.id.studentnum, "S1002");
        assertEquals("验证码不能为空", toastAfterClick(bind, R.id.submit));
        assertEquals("手机号码不能为空", toastAfterClick(bind, R.id.getcode));
        type(bind, R.id.phonenum, "1390013");
        assertEquals("手机号码格式不正确", toastAfterClick(bind, R.id.getcode));
        type(bind, R.id.phonenum, "13700137000");
        type(bind, R.id.code, "000000");
        // A well formed phone that differs from the one registered for S1002 is refused with the
        // mismatch message, and the screen stays open.
        assertEquals("手机号与学员号登记的手机号不符", toastAfterClick(bind, R.id.submit));
        assertFalse(bind.isFinishing());
    }

    /**
     * Clicks every ImageButton among the toolbar's children, where the navigation button sits, and
     * requires the screen to finish.
     */
    private static BindNumActivity backFrom(Intent intent) {
        BindNumActivity bind = screen(BindNumActivity.class, intent);
        Toolbar toolbar = (Toolbar) bind.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(bind.isFinishing());
        return bind;
    }

    @Test
    public void backReturnsToTheCartOrToTheMainScreen() throws Exception {
        // With the bindNum extra the screen only returns RESULT_OK. Without an intent it starts
        // the main screen with CLEAR_TOP and SINGLE_TOP, so an existing main screen is reused and
        // the screens above it close.
        assertEquals(Activity.RESULT_OK, shadowOf(backFrom(new Intent().putExtra("bindNum", "bind"))).getResultCode());
        Intent main = AppRun.started(backFrom(null), MainBottomTabActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
    }
}
