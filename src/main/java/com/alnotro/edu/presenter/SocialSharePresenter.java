/*
 * Shows a share popup for a ShareModel and sends the chosen platform to the matching sharer: QQ
 * and Sina Weibo go through FingerShare, and the three WeChat targets go through WechatShare.
 */
package com.alnotro.edu.presenter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.alnotro.edu.entity.common.ShareModel;
import com.alnotro.edu.entity.common.SharePlatEnum;
import com.alnotro.edu.listener.OnSharedPlatformName;
import com.alnotro.edu.onekeyshare.FingerShare;
import com.alnotro.edu.pay3rd.wechat.WechatShare;
import com.alnotro.edu.utils.Utils;
import com.alnotro.edu.view.SharePopupWindow;

public class SocialSharePresenter implements ISocialShare{

	private SharePopupWindow share;
	@Override
	public void share(final Activity context,final ShareModel shareModel,View locationView) {
		// A missing model, title or content shows an error toast instead of the popup. The URL and
		// the logo are not checked here.
		if (shareModel!=null&&shareModel.getShareTitle()!=null&&shareModel.getShareContent()!=null) {
			share = new SharePopupWindow(context, new OnSharedPlatformName() {
				@Override
				public void platName(SharePlatEnum sharePlat) {
					switch (sharePlat) {
					case QQ:
						 new FingerShare().zdOnekeyShare(context, QQ.NAME,shareModel.getShareTitle(),shareModel.getShareUrl(), shareModel.getShareContent(), shareModel.getShareLogo());
						break;
					case Wechat:
					case WechatMoments:
					case WechatFavorite:
						 // A new WechatShare is created for each pick and told which of the three
						 // WeChat scenes to use.
						 new WechatShare(context).shareReq(shareModel,sharePlat);
						break;
					case SinaWeibo:
						 // For Weibo, the URL is also appended to the content text.
						 new FingerShare().zdOnekeyShare(context, SinaWeibo.NAME,shareModel.getShareTitle(),
	                                shareModel.getShareUrl(), shareModel.getShareContent()+shareModel.getShareUrl(), shareModel.getShareLogo());
						break;
					// Any other platform value does nothing.
					default:
						break;
					}
				}
			});
			share.showShareWindow();
			share.showAtLocation(locationView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}else {
			Utils.toastError(context, "分享内容为空");
		}
	}

}
