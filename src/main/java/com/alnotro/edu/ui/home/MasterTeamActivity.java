/*
 * Shows two tabs of teacher lists in a ViewPager under a TabLayout, each tab backed by a
 * MasterTeamFragment created with code "0" or "1". onCreate wires the pager to the tabs, replaces
 * each tab with an inflated custom view, paints its background and registers this activity as the
 * tab listener. Selection changes go through onTabSelected and onTabUnselected into isTabSelected,
 * which repaints a tab from its state and from the index stored in its tag, and onTabSelected also
 * moves the pager to the chosen page. The inner adapter fills the two cached fragment fields
 * lazily.
 */
package com.alnotro.edu.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnotro.edu.R;
import com.alnotro.edu.presenter.AppCompatPresenterActivity;
import com.alnotro.edu.utils.AppManager;

public class MasterTeamActivity extends AppCompatPresenterActivity implements TabLayout.OnTabSelectedListener {
    private Toolbar         toolbar;
    private TextView        toolbar_title;

    private TabLayout       tabLayout;
    private ViewPager       viewPager;
    private MasterFragmentPagerAdapter  pagerAdapter;
    /**
     * Held by the activity rather than the adapter, so getItem hands out one instance per
     * position; each is set on its first request.
     */
    private MasterTeamFragment          middleFragment;
    private MasterTeamFragment          primaryFragment;

    public class MasterFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must match the length of tabTitles and the cases in getItem and classCagegoryTabView, or
         * getPageTitle would index past the array.
         */
        final int PAGE_COUNT = 2;
        private String[] tabTitles = new String[]{"小学名师", "中学名师"};
        private Context context;

        public MasterFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        public View getTabView(int position) {
            // Delegates to the outer activity's method and uses the context passed at construction
            // for inflation.
            return classCagegoryTabView(context, position);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Position 0 uses code "0", and position 1 below uses code "1".
                    if (primaryFragment == null) {
                        primaryFragment = new MasterTeamFragment("0");
                    }
                    return primaryFragment;
                case 1:
                    if (middleFragment == null) {
                        middleFragment = new MasterTeamFragment("1");
                    }
                    return middleFragment;
            }
            // Any other position gets a new, uncached fragment with code "0"; with getCount fixed
            // at 2, the pager asks only for 0 and 1.
            return new MasterTeamFragment("0");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // These titles feed setupWithViewPager, but the custom views set later display their
            // own text.
            return tabTitles[position];
        }
    }

    @Override
    protected Class getPresenterClass() {
        return null;
    }

    @Override
    protected void manageActivity() {
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_team);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.classdetail_back);

        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("名师团队");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager = (ViewPager)findViewById(R.id.viewPager);
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        pagerAdapter = new MasterFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per page from getCount and getPageTitle, so the loop
        // below sees two tabs.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null)
                tab.setCustomView(pagerAdapter.getTabView(i));//setting custom view
            // The tag holds the index as a string, such as "1", which isTabSelected compares with
            // the last index.
            tab.setTag("" + i);
            View view = tab.getCustomView();
            // Initial backgrounds are selected for the first tab, "full" for the last and "wrap"
            // for any tab in between; with two tabs only the first two branches run.
            if (i == 0)
                view.setBackgroundResource(R.drawable.class_tabbar_select);
            else if (i == tabLayout.getTabCount() - 1)
                view.setBackgroundResource(R.drawable.class_tabbar_unselect_full);
            else if (i < tabLayout.getTabCount() - 1)
                view.setBackgroundResource(R.drawable.class_tabbar_unselect_wrap);
        }

        // Registering this activity sends tab taps to onTabSelected, which sets the pager page
        // itself.
        tabLayout.setOnTabSelectedListener(this);

        /** 设置两者联动 */
        final TabLayout.TabLayoutOnPageChangeListener pageChangeListener =
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        //手动设置默认第0项被选中
        viewPager.setCurrentItem(0);
        isTabSelected(tabLayout.getTabAt(0), true);

    }

    public View classCagegoryTabView(Context context, int position) {
        // Inflated with a null parent; positions other than 0 and 1 keep the layout's default
        // text.
        View v = LayoutInflater.from(context).inflate(R.layout.class_category_custom_tab, null);
        TextView tv = (TextView) v.findViewById(R.id.textView);
        switch (position) {
            case 0:
                tv.setText("小学名师");
                break;
            case 1:
                tv.setText("中学名师");
                break;
        }
        return v;
    }

    /**
     * Despite the name, this applies a background rather than testing anything. With two tabs,
     * unselecting tab 0 compares "0" with "1", finds no match and gets "wrap", while unselecting
     * tab 1 matches and gets "full".
     */
    private void isTabSelected(TabLayout.Tab tab, boolean isSelect) {
        View view = tab.getCustomView();
        String tagStr = String.valueOf(tab.getTag());
        if (isSelect) {
            view.setBackgroundResource(R.drawable.class_tabbar_select);
        } else if (("" + (tabLayout.getTabCount() - 1)).equals(tagStr)) {
            view.setBackgroundResource(R.drawable.class_tabbar_unselect_full);
        } else {
            view.setBackgroundResource(R.drawable.class_tabbar_unselect_wrap);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        isTabSelected(tab, true);
        // Tapping the second tab, for example, shows the page whose fragment was built with code
        // "1".
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        isTabSelected(tab, false);
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
