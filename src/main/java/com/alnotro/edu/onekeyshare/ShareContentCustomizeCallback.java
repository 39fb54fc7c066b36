package com.alnotro.edu.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 自定义分享平台的内容 */
public interface ShareContentCustomizeCallback {

	/** 当即将分享到一个平台的时候回调此方法，在这里您可以根据平台的不同定制不同的内容 */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
