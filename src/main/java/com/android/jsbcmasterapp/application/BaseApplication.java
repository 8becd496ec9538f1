package com.android.jsbcmasterapp.application;

import android.app.Application;

import com.android.jsbcmasterapp.Res;

/**
 * Holds the statics shared with MyApplication; they are declared only here, so both class names
 * reach the same fields.
 */
public class BaseApplication extends Application {
    /** Screen size in pixels. */
    public static int width;
    public static int height;
    /** Server clock minus local clock, in milliseconds. */
    public static long serverTimeDiff;
    /** Device id; may stay empty. */
    public static String imei;

    @Override
    public void onCreate() {
        super.onCreate();
        // Res is ready before any subclass code in onCreate runs, as long as subclasses call
        // super.onCreate first.
        Res.init(this);
    }
}
