// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework, Mob's ShareSDK 2.x, which nobody serves):
// hands out the platforms. As a stand-in it has no QQ or Weibo behind it: the identity a platform
// reports at sign-in is set with setUser (by the run or a test; none is built in), and the last
// share handed to a platform is kept for getLastSharePlatform / getLastShareParams.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();
    static final HashMap<String, String[]> users = new HashMap<>();
    private static volatile String lastSharePlatform;
    private static volatile Platform.ShareParams lastShareParams;

    public static void initSDK(Context context) {
        platforms.clear();
    }

    /** The platform of that name, one object per name (it keeps its sign-in); null for other names. */
    public static Platform getPlatform(Context context, String name) {
        if (!platforms.containsKey(name)) {
            if (QQ.NAME.equals(name)) {
                platforms.put(name, new QQ(context));
            } else if (SinaWeibo.NAME.equals(name)) {
                platforms.put(name, new SinaWeibo(context));
            }
        }
        return platforms.get(name);
    }

    /** Sets the user a sign-in on that platform reports; a null userId means no user: sign-in fails. */
    public static void setUser(String platformName, String userId, String userName) {
        if (userId == null) {
            users.remove(platformName);
        } else {
            users.put(platformName, new String[]{userId, userName});
        }
    }

    /** The user backs out of the sign-ins on that platform (onCancel) until setUser is called again. */
    public static void setCancelled(String platformName) {
        users.put(platformName, new String[0]);
    }

    public static String getLastSharePlatform() {
        return lastSharePlatform;
    }

    public static Platform.ShareParams getLastShareParams() {
        return lastShareParams;
    }

    static void shared(String platformName, Platform.ShareParams params) {
        lastSharePlatform = platformName;
        lastShareParams = params;
    }
}
