// Stand-in for ShareSDK's Platform (cn.sharesdk.framework, Mob's ShareSDK 2.x, which nobody serves):
// one sharing / sign-in platform. Its answers come on the main thread, after the call returns:
// showUser signs in the user set with ShareSDK.setUser (onComplete), backs out after
// ShareSDK.setCancelled (onCancel) or, with none set, fails (onError); share records the params
// (ShareSDK.getLastShareParams) and reports onComplete.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** True once a sign-in has given this platform a user. */
    public boolean isValid() {
        return db.userId != null;
    }

    public void removeAccount() {
        db.userId = null;
        db.userName = null;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** Single sign-on through the platform's app or not: the stand-in signs in the same way. */
    public void SSOSetting(boolean disabled) {
    }

    /** Signs in and fetches the user's info; the account argument is not used. */
    public void showUser(String account) {
        // Answers come on the main thread here, unlike ShareSDK, whose listener callbacks come on
        // a worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String[] user = ShareSDK.users.get(getName());
                if (user == null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, new Throwable("no user signed in to " + getName()));
                    return;
                }
                if (user.length == 0) {
                    listener.onCancel(Platform.this, ACTION_USER_INFOR);
                    return;
                }
                db.userId = user[0];
                db.userName = user[1];
                HashMap<String, Object> res = new HashMap<>();
                res.put("nickname", user[1]);
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(final ShareParams params) {
        ShareSDK.shared(getName(), params);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What is shared, by key: "title", "titleUrl", "text", "imageUrl", "url", "site", "siteUrl", ... */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        public Object get(String key) {
            return params.get(key);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public String getTitleUrl() {
            return (String) params.get("titleUrl");
        }

        public String getText() {
            return (String) params.get("text");
        }

        public String getImageUrl() {
            return (String) params.get("imageUrl");
        }

        public String getUrl() {
            return (String) params.get("url");
        }
    }
}
