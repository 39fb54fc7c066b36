package com.alnotro.edu.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.ui.common.WebViewActivity;

import static org.junit.Assert.assertEquals;

/** What the tests do with the screens: read titles and list rows, check the page opened. */
public final class Screens {
    private Screens() {
    }

    /** Sets the app's server setting (edu.server; null clears it) and gives back the one it had. */
    public static String swapServer(String url) {
        // Read the old value before changing it, so a caller can hand it back later to restore it,
        // including null.
        String was = System.getProperty("edu.server");
        if (url == null) {
            System.clearProperty("edu.server");
        } else {
            System.setProperty("edu.server", url);
        }
        return was;
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    public static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** The list on a page of the screen's ViewPager. */
    public static RecyclerView list(FragmentActivity activity, int page) {
        return (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView().findViewById(R.id.recyclerView);
    }

    public static String rowText(RecyclerView list, int position, int id) throws Exception {
        return AppRun.text(AppRun.row(list, position), id);
    }

    /** Checks that the activity last opened WebViewActivity with this page and share model. */
    public static void openedPage(Activity from, String title, String url, String shareTitle, String shareContent)
            throws Exception {
        Intent next = AppRun.started(from, WebViewActivity.class);
        assertEquals(title, next.getStringExtra("title"));
        assertEquals(url, next.getStringExtra("url"));
        ShareModel share = (ShareModel) next.getSerializableExtra("shareModel");
        assertEquals(shareTitle, share.getShareTitle());
        assertEquals(shareContent, share.getShareContent());
        // The shared link must be the same address as the page that was opened.
        assertEquals(url, share.getShareUrl());
    }
}
