/*
 * Opens the detail of course 101, taps the toolbar's share item and then each platform of the
 * share popup, and checks what reaches the ShareSDK and WeChat API calls. QQ and Sina Weibo are
 * read from ShareSDK's last share call. The three WeChat entries are read as the last request sent
 * through WXAPIFactory and must carry the same title, text and page address, differing only in
 * their scene.
 */
package com.alnotro.edu.classcenter;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.alnotro.edu.AppCase;
import com.alnotro.edu.AppRun;
import com.alnotro.edu.R;
import com.alnotro.edu.ui.classcenter.ClassDetailActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The share menu item of the course detail: the share popup's platforms get the course's title, text and address. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends AppCase {
    /**
     * Title and description the server gives course 101, which every platform must receive
     * unchanged.
     */
    private static final String TITLE = "三年级数学精品小班(暑期班)";
    private static final String TEXT = "三年级数学，精品小班授课，每班名额有限。";

    /** Taps the share menu item, then that platform in the share popup. */
    private static void share(ClassDetailActivity d, int platform) throws Exception {
        Toolbar toolbar = (Toolbar) d.findViewById(R.id.toolbar);
        // The share item must exist and be visible before it is tapped, since the menu is inflated
        // after the screen is set up.
        AppRun.waitFor(() -> toolbar.getMenu().findItem(R.id.menu_share) != null
                && toolbar.getMenu().findItem(R.id.menu_share).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        // The share popup must be showing, because the platform view is looked up inside its
        // content view.
        assertTrue(Courses.popup().isShowing());
        Courses.popup().getContentView().findViewById(platform).performClick();
    }

    private static SendMessageToWX.Req wechat(ClassDetailActivity d, int platform) throws Exception {
        // The previous request is kept so that the wait can detect, by identity, that a new
        // request was sent by this tap.
        BaseReq before = WXAPIFactory.getLastReq();
        share(d, platform);
        AppRun.waitFor(() -> WXAPIFactory.getLastReq() != before);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.getLastReq();
        assertEquals(TITLE, req.message.title);
        assertEquals(TEXT, req.message.description);
        // The shared address is the server's base URL followed by page/course/101.
        assertEquals(AppRun.server().baseUrl() + "page/course/101", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        return req;
    }

    @Test
    public void eachPlatformOfThePopupGetsTheCourse() throws Exception {
        String url = AppRun.server().baseUrl() + "page/course/101";
        ClassDetailActivity d = ClassDetailTest.detail("101");
        AppRun.waitFor(() -> ((TextView) d.findViewById(R.id.detail_name)).getText().length() > 0);
        share(d, R.id.share_qq);
        Platform.ShareParams qq = ShareSDK.getLastShareParams();
        assertEquals(QQ.NAME, ShareSDK.getLastSharePlatform());
        assertEquals(TITLE, qq.getTitle());
        assertEquals(TEXT, qq.getText());
        assertEquals(url, qq.getTitleUrl());

        share(d, R.id.share_sina_weibo);
        assertEquals(SinaWeibo.NAME, ShareSDK.getLastSharePlatform());
        // Weibo has no separate link field here, so the address is appended directly to the text
        // with nothing in between.
        assertEquals(TEXT + url, ShareSDK.getLastShareParams().getText());

        // The three WeChat entries send the same message; each is told apart only by its scene:
        // session, timeline and favourites.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wechat(d, R.id.share_wechat).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wechat(d, R.id.share_wechat_moments).scene);
        assertEquals(SendMessageToWX.Req.WXSceneFavorite, wechat(d, R.id.share_wechat_favorite).scene);
    }
}
