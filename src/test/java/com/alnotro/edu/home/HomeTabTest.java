/*
 * Checks the home tab of the main screen: banners loaded from the server move on by themselves as
 * the main looper's clock advances. Three entries start their screens, and the class entry
 * switches the pager to the class centre tab instead of starting an activity.
 */
package com.alnotro.edu.home;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.home.BranchSchoolInquiryActivity;
import com.alnotro.edu.ui.home.MasterTeamActivity;
import com.alnotro.edu.ui.home.ResourcesCenterActivity;
import com.alnotro.edu.view.InterceptViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppCase {

    @Test
    public void bannersFromTheServerFlowOnByThemselves() throws Exception {
        MainBottomTabActivity main = Robolectric.buildActivity(MainBottomTabActivity.class).setup().get();
        InterceptViewFlow banners = (InterceptViewFlow) main.findViewById(R.id.viewflow);
        // The banner flow scrolls by its own width, so the wait also needs all three banners, a
        // child view and a laid-out width.
        AppRun.waitFor(() -> banners.getViewsCount() == 3 && banners.getChildCount() > 0 && banners.getWidth() > 0);
        assertEquals(0, banners.getScrollX());
        // Advancing the main looper by 3500 ms moves the flow by one width; a further 3000 ms
        // moves it to two widths.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(banners.getWidth(), banners.getScrollX());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2 * banners.getWidth(), banners.getScrollX());
    }

    @Test
    public void theFourEntriesOpenClassCentreResourcesTeachersAndSchools() throws Exception {
        MainBottomTabActivity main = Robolectric.buildActivity(MainBottomTabActivity.class).setup().get();
        main.findViewById(R.id.main_resource).performClick();
        AppRun.started(main, ResourcesCenterActivity.class);
        main.findViewById(R.id.main_team).performClick();
        AppRun.started(main, MasterTeamActivity.class);
        main.findViewById(R.id.main_search).performClick();
        AppRun.started(main, BranchSchoolInquiryActivity.class);
        // The class entry starts no activity; it selects pager item 2, and the wait covers a page
        // change that is posted rather than immediate.
        main.findViewById(R.id.main_class).performClick();
        AppRun.waitFor(() -> ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem() == 2);
        // The bottom tab must follow the pager, so tab 2 is also selected.
        assertTrue(((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).isSelected());
    }
}
