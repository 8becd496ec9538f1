/*
 * Each otherLogin call first removes any stored account for the platform, then installs a listener
 * for this call, and finally asks the platform for the user's details with showUser.
 */
package com.android.jsbcmasterapp.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in: authorises the platform and reports, on the main thread, 1 with the
 * platform (its PlatformDb holds the user) or 0 on an error or a cancel.
 */
public class LoginUtil {
    public interface OnLoginListener {
        void onLogin(Platform platform, int resultCode);
    }

    public void otherLogin(String platformName, final OnLoginListener listener) {
        // Results are posted through a main-looper Handler, so listener.onLogin runs on the main
        // thread whatever thread the platform calls back on.
        final Handler main = new Handler(Looper.getMainLooper());
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.removeAccount(true);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> res) {
                report(p, 1);
            }

            @Override
            public void onError(Platform p, int action, Throwable t) {
                report(p, 0);
            }

            @Override
            public void onCancel(Platform p, int action) {
                report(p, 0);
            }

            private void report(final Platform p, final int resultCode) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLogin(p, resultCode);
                    }
                });
            }
        });
        // Called last, once the listener is in place, so every outcome reaches it.
        platform.showUser(null);
    }
}
