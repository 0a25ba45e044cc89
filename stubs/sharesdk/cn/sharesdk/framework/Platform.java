// Stand-in for the cn.sharesdk share and sign-in SDK (not the real library): only the members the
// app calls. No other app or network is involved: signing in (showUser) answers a local identity
// for the platform, and a share reports completion, both to the listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 1;
    public static final int ACTION_SHARE = 2;
    public static final int SHARE_WEBPAGE = 1;
    public static final int SHARE_MUSIC = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's app; the stand-in has none to use. */
    public void SSOSetting(boolean flag) {
    }

    /** Signs in and reports the user (the account parameter is the caller's null: this device's user). */
    public void showUser(String account) {
        report(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    /** The local identity for this platform: one user per platform on this device. */
    public PlatformDb getDb() {
        return new PlatformDb("local-" + getName(), getName() + "用户", "", "m");
    }

    private void report(final int action) {
        final PlatformActionListener target = listener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onComplete(Platform.this, action, new HashMap<String, Object>());
                }
            }
        });
    }

    /** What is shared; each platform's ShareParams is this. */
    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String titleUrl;
        public String imageUrl;
        public String musicUrl;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
