/*
 * Launches the app at coordinates near the Tianjin branch and checks the main screen. It expects
 * five bottom tabs with fixed labels in that order. The toolbar title must fill in from the server
 * with the branch name, and Constant.groupId must become "2".
 */
package com.alnotro.edu;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.MainBottomTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppCase {

    /**
     * JUnit runs AppCase's BeforeClass first, so the server is up before this runs, and the
     * location is set before launch reads it.
     */
    @BeforeClass
    public static void nearTianjin() {
        near("117.10", "39.10");
    }

    @Test
    public void launcherOpensMainScreenWithFiveTabsTitledByNearestSchool() throws Exception {
        MainBottomTabActivity main = AppRun.launch().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        String[] names = {"首页", "发现", "课程中心", "购物车", "我的"};
        assertEquals(names.length, tabs.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView)).getText());
        }
        final TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        // The title arrives from an asynchronous request, so the test waits for any text before
        // comparing.
        AppRun.waitFor(() -> title.getText().length() > 0);
        assertEquals("天津分校", title.getText().toString());
        assertEquals("2", Constant.groupId);
    }
}
