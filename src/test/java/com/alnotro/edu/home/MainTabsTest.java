/*
 * Checks the main screen's toolbar drop-down of group schools, and that picking a school updates
 * the title, Constant.groupId and the class centre's courses. It also covers a recreated screen
 * and a network change broadcast on a device without a mobile network. Back-button handling is
 * tested with a SecurityManager that turns System.exit into an exception. main() waits until the
 * nearest school's name is shown, so every other step starts after the first location-based load.
 */
package com.alnotro.edu.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.constants.Constant;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends AppCase {

    @BeforeClass
    public static void nearBeijing() {
        near("116.40", "39.90");
    }

    private static MainBottomTabActivity main() throws Exception {
        MainBottomTabActivity main = AppRun.launch().get();
        // The title shows the head school once the nearest school near the class's position has
        // been found.
        AppRun.waitFor(() -> "北京总校".equals(Screens.title(main)));
        return main;
    }

    private static PopupWindow dropDown(MainBottomTabActivity main) {
        main.findViewById(R.id.toolbar_title).performClick();
        // Returns the latest popup of the app, which may be an earlier one if the tap showed
        // nothing; callers check isShowing.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the title, waits for all group schools in the drop-down and picks the one named. */
    private static void pick(MainBottomTabActivity main, String name) throws Exception {
        PopupWindow popup = dropDown(main);
        assertTrue(popup.isShowing());
        ListView schools = (ListView) popup.getContentView();
        // The drop-down fills in from the server, so the list is read only once it has all three
        // schools.
        AppRun.waitFor(() -> schools.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            if (name.equals(((ClassInfoModel) schools.getAdapter().getItem(i)).getPopName())) {
                // The item view is built through the adapter, since the ListView may have no
                // laid-out children to pass yet.
                schools.performItemClick(schools.getAdapter().getView(i, null, schools), i, i);
            }
        }
        // Picking a school must close the drop-down.
        assertFalse(popup.isShowing());
    }

    @Test
    public void theTitleDropsDownAllGroupSchoolsOnHomeAndThePickedOneIsKept() throws Exception {
        MainBottomTabActivity main = main();
        pick(main, "天津分校");
        assertEquals("天津分校", Screens.title(main));
        // The pick is also stored in the static Constant.groupId that later requests use.
        assertEquals("2", Constant.groupId);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals("发现", Screens.title(main));
        // On the Find tab, tapping the title must not show a drop-down.
        assertFalse(dropDown(main).isShowing());
        tabs.getTabAt(0).select();
        assertEquals("天津分校", Screens.title(main));
    }

    @Test
    public void pickingAGroupSchoolOnTheClassCentreReloadsItsCourses() throws Exception {
        MainBottomTabActivity main = main();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The course list of tab 2 shows ten courses for the head school before the pick and two
        // for the school picked after it.
        RecyclerView courses = Screens.list(main, 2);
        AppRun.waitForRows(courses, 10);
        pick(main, "沧州分校");
        assertEquals("3", Constant.groupId);
        assertEquals("沧州分校", Screens.title(main));
        AppRun.waitForRows(courses, 2);
    }

    @Test
    public void aRecreatedScreenTakesACampusPickedOnTheClassCentre() throws Exception {
        ActivityController<MainBottomTabActivity> controller = AppRun.launch();
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        AppRun.waitForRows(Screens.list(controller.get(), 2), 10);
        // recreate() gives a new activity instance, so the title and tabs are looked up again on
        // the new one.
        MainBottomTabActivity main = controller.recreate().get();
        AppRun.waitFor(() -> "北京总校".equals(Screens.title(main)));
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        pick(main, "沧州分校");
        assertEquals("沧州分校", Screens.title(main));
    }

    @Test
    public void aNetworkChangeOnADeviceWithoutAMobileRadioIsTaken() throws Exception {
        MainBottomTabActivity main = main();
        // A null network info for TYPE_MOBILE stands for a device without a mobile radio; the
        // broadcast must not break the screen, whose title stays unchanged.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京总校", Screens.title(main));
    }

    /** Back is pressed as the screen's code reads the real clock; System.exit is turned into an exception. */
    @Test
    public void backOnceWarnsAndTwiceWithinASecondExits() throws Exception {
        MainBottomTabActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        SecurityManager was = System.getSecurityManager();
        // The empty checkPermission allows every other check, so only checkExit has an effect; it
        // throws with the exit status so the test can catch it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Waiting more than a second makes the second press count as a first press again, so
            // it shows a second warning (count 2) instead of exiting.
            Thread.sleep(1100);
            main.dispatchKeyEvent(back);
            assertEquals(2, ShadowToast.shownToastCount());
            assertFalse(main.isFinishing());
            try {
                // The third press comes within a second of the second, so the screen exits with
                // status 0, which arrives here as the SecurityException.
                main.dispatchKeyEvent(back);
                fail("no exit");
            } catch (SecurityException e) {
                assertEquals("exit 0", e.getMessage());
            }
        } finally {
            // The previous SecurityManager is restored even if an assert fails, so later tests can
            // exit normally.
            System.setSecurityManager(was);
        }
        // The screen was finished before System.exit was called.
        assertTrue(main.isFinishing());
    }
}
