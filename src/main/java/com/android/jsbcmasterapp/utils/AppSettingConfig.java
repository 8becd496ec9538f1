package com.android.jsbcmasterapp.utils;

import android.graphics.Color;
import android.text.TextUtils;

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
    /** Points-mall and sign-in pages. */
    public static String duibaUrl, duibaSignUrl;
    public static ThemeBean theme;
    /** 1: one-picture rows with the picture on the left (show type 11), else 12. */
    public static int imagePos;
    /** Theme colours as "#RRGGBB" text and the tab bar's picture; empty when not themed. */
    public static String bottomColor, tabTextColor, sTabTextColor, lineColor, bottomBarBg;

    private static int color(String text, int def) {
        // Empty text gives the default; text that is not a colour makes parseColor throw
        // IllegalArgumentException.
        return TextUtils.isEmpty(text) ? def : Color.parseColor(text);
    }

    public static int getBottomColor() {
        return color(bottomColor, Color.WHITE);
    }

    public static String getBottomBarBg() {
        // Returned as stored; it may be empty or null when not themed.
        return bottomBarBg;
    }

    /** Text colour of an unselected tab. */
    public static int getTabTextColor() {
        // Grey for unselected tabs when no theme colour is set.
        return color(tabTextColor, 0xFF888888);
    }

    /** Text colour of the selected tab. */
    public static int getsTabTextColor() {
        // The default red is the same as the line colour's default.
        return color(sTabTextColor, 0xFFD7282F);
    }

    public static int getsLineColor() {
        return color(lineColor, 0xFFD7282F);
    }
}
