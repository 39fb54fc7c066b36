/*
 * Collects and uncollects course 101 from row 0 of the class centre tab as a member, and checks
 * that a visitor tapping the same button is sent to RegisterActivity.
 */
package com.alnotro.edu.classcenter;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.alnotro.edu.ui.mine.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.AppRun.row;
import static com.alnotro.edu.AppRun.text;
import static com.alnotro.edu.classcenter.Courses.list;
import static org.junit.Assert.assertEquals;

/** Collecting a course from its row of the class centre tab (course 101, the first row near Beijing). */
@RunWith(RobolectricTestRunner.class)
public class CourseCollectTest extends AppCase {

    @BeforeClass
    public static void nearBeijing() {
        near("116.40", "39.90");
    }

    /**
     * Row 0 is looked up again on every poll, so the wait reads whichever view holds row 0 after
     * the list rebinds it once the server answers.
     */
    private static void clickCollect(ClassCenterFragment f, String after) throws Exception {
        row(list(f), 0).findViewById(R.id.cancel_collection_btn).performClick();
        AppRun.waitFor(() -> after.equals(text(row(list(f), 0), R.id.cancel_collection_btn)));
    }

    @Test
    public void memberCollectsAndUncollectsFromTheRow() throws Exception {
        AppRun.login(Courses.MEMBER, "123456");
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        // The member starts with course 101 uncollected; the test ends uncollected again,
        // restoring that state.
        assertEquals("加入收藏", text(row(list(f), 0), R.id.cancel_collection_btn));
        clickCollect(f, "取消收藏");
        // The toast is read only after the label changed, so it is the answer to this click.
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        clickCollect(f, "加入收藏");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorIsSentToLogIn() throws Exception {
        // Launched without logging in, so the collect button has no member to act for.
        MainBottomTabActivity main = AppRun.launch().get();
        ClassCenterFragment f = Courses.open(main);
        row(list(f), 0).findViewById(R.id.cancel_collection_btn).performClick();
        AppRun.started(main, RegisterActivity.class);
    }
}
