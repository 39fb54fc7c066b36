package com.alnotro.edu.classcenter;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;
import com.alnotro.edu.ui.mine.RegisterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.alnotro.edu.classcenter.Courses.row;
import static com.alnotro.edu.classcenter.Courses.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Collecting a course from its row of the class centre tab (course 101, the first row near Beijing). */
@RunWith(RobolectricTestRunner.class)
public class CourseCollectTest {

    @BeforeClass
    public static void nearBeijing() {
        AppRun.server();
        System.setProperty("edu.longitude", "116.40");
        System.setProperty("edu.latitude", "39.90");
    }

    @After
    public void reset() throws Exception {
        Courses.settle();
        Constant.memberShipId = null;
        Constant.mStuNumber = null;
        Constant.groupId = null;
    }

    private static void clickCollect(ClassCenterFragment f, String after) throws Exception {
        row(f, 0).findViewById(R.id.cancel_collection_btn).performClick();
        AppRun.waitFor(() -> after.equals(text(row(f, 0), R.id.cancel_collection_btn)));
    }

    @Test
    public void memberCollectsAndUncollectsFromTheRow() throws Exception {
        AppRun.login(Courses.MEMBER, "123456");
        ClassCenterFragment f = Courses.open(AppRun.launch().get());
        assertEquals("加入收藏", text(row(f, 0), R.id.cancel_collection_btn));
        clickCollect(f, "取消收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        clickCollect(f, "加入收藏");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitorIsSentToLogIn() throws Exception {
        MainBottomTabActivity main = AppRun.launch().get();
        ClassCenterFragment f = Courses.open(main);
        row(f, 0).findViewById(R.id.cancel_collection_btn).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
