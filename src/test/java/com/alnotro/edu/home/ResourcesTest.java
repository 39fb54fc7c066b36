/*
 * Tests the resource centre and its lists under Robolectric. Each of the centre's four entries
 * starts ResourcesListActivity with a type extra, and that list screen loads rows for the type,
 * pages on scrolling and reacts to refreshes. Each list is built from the very intent the centre
 * started, so the type extra flows from the click through to the rows that load. The base URL of
 * AppRun.server() also prefixes the detail pages that rows open.
 */
package com.alnotro.edu.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.home.ResourcesCenterActivity;
import com.alnotro.edu.ui.home.ResourcesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest extends AppCase {

    @Test
    public void centreOpensTheFourListsAndTheirItemsOpenTheirPages() throws Exception {
        ResourcesCenterActivity centre = Robolectric.buildActivity(ResourcesCenterActivity.class).setup().get();
        assertEquals("资源中心", Screens.title(centre));
        int[] entries = {R.id.main_class, R.id.main_resource, R.id.main_team, R.id.main_search};
        // Each row of lists pairs with entries by index: type extra, list title, first row's name,
        // rows expected on the first page, and the id that ends the detail page URL. The first row
        // has no fifth value because index 0 never builds a detail URL. Example: entry 2 expects
        // type "2", 2 rows and a page at base + "page/resource/21".
        String[][] lists = {{"20", "试题下载", "三年级数学期中试卷", "3"}, {"0", "作文集锦", "小学数学公式汇总", "10", "01"},
                {"2", "在线课堂", "名师讲义：分数应用题", "2", "21"}, {"1", "其他资源", "历年中考真题索引", "2", "11"}};
        for (int i = 0; i < entries.length; i++) {
            centre.findViewById(entries[i]).performClick();
            // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each
            // pass of the loop sees only the activity its own click started.
            Intent next = shadowOf(centre).getNextStartedActivity();
            assertEquals(ResourcesListActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(lists[i][0], next.getStringExtra("type"));
            ResourcesListActivity list = Robolectric.buildActivity(ResourcesListActivity.class, next).setup().get();
            RecyclerView recycler = Screens.list(list);
            // The title and row assertions below come after waiting for the first page's expected
            // row count, so they check loaded data.
            AppRun.waitForRows(recycler, Integer.parseInt(lists[i][3]));
            assertEquals(lists[i][1], Screens.title(list));
            // Only the examinations list (type "20", index 0) shows the link view; the other three
            // must hide it with GONE, not INVISIBLE.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, list.findViewById(R.id.link).getVisibility());
            assertEquals(lists[i][2], Screens.rowText(recycler, 0, R.id.name));
            AppRun.row(recycler, 0).findViewById(R.id.name).performClick();
            // Tapping an examination row's name starts nothing. Rows of the other lists open a
            // detail page titled after the list with "详情" appended, sharing the row's name.
            if (i == 0) {
                assertNull(shadowOf(list).getNextStartedActivity());
            } else {
                Screens.openedPage(list, lists[i][1] + "详情", AppRun.server().baseUrl() + "page/resource/" + lists[i][4],
                        lists[i][1] + "详情", "资料：" + lists[i][2]);
            }
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAllAreShownAndRefreshStartsAgain() throws Exception {
        // In this data type "0" has 12 rows. The first page fills 10, and a scroll to the end
        // shows the loading footer. The second page brings the total to 12 and removes the footer.
        // A further scroll finds nothing left and shows the all-loaded footer.
        RecyclerView recycler = Screens.list(Robolectric.buildActivity(ResourcesListActivity.class,
                new Intent().putExtra("type", "0")).setup().get());
        AppRun.waitForRows(recycler, 10);
        AppRun.dragToEnd(recycler);
        assertEquals("正在加载...", AppRun.footer(recycler));
        AppRun.waitForRows(recycler, 12);
        assertEquals("作文：我的梦想", Screens.rowText(recycler, 11, R.id.name));
        assertNull(AppRun.footer(recycler));
        AppRun.dragToEnd(recycler);
        assertEquals("已经全部加载完毕", AppRun.footer(recycler));

        // Refresh must reset paging: after it the test waits for 10 rows again, and a scroll to
        // the end loads the second page once more instead of reporting the end.
        AppRun.pullToRefresh(recycler);
        AppRun.waitForRows(recycler, 10);
        AppRun.dragToEnd(recycler);
        assertEquals("正在加载...", AppRun.footer(recycler));
        AppRun.waitForRows(recycler, 12);
    }

    @Test
    public void aFailedRefreshOfTheExaminationsStopsTheSpinnerAndKeepsTheRows() throws Exception {
        RecyclerView recycler = Screens.list(Robolectric.buildActivity(ResourcesListActivity.class,
                new Intent().putExtra("type", "20")).setup().get());
        AppRun.waitForRows(recycler, 3);
        // failedRefresh is given the endpoint path of the examinations request; the 3 rows shown
        // before the failure must still be there after it.
        AppRun.failedRefresh(recycler, "Resource/GetExamination");
        assertEquals(3, AppRun.rows(recycler));
    }
}
