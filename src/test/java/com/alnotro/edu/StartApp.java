package com.alnotro.edu;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.alnotro.edu.ui.MainBottomTabActivity;
import com.alnotro.edu.view.InterceptViewFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (README): Robolectric, as the host, builds EduApplication and LaunchActivity against the
 * API server stand-in, runs the main looper until LaunchActivity opens MainBottomTabActivity, and prints
 * what that screen shows. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Marked as a test only so Robolectric builds the app. It asserts nothing and fails only on an
     * error or a 10-second wait. It does not extend AppCase, so statics are not reset afterwards.
     */
    @Test
    public void start() throws Exception {
        // Starting the server first sets edu.server before the app is built.
        System.out.println("API server stand-in: " + AppRun.server().baseUrl());
        ActivityController<MainBottomTabActivity> main = AppRun.launch();
        final TextView title = (TextView) main.get().findViewById(R.id.toolbar_title);
        // The title appears only after the server's reply.
        AppRun.waitFor(() -> title.getText().length() > 0);
        System.out.println("Screen: " + main.get().getClass().getSimpleName());
        System.out.println("Toolbar title: " + title.getText());
        TabLayout tabs = (TabLayout) main.get().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView tab = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView);
            System.out.println("Tab " + i + ": " + tab.getText());
        }
        final InterceptViewFlow banners = (InterceptViewFlow) main.get().findViewById(R.id.viewflow);
        // The banners also arrive with a reply, so the count is read after waiting.
        AppRun.waitFor(() -> banners.getViewsCount() > 0);
        System.out.println("Home banners: " + banners.getViewsCount());
    }
}
