// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo, Mob's ShareSDK 2.x, which
// nobody serves).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
