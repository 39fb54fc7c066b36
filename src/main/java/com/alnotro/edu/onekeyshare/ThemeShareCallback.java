/*
 * Callback receiving each target platform mapped to its share parameters, so the theme can perform
 * the sharing.
 */
package com.alnotro.edu.onekeyshare;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/** 主题的分享结果回调接口 */
public interface ThemeShareCallback {
	void doShare(HashMap<Platform, HashMap<String, Object>> platformList);
}
