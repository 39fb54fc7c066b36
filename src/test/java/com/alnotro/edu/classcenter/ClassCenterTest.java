package com.alnotro.edu.classcenter;

import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;

import static com.alnotro.edu.classcenter.Courses.list;
import static com.alnotro.edu.classcenter.Courses.pick;
import static com.alnotro.edu.classcenter.Courses.row;
import static com.alnotro.edu.classcenter.Courses.text;
import static com.alnotro.edu.classcenter.Courses.waitRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassCenterTest {

    @BeforeClass
    public static void nearBeijing() {
        AppRun.server();
        System.setProperty("edu.longitude", "116.40");
        System.setProperty("edu.latitude", "39.90");
    }

    @After
    public void reset() throws Exception {
        Courses.settle();
        Constant.groupId = null;
    }

    private static String tabText(ClassCenterFragment f, int i) {
        TabLayout tabs = (TabLayout) f.getView().findViewById(R.id.class_category_tabLayout);
        return ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString();
    }

    private static void openFilter(ClassCenterFragment f, int i) {
        ((TabLayout) f.getView().findViewById(R.id.class_category_tabLayout)).getTabAt(i).select();
    }

    /** Flings the list to its end, as a finger does, and lets it come to rest. */
    private static void scrollToEnd(ClassCenterFragment f) throws Exception {
        RecyclerView l = list(f);
        l.smoothScrollToPosition(l.getAdapter().getItemCount() - 1);
        AppRun.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return l.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    /** Pulls the list down from its top, as a finger does, and lets go. */
    private static void pullDown(ClassCenterFragment f) throws Exception {
        list(f).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View pull = f.getView().findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The spinner's move to its place has ended; on a screen the draw pass then calls the spinner
        // view's onAnimationEnd, which Robolectric's animation runner does not: call it as that pass would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        ViewGroup layout = (ViewGroup) pull;
        end.invoke(layout.getChildAt(layout.getChildAt(0) == list(f) ? 1 : 0));
    }

    @Test
    public void filtersAndSchoolPickReloadTheCourses() throws Exception {
        MainBottomTabActivity main = AppRun.launch().get();
        ClassCenterFragment f = Courses.open(main);
        waitRows(f, 10);
        assertEquals("三年级数学精品小班(暑期班)", text(row(f, 0), R.id.title));
        assertEquals("开课时间 :2025-07-05至2025-08-2008:30-10:30", text(row(f, 0), R.id.class_time));

        openFilter(f, 0);
        assertEquals(4, Courses.popupList().getAdapter().getCount());
        pick("三年级");
        assertEquals("三年级", tabText(f, 0));
        waitRows(f, 4);

        openFilter(f, 3);
        pick("秋季班");
        assertEquals("秋季班", tabText(f, 3));
        waitRows(f, 1);
        assertEquals("三年级数学精品小班(秋季班)", text(row(f, 0), R.id.title));

        main.findViewById(R.id.toolbar_title).performClick();
        pick("天津分校");
        AppRun.waitFor(() -> "三年级语文一对一(秋季班)".equals(text(row(f, 0), R.id.title)));
        assertEquals(1, list(f).getAdapter().getItemCount());
        assertEquals("2", Constant.groupId);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingDownStartsOver() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        waitRows(f, 10);
        scrollToEnd(f);
        waitRows(f, 12);
        assertEquals("高一数学大班(暑期班)", text(row(f, 11), R.id.title));
        scrollToEnd(f);
        HeaderAndFooterRecyclerViewAdapter adapter = (HeaderAndFooterRecyclerViewAdapter) list(f).getAdapter();
        assertEquals("已经全部加载完毕", ((TextView) ((ViewGroup) adapter.getFooterView()).getChildAt(0)).getText().toString());
        pullDown(f);
        waitRows(f, 10);
    }

    @Test
    public void aFilterPickedAfterPagingListsItsFirstPage() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        waitRows(f, 10);
        scrollToEnd(f);
        waitRows(f, 12);
        openFilter(f, 0);
        pick("三年级");
        waitRows(f, 4);
    }

    @Test
    public void aFilterWithNoMatchingCourseEmptiesTheList() throws Exception {
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        openFilter(f, 0);
        pick("三年级");
        waitRows(f, 4);
        openFilter(f, 3);
        pick("寒假班");
        assertEquals("寒假班", tabText(f, 3));
        waitRows(f, 0);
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

        main.pause().resume();
        Courses.settle();
        openFilter(f, 3);
        assertEquals(4, Courses.popupList().getAdapter().getCount());
    }
}
