package com.android.jsbcmasterapp.utils.retrofit;

import com.android.jsbcmasterapp.utils.MD5;

import org.json.JSONObject;

/**
 * Signs a request address: it gets the time (local seconds plus timeStampExtra, the server's
 * offset) and the MD5 of that time and the JSON body. The server refuses a stale time with 403
 * and the x-checksigntimestamp headers.
 */
public class AntiTheftUtils {
    public static String transform(String url, int timeStampExtra) {
        // Without a body the signed text is just the time and a colon, e.g. "995:".
        return sign(url, "", timeStampExtra);
    }

    public static String transform(String url, JSONObject body, int timeStampExtra) {
        // The server hashes the body it receives, so body must be sent exactly as this toString()
        // renders it.
        return sign(url, body.toString(), timeStampExtra);
    }

    private static String sign(String url, String body, int timeStampExtra) {
        // For example, local time 1000 s with offset -5 signs with timestamp=995.
        long timestamp = System.currentTimeMillis() / 1000 + timeStampExtra;
        return url + (url.contains("?") ? "&" : "?") + "timestamp=" + timestamp + "&sign=" + MD5.Md5(timestamp + ":" + body);
    }
}
