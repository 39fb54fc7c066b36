/*
 * Robolectric tests of the collected courses screen: listing, uncollecting, a failed refresh, the
 * empty state and paging at 10 rows per page. collected first gives a new member from Shop, posts
 * a collect request for each course id and only then builds CollectClassActivity, so the first
 * load already sees them. pastTheLastPage is shared with OrderStateTest and checks the end of a
 * paged list.
 */
package com.alnotro.edu.orders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.mine.CollectClassActivity;
import com.alnotro.edu.utils.HttpRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.rows;
import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.orders.OrderCentreTest.row;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CollectTest extends AppCase {

    /** A new member who has collected these courses, with the collected courses screen open as MineFragment opens it. */
    private static Activity collected(String... courseIds) throws Exception {
        // Set first, because postCourseId takes the member id and the screen is built after it.
        Constant.memberShipId = Shop.member(false);
        for (String id : courseIds) {
            Shop.post(HttpRequestHelper.PostCourseId, HttpRequestHelper.postCourseId(id, Constant.memberShipId));
        }
        return Robolectric.buildActivity(CollectClassActivity.class).setup().get();
    }

    @Test
    public void listsCollectedCoursesAndUncollectRemovesOne() throws Exception {
        final RecyclerView list = (RecyclerView) collected("101", "105").findViewById(R.id.recyclerView);
        // Waits for both the count and a laid-out second row, since the adapter count can be right
        // before the row views exist.
        AppRun.waitFor(() -> rows(list) == 2 && row(list, 1) != null);
        View first = row(list, 0);
        assertEquals("三年级数学精品小班(暑期班)", text(first, R.id.title));
        assertEquals("取消收藏", text(first, R.id.collectBtn));
        assertEquals("¥1200", text(first, R.id.class_fee));
        assertEquals("¥80", text(first, R.id.meterial_fee));
        // Start date, end date and times run together with no separators, and the assert pins that
        // exact text.
        assertEquals("开课时间：2025-07-052025-08-2008:3010:30", text(first, R.id.class_time));
        assertEquals("开课地点：北京总校301教室", text(first, R.id.class_location));

        // Uncollecting the first row must leave one row, now showing the other course, with a
        // success toast.
        first.findViewById(R.id.collectBtn).performClick();
        AppRun.waitFor(() -> rows(list) == 1 && row(list, 0) != null);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("初一语文大班(秋季班)", text(row(list, 0), R.id.title));
    }

    @Test
    public void aFailedRefreshStopsTheSpinnerAndKeepsTheCourses() throws Exception {
        final RecyclerView list = (RecyclerView) collected("101").findViewById(R.id.recyclerView);
        AppRun.waitFor(() -> rows(list) == 1 && row(list, 0) != null);
        // After a refresh whose Member/GetCourseCollectData call fails, the one course must still
        // be listed.
        AppRun.failedRefresh(list, "Member/GetCourseCollectData");
        assertEquals(1, rows(list));
    }

    @Test
    public void noCollectedCourseShowsNoData() throws Exception {
        final Activity screen = collected();
        // With no collected course the noData view becomes visible with its message and the list
        // is hidden.
        AppRun.waitFor(() -> screen.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals("没有收藏课程", text(screen.getWindow().getDecorView(), R.id.noData));
        assertEquals(View.GONE, screen.findViewById(R.id.recyclerView).getVisibility());
    }

    /** Drags the list to its end once more after its last page: the rows stay and the footer tells the end. */
    static void pastTheLastPage(RecyclerView list, int count) throws Exception {
        // Meant for a list that has already loaded every row: one more drag must only set the
        // footer to 已经全部加载完毕. settle lets any late work finish before the row count and visibility
        // are checked.
        AppRun.dragToEnd(list);
        AppRun.waitFor(() -> "已经全部加载完毕".equals(AppRun.footer(list)));
        AppRun.settle();
        assertEquals(count, rows(list));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void draggingToTheEndKeepsTheFirstPage() throws Exception {
        final RecyclerView list = (RecyclerView) collected("101", "102", "103", "104", "105", "106", "107", "108",
                "109", "110", "111").findViewById(R.id.recyclerView);
        // Eleven courses give a first page of 10. The drag loads the 11th, and a further drag past
        // the last page keeps all 11.
        AppRun.waitFor(() -> rows(list) == 10 && row(list, 0) != null);
        AppRun.dragToEnd(list);
        AppRun.waitFor(() -> rows(list) != 10);
        assertEquals(11, rows(list));
        pastTheLastPage(list, 11);
    }

    @Test
    public void anEmptyPageAfterAFullOneEndsTheList() throws Exception {
        final RecyclerView list = (RecyclerView) collected("101", "102", "103", "104", "105", "106", "107", "108",
                "109", "110").findViewById(R.id.recyclerView);
        // Exactly 10 courses fill the first page, so the next page is empty and must end the list
        // without clearing it.
        AppRun.waitFor(() -> rows(list) == 10 && row(list, 0) != null);
        pastTheLastPage(list, 10);
    }
}
