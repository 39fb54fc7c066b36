package com.alnotro.edu.classcenter;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.classcenter.ClassInfoModel;
import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.ui.classcenter.ClassCenterFragment;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The class centre tab of the main screen and its popups.
 * Member 13650000051 (password 123456, bound S5051) is seeded for this package's tests alone.
 */
final class Courses {
    /**
     * Seeded for this package alone, so its cart and collections may be changed here.
     */
    static final String MEMBER = "13650000051";

    private Courses() {
    }

    /** Waits for the nearest school in the toolbar, then opens tab 2 and waits for its first rows. */
    static ClassCenterFragment open(MainBottomTabActivity main) throws Exception {
        final TextView title = (TextView) main.findViewById(R.id.toolbar_title);
        // The course list depends on the nearest school, so the tab is switched only once the
        // toolbar names it.
        AppRun.waitFor(() -> title.getText().length() > 0);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        final ClassCenterFragment f = AppRun.resumed(main, ClassCenterFragment.class);
        AppRun.waitFor(() -> AppRun.rows(list(f)) > 0);
        // Lets the first load finish, so a test's clicks do not race it.
        AppRun.settle();
        return f;
    }

    static RecyclerView list(ClassCenterFragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /** The list of the popup shown last (filter lists of the tab, schools of the toolbar). */
    static ListView popupList() {
        View content = popup().getContentView();
        // The toolbar's school popup is itself a ListView. The tab's filter popups hold theirs
        // under popListView.
        return content instanceof ListView ? (ListView) content : (ListView) content.findViewById(R.id.popListView);
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the popup entry of that name. */
    static void pick(String name) {
        ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ClassInfoModel) list.getAdapter().getItem(i)).getPopName())) {
                // getChildAt counts from the first visible entry. So child i is entry i only while
                // the list is not scrolled.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        // A name not in the popup fails the test rather than leaving the filter unchanged.
        throw new AssertionError("no " + name + " in the popup");
    }
}
