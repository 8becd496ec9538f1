package com.android.jsbcmasterapp.utils;

import android.content.Context;

/**
 * Calls a static initialiser of an optional module by reflection.
 */
public class AppReportUtils {
    public static Object modelInit(Context context, String className, String methodName, Class[] paramTypes, Object[] args) throws Exception {
        // A null target means the method must be static; a missing class throws
        // ClassNotFoundException to the caller.
        return Class.forName(className).getMethod(methodName, paramTypes).invoke(null, args);
    }
}
