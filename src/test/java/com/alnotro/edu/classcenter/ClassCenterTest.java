/*
 * Drives the course-center tab at Beijing coordinates through the Courses helper. It covers the
 * first page and paging, pull to refresh, a failed page, the filter tabs with their popups, and
 * the branch pick from the toolbar title. AppRun.rows counts rows without the footer, and AppCase
 * clears the shared Constant fields after each test.
 */
package com.alnotro.edu.classcenter;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.alnotro.edu.AppRun.row;
import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.AppRun.waitForRows;
import static com.alnotro.edu.classcenter.Courses.list;
import static com.alnotro.edu.classcenter.Courses.pick;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ClassCenterTest extends AppCase {

    @BeforeClass
    public static void nearBeijing() {
        near("116.40", "39.90");
    }

    /**
     * After a pick, the filter tab shows the chosen entry, which is what this reads back.
     */
    private static String tabText(ClassCenterFragment f, int i) {
        TabLayout tabs = (TabLayout) f.getView().findViewById(R.id.class_category_tabLayout);
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    private static void openFilter(ClassCenterFragment f, int i) {
        ((TabLayout) f.getView().findViewById(R.id.class_category_tabLayout)).getTabAt(i).select();
    }

    @Test
    public void filtersAndSchoolPickReloadTheCourses() throws Exception {
        MainBottomTabActivity main = AppRun.launch().get();
        ClassCenterFragment f = Courses.open(main);
        waitForRows(list(f), 10);
        assertEquals("三年级数学精品小班(暑期班)", text(row(list(f), 0), R.id.title));
        assertEquals("开课时间 :2025-07-05至2025-08-2008:30-10:30", text(row(list(f), 0), R.id.class_time));

        openFilter(f, 0);
        assertEquals(4, Courses.popupList().getAdapter().getCount());
        pick("三年级");
        assertEquals("三年级", tabText(f, 0));
        waitForRows(list(f), 4);

        openFilter(f, 3);
        pick("秋季班");
        assertEquals("秋季班", tabText(f, 3));
        waitForRows(list(f), 1);
        assertEquals("三年级数学精品小班(秋季班)", text(row(list(f), 0), R.id.title));

        // Clicking the toolbar title opens the branch choice. Picking another branch reloads the
        // list and sets Constant.groupId to "2".
        main.findViewById(R.id.toolbar_title).performClick();
        pick("天津分校");
        AppRun.waitFor(() -> "三年级语文一对一(秋季班)".equals(text(row(list(f), 0), R.id.title)));
        // This counts the wrapping adapter, so 1 also shows that no footer sits beside the single
        // course.
        assertEquals(1, list(f).getAdapter().getItemCount());
        assertEquals("2", Constant.groupId);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingDownStartsOver() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        waitForRows(list(f), 10);
        AppRun.dragToEnd(list(f));
        // The second page adds two rows, 10 + 2 = 12. The next drag finds nothing further and
        // shows the end text.
        waitForRows(list(f), 12);
        assertEquals("高一数学大班(暑期班)", text(row(list(f), 11), R.id.title));
        AppRun.dragToEnd(list(f));
        assertEquals("已经全部加载完毕", AppRun.footer(list(f)));
        // Refreshing starts over from the first page, so the 12 rows drop back to 10.
        AppRun.pullToRefresh(list(f));
        waitForRows(list(f), 10);
    }

    @Test
    public void aFailedNextPageIsAskedForAgainByTheNextScroll() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        waitForRows(list(f), 10);
        AppRun.failedNextPage(list(f), "Course/GetSelectCourse");
        // After the failed request the footer is hidden. This drag asks for the same page again
        // and still reaches 12 rows.
        AppRun.dragToEnd(list(f));
        waitForRows(list(f), 12);
    }

    @Test
    public void aFilterPickedAfterPagingListsItsFirstPage() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        waitForRows(list(f), 10);
        AppRun.dragToEnd(list(f));
        waitForRows(list(f), 12);
        openFilter(f, 0);
        pick("三年级");
        // A filter picked after paging replaces the 12 rows with its own first page of 4 instead
        // of appending to them.
        waitForRows(list(f), 4);
    }

    @Test
    public void aFilterWithNoMatchingCourseEmptiesTheList() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        openFilter(f, 0);
        pick("三年级");
        waitForRows(list(f), 4);
        openFilter(f, 3);
        pick("寒假班");
        assertEquals("寒假班", tabText(f, 3));
        // The list empties, but the tab still shows the picked entry.
        waitForRows(list(f), 0);
    }

    @Test
    public void filterPopupListsEachEntryOnce() throws Exception {
        ActivityController<MainBottomTabActivity> main = AppRun.launch();
        ClassCenterFragment f = Courses.open(main.get());
        openFilter(f, 1);
        Courses.popup().getContentView().findViewById(R.id.text1).performClick();
        assertEquals(4, Courses.popupList().getAdapter().getCount());
        assertEquals("全部年级", ((ClassInfoModel) Courses.popupList().getAdapter().getItem(0)).getPopName());
        Courses.popup().dismiss();

        // Pausing and resuming, then letting every request finish, must not add the entries twice:
        // the popup from tab 3 still lists four.
        main.pause().resume();
        AppRun.settle();
        openFilter(f, 3);
        assertEquals(4, Courses.popupList().getAdapter().getCount());
    }
}
