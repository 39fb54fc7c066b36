/*
 * Tests WebViewActivity, given an intent that carries a title, an address and a ShareModel. The
 * page is not actually fetched; the test checks through Robolectric's WebView shadow only that the
 * view was asked to load the address. Sharing runs from the toolbar menu through a popup to the QQ
 * button. The test then reads back ShareSDK's last platform and share parameters.
 */
package com.alnotro.edu.home;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.ui.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppCase {
    private static final String URL = "http://127.0.0.1:9/page/teacher/5";

    /**
     * Each call builds a fresh intent, so a test can add extras such as isShowMenu without
     * touching the other test's intent.
     */
    private static Intent page() {
        return new Intent().putExtra("title", "名师团队详情").putExtra("url", URL)
                .putExtra("shareModel", new ShareModel("刘老师 高中物理", "物理竞赛教练", URL, null));
    }

    @Test
    public void showsTheTitleLoadsTheAddressAndSharesItsModel() throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page()).setup().get();
        assertEquals("名师团队详情", Screens.title(web));
        assertEquals(URL, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        Toolbar toolbar = (Toolbar) web.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.share_qq).performClick();
        // The wait matches on the share's title URL, so parameters left over from an earlier share
        // with another URL are not taken for this one.
        AppRun.waitFor(() -> ShareSDK.getLastShareParams() != null && URL.equals(ShareSDK.getLastShareParams().getTitleUrl()));
        Platform.ShareParams sent = ShareSDK.getLastShareParams();
        assertEquals(QQ.NAME, ShareSDK.getLastSharePlatform());
        assertEquals("刘老师 高中物理", sent.getTitle());
        assertEquals("物理竞赛教练", sent.getText());
        // Once a platform is chosen, the share popup must have been dismissed.
        assertFalse(share.isShowing());
    }

    @Test
    public void withoutItsMenuThereIsNoShare() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                page().putExtra("isShowMenu", false)).setup().get();
        // With isShowMenu false the toolbar menu has no items at all, so no share entry can be
        // reached.
        assertEquals(0, ((Toolbar) web.findViewById(R.id.toolbar)).getMenu().size());
    }
}
