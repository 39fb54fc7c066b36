/*
 * Checks the Find tab of the main screen and the screens it opens. Seven rows each start a given
 * activity, and the three article rows pass an id extra that picks the article kind. The group
 * detail page loads the company introduction URL in its WebView. The student and article lists
 * fill in from the server, and a tap opens a page checked through Screens.openedPage.
 */
package com.alnotro.edu.find;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.home.Screens;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.find.ActivityArticles;
import com.alnotro.edu.ui.find.GroupDetailActivity;
import com.alnotro.edu.ui.find.StudentMienActivity;
import com.alnotro.edu.ui.home.BranchSchoolInquiryActivity;
import com.alnotro.edu.ui.home.MasterTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTabTest extends AppCase {

    @Test
    public void theSevenRowsOpenTheirScreens() throws Exception {
        // Built directly, with no login, because none of these screens needs a member.
        MainBottomTabActivity main = Robolectric.buildActivity(MainBottomTabActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Selecting tab 1 switches the toolbar title to the Find tab's title.
        assertEquals("发现", Screens.title(main));
        int[] rows = {R.id.discover_line1, R.id.discover_line2, R.id.discover_line3, R.id.discover_line4,
                R.id.discover_line5, R.id.discover_line6, R.id.discover_line7};
        // Rows 5, 6 and 7 all open ActivityArticles and are told apart only by their id extra.
        Class<?>[] screens = {GroupDetailActivity.class, BranchSchoolInquiryActivity.class, MasterTeamActivity.class,
                StudentMienActivity.class, ActivityArticles.class, ActivityArticles.class, ActivityArticles.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The expected id is -1 for the first four rows (no id, or -1) and 0, 1, 2 for the
            // last three; for example, i = 6 gives max(2, -1) = 2.
            assertEquals(Math.max(i - 4, -1), next.getIntExtra("id", -1));
        }
        GroupDetailActivity group = Robolectric.buildActivity(GroupDetailActivity.class).setup().get();
        assertEquals("集团详情", Screens.title(group));
        WebView page = (WebView) group.findViewById(R.id.webView);
        // The WebView's last loaded URL must be the constant company introduction address.
        assertEquals(Constant.UrlCompanyIntroduce, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void studentsAreListedAndADetailOpensTheStudentsPage() throws Exception {
        StudentMienActivity students = Robolectric.buildActivity(StudentMienActivity.class).setup().get();
        assertEquals("学员风采", Screens.title(students));
        RecyclerView list = Screens.list(students);
        // Waits for the four students the server returns before reading rows.
        AppRun.waitForRows(list, 4);
        assertEquals("张同学", Screens.rowText(list, 0, R.id.title));
        assertEquals("获全市英语演讲比赛一等奖", Screens.rowText(list, 1, R.id.description));
        AppRun.row(list, 1).findViewById(R.id.detail_btn).performClick();
        // Row 1's detail button opens the page of student 2, with that page's title, address, name
        // and description.
        Screens.openedPage(students, "学员风采详情", AppRun.server().baseUrl() + "page/student/2", "周同学", "获全市英语演讲比赛一等奖");
    }

    @Test
    public void articlesOfEachKindAreListedAndATapOpensTheArticle() throws Exception {
        String[] kinds = {"教育新闻", "最新活动", "名师来帮你"};
        // For each kind, the article id and title of that kind's second row; the id is also the
        // last part of the page address.
        String[][] second = {{"02", "全市中小学开学时间确定"}, {"12", "家长开放日"}, {"22", "英语单词记忆方法"}};
        for (int id = 0; id < 3; id++) {
            // Ids 0 to 2 pick the kinds in the same order as rows 5 to 7 of the Find tab.
            ActivityArticles articles = Robolectric.buildActivity(ActivityArticles.class,
                    new Intent().putExtra("id", id)).setup().get();
            assertEquals(kinds[id], Screens.title(articles));
            RecyclerView list = Screens.list(articles);
            AppRun.waitForRows(list, 2);
            assertEquals(second[id][1], Screens.rowText(list, 1, R.id.title));
            AppRun.row(list, 1).performClick();
            // The page's expected text is the kind, a full-width colon, then the article title.
            Screens.openedPage(articles, kinds[id] + "详情", AppRun.server().baseUrl() + "page/article/" + second[id][0],
                    second[id][1], kinds[id] + "：" + second[id][1]);
        }
    }
}
