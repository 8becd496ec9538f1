package com.android.jsbcmasterapp.utils;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

public class Configs {
    public static final String[] PERMESSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMESSION_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMESSION_ARR = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /** Writable folder for temporary files, without a trailing slash; set by the application. */
    public static String DEFAULT_TEMP_FOLDER;

    /** Whether an account (not a guest) is signed in. */
    public static boolean isLogin(Context context) {
        // Both are needed: the role must be exactly "user" and a non-empty token must be stored.
        return "user".equals(Utils.obtainData(context, "role", null)) && !TextUtils.isEmpty(Utils.obtainData(context, "token", null));
    }

    /** Whether an account is signed in; nothing else happens for a guest. */
    public static boolean isLogin(Context context, int requestCode) {
        // requestCode has no effect; the result equals isLogin(context).
        return isLogin(context);
    }
}
