package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ThemeBean;

/**
 * Settings from the start-up configuration.
 */
public class AppSettingConfig {
    public static String UMAppKeyAndroid = "";
    public static boolean DEBUGMODE;
    public static long navUpdateTimestamp;
    public static int isNavUpdated;
    public static int navType;
    public static int isScore;
    public static int isShowReadCount;
    public static int isShowPublishTime;
    public static String inviteCodeUrl;
    public static String aboutUsUrl;
    public static String weather;
    public static String themeUrl;
    public static ThemeBean theme;
}
