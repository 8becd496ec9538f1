/*
 * Stand-in for ShareSDK's Platform (share and third-party sign-in service; not served, not
 * rebuilt). A share is handed to the platform's client, which this stand-in plays: it reports
 * the share as completed to the listener on a worker thread, as the SDK does. Signing in
 * authorises the platform's one user of this device, "openid-" and the platform's name.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private boolean ssoDisabled;
    private ShareParams lastShare;
    private PlatformDb db;

    public abstract String getName();

    /**
     * Always true, while ShareSDK checks that the platform's app is installed.
     */
    public boolean isClientValid() {
        return true;
    }

    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public ShareParams getLastShare() {
        return lastShare;
    }

    /** Forgets the authorised user. */
    public void removeAccount(boolean removeCookie) {
        db = null;
    }

    /** Authorises the user and reports the user's data as loaded. */
    public void showUser(String account) {
        // account is ignored, and the same user is authorised every time.
        db = new PlatformDb("openid-" + getName(), getName() + "用户", "");
        report(ACTION_USER_INFOR, new HashMap<String, Object>());
    }

    public PlatformDb getDb() {
        return db;
    }

    public void share(final ShareParams params) {
        lastShare = params;
        report(ACTION_SHARE, new HashMap<String, Object>(params.values));
    }

    protected void report(final int action, final HashMap<String, Object> result) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(() -> l.onComplete(Platform.this, action, result)).start();
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<>();

        public void setShareType(int type) { values.put("shareType", type); }
        public void setWxUserName(String v) { values.put("wxUserName", v); }
        public void setWxPath(String v) { values.put("wxPath", v); }
        public void setText(String v) { values.put("text", v); }
        public void setTitle(String v) { values.put("title", v); }
        public void setImagePath(String v) { values.put("imagePath", v); }
        public void setImageUrl(String v) { values.put("imageUrl", v); }
        public void setUrl(String v) { values.put("url", v); }
        public void setTitleUrl(String v) { values.put("titleUrl", v); }
        public void setSite(String v) { values.put("site", v); }
        public void setSiteUrl(String v) { values.put("siteUrl", v); }
        public void setComment(String v) { values.put("comment", v); }

        public Object get(String key) {
            return values.get(key);
        }
    }
}
