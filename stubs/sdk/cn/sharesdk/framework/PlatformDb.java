// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework, Mob's ShareSDK 2.x, which nobody
// serves): what a platform keeps of its signed-in user.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
