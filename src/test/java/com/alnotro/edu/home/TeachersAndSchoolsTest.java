/*
 * Tests the teacher team screen with its two tabbed lists, and the branch school grid. Team lists
 * are found through the tags ViewPager gives its page fragments, via Screens.list(activity, page),
 * so page 0 holds primary teachers and page 1 middle school teachers. The tests follow the primary
 * list's paging through a first page of 10, an empty next page and a failed one, and check that
 * recreating the activity keeps each tab's own data. Detail taps are checked by the web page
 * intent they start.
 */
package com.alnotro.edu.home;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.home.BranchSchoolInquiryActivity;
import com.alnotro.edu.ui.home.MasterTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TeachersAndSchoolsTest extends AppCase {

    @Test
    public void masterTeamListsPrimaryAndMiddleTeachersAndADetailOpensItsPage() throws Exception {
        MasterTeamActivity team = Robolectric.buildActivity(MasterTeamActivity.class).setup().get();
        assertEquals("名师团队", Screens.title(team));
        TabLayout tabs = (TabLayout) team.findViewById(R.id.tabLayout);
        // Each tab's label sits in its custom view, so the text is read from that view's textView
        // rather than from the tab itself.
        assertEquals("小学名师", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.textView)).getText());
        assertEquals("中学名师", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.textView)).getText());
        RecyclerView primary = Screens.list(team, 0);
        AppRun.waitForRows(primary, 10);
        assertEquals("王老师 小学数学", Screens.rowText(primary, 0, R.id.title));

        // The middle list is fetched after its tab is selected and waited on for its own 3 rows,
        // separate from the 10 primary ones.
        tabs.getTabAt(1).select();
        RecyclerView middle = Screens.list(team, 1);
        AppRun.waitForRows(middle, 3);
        assertEquals("中考数学命题研究", Screens.rowText(middle, 0, R.id.description));
        AppRun.row(middle, 0).findViewById(R.id.detail_btn).performClick();
        // The page id 4 and the share title come from the first middle row, so the detail button
        // must pass its own row's teacher.
        Screens.openedPage(team, "名师团队详情", AppRun.server().baseUrl() + "page/teacher/4", "陈老师 初中数学", "中考数学命题研究");
    }

    @Test
    public void anEmptyNextPageLeavesTheTeachersAndTheNextScrollShowsTheEnd() throws Exception {
        MasterTeamActivity team = Robolectric.buildActivity(MasterTeamActivity.class).setup().get();
        RecyclerView primary = Screens.list(team, 0);
        AppRun.waitForRows(primary, 10);
        // In this data the primary teachers' next page comes back empty: the footer shows loading,
        // then clears, and the count stays at 10.
        AppRun.dragToEnd(primary);
        assertEquals("正在加载...", AppRun.footer(primary));
        AppRun.waitFor(() -> AppRun.footer(primary) == null);
        assertEquals(10, AppRun.rows(primary));
        // Only the scroll after that empty page turns the footer into the all-loaded message, so
        // an empty page marks the end without adding rows.
        AppRun.dragToEnd(primary);
        assertEquals("已经全部加载完毕", AppRun.footer(primary));
    }

    @Test
    public void aFailedNextPageShowsWhyAndTheNextScrollAsksAgain() throws Exception {
        MasterTeamActivity team = Robolectric.buildActivity(MasterTeamActivity.class).setup().get();
        RecyclerView primary = Screens.list(team, 0);
        AppRun.waitForRows(primary, 10);
        // A failed next page shows the server-busy toast. The following scroll shows loading
        // again, so a failure does not mark the list as ended.
        AppRun.failedNextPage(primary, "Teacher/GetTeacher");
        assertEquals("服务器忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        AppRun.dragToEnd(primary);
        assertEquals("正在加载...", AppRun.footer(primary));
    }

    @Test
    public void aRecreatedTeamScreenListsEachTabsOwnTeachers() throws Exception {
        ActivityController<MasterTeamActivity> controller = Robolectric.buildActivity(MasterTeamActivity.class).setup();
        AppRun.waitForRows(Screens.list(controller.get(), 0), 10);
        // recreate() builds a new activity with its fragments restored; the tab 1 list must then
        // load its own 3 teachers, not repeat the primary tab's data.
        MasterTeamActivity team = controller.recreate().get();
        ((TabLayout) team.findViewById(R.id.tabLayout)).getTabAt(1).select();
        AppRun.waitForRows(Screens.list(team, 1), 3);
        assertEquals("中考数学命题研究", Screens.rowText(Screens.list(team, 1), 0, R.id.description));
    }

    @Test
    public void branchSchoolsShowInTwoColumnsAndATapOpensTheSchoolsPage() throws Exception {
        BranchSchoolInquiryActivity schools = Robolectric.buildActivity(BranchSchoolInquiryActivity.class).setup().get();
        assertEquals("分校查询", Screens.title(schools));
        RecyclerView grid = Screens.list(schools);
        // The grid's layout manager must use 2 spans. Rows 0 and 1 share a top edge and row 0 lies
        // left of row 1, which shows they sit side by side.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        AppRun.waitForRows(grid, 4);
        assertEquals("海淀校区", Screens.rowText(grid, 0, R.id.title));
        assertEquals(AppRun.row(grid, 0).getTop(), AppRun.row(grid, 1).getTop());
        assertTrue(AppRun.row(grid, 0).getLeft() < AppRun.row(grid, 1).getLeft());
        // Tapping position 1 opens the second school's page, id 2, with its name as the share
        // title and its address and phone as the share content.
        AppRun.row(grid, 1).performClick();
        Screens.openedPage(schools, "分校查询详情", AppRun.server().baseUrl() + "page/school/2", "朝阳校区",
                "北京市朝阳区建国路2号，电话010-12345602");
    }
}
