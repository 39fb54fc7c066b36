/*
 * Tests the about screen and the screens reached from it: the version check, feedback, and the
 * bound student's information. about() builds the screen and returns once the version check has
 * settled which of two rows to show. The first test raises the installed versionCode through the
 * package manager shadow to move from an older app to an up-to-date one. When a test needs a
 * member, it logs in through AppRun.login before building the screen.
 */
package com.alnotro.edu.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.mine.AboutActivity;
import com.alnotro.edu.ui.mine.BindNumActivity;
import com.alnotro.edu.ui.mine.InformationActivity;
import com.alnotro.edu.ui.mine.SuggestionActivity;
import com.alnotro.edu.ui.mine.VersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest extends MineCase {

    /**
     * Returns only once line2 or line3 is visible, so callers see the outcome of the version check
     * rather than the layout before it arrives.
     */
    private static AboutActivity about() throws Exception {
        final AboutActivity about = screen(AboutActivity.class, null);
        AppRun.waitFor(() -> about.findViewById(R.id.line2).getVisibility() == View.VISIBLE
                || about.findViewById(R.id.line3).getVisibility() == View.VISIBLE);
        return about;
    }

    @Test
    public void aboutShowsUpToDateOrTheNewVersion() throws Exception {
        AboutActivity newer = about();
        // With the starting versionCode the server reports a newer version, so line2 stays hidden
        // and line3, the row leading to the version screen, is used.
        assertEquals(View.GONE, newer.findViewById(R.id.line2).getVisibility());
        newer.findViewById(R.id.line3).performClick();
        VersionActivity version = AppRun.open(newer, VersionActivity.class);
        final TextView versionNum = (TextView) version.findViewById(R.id.versionNum);
        // versionNum is filled once the version answer arrives; waiting for any text avoids
        // reading an empty label.
        AppRun.waitFor(() -> versionNum.getText().length() > 0);
        assertEquals("已有新版本:2.0", versionNum.getText().toString());
        version.findViewById(R.id.updata).performClick();
        // The update button hands the download to another app with an ACTION_VIEW intent on the
        // server's download page.
        Intent download = shadowOf(version).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(AppRun.server().baseUrl() + "page/app/download", download.getDataString());

        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Setting versionCode to 2 in the shadow package info makes a newly built about screen
        // hide line3 and the version screen show the up-to-date text.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).versionCode = 2;
        assertEquals(View.GONE, about().findViewById(R.id.line3).getVisibility());
        final VersionActivity latest = screen(VersionActivity.class, null);
        AppRun.waitFor(() -> text(latest, R.id.versionNum).length() > 0);
        assertEquals("已是最新版本", text(latest, R.id.versionNum));
    }

    @Test
    public void suggestionIsCheckedThenSent() throws Exception {
        AppRun.login("13800138000", "123456");
        AboutActivity about = about();
        about.findViewById(R.id.line1).performClick();
        SuggestionActivity suggestion = AppRun.open(about, SuggestionActivity.class);
        // Empty feedback is refused with a toast and the screen stays open; only once text is
        // typed does submit succeed and finish the screen.
        assertEquals("请输入反馈内容", toastAfterClick(suggestion, R.id.submit));
        assertFalse(suggestion.isFinishing());
        type(suggestion, R.id.context, "希望增加周末课程");
        assertEquals("提交成功，感谢您的反馈", toastAfterClick(suggestion, R.id.submit));
        assertTrue(suggestion.isFinishing());
    }

    @Test
    public void informationShowsTheBoundStudent() throws Exception {
        AppRun.login("13800138000", "123456");
        final InformationActivity info = screen(InformationActivity.class, null);
        AppRun.waitFor(() -> text(info, R.id.name).length() > 0);
        // ids and shown pair by index: each field of the information screen must show the student
        // bound to this account.
        int[] ids = {R.id.name, R.id.age, R.id.gender, R.id.school, R.id.grade, R.id.address};
        String[] shown = {"张小明", "9", "男", "海淀实验小学", "三年级", "北京市海淀区"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], text(info, ids[i]));
        }
    }

    @Test
    public void informationSendsAMemberWithoutANumberToBindingAndHidesTheSpinner() throws Exception {
        AppRun.login("13900139000", "123456");
        // This member has no student number, so the information screen starts BindNumActivity. The
        // latest dialog must not be left showing.
        InformationActivity info = screen(InformationActivity.class, null);
        AppRun.started(info, BindNumActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
