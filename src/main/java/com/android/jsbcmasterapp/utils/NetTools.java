/*
 * Classifies the active network reported by ConnectivityManager into the codes above; hasNet and
 * isNetworkAvailable both reduce that code to "not 0".
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: 0 offline, 1 Wi-Fi, 2 another network, 3 mobile data.
 */
public class NetTools {
    private static final NetTools instance = new NetTools();

    public static NetTools getInstance() {
        return instance;
    }

    public int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is still connecting all count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A network that is neither Wi-Fi nor mobile, for example Ethernet, yields 2.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 3 : 2;
    }

    public boolean hasNet(Context context) {
        return getNetworkState(context) != 0;
    }

    public boolean isNetworkAvailable(Context context) {
        return hasNet(context);
    }
}
