package com.android.jsbcmasterapp.view;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A time as readers see it next to a comment: just now, minutes or hours ago, else the date.
 */
public class Timeutil {
    /**
     * millis is epoch milliseconds. Units round down: 119 s ago gives 1分钟前 and 23 h 59 min gives
     * 23小时前. A time in the future gives 刚刚.
     */
    public static String getTime(long millis) {
        long ago = System.currentTimeMillis() - millis;
        if (ago < 60_000L) {
            return "刚刚";
        }
        if (ago < 3600_000L) {
            return ago / 60_000L + "分钟前";
        }
        if (ago < 24 * 3600_000L) {
            return ago / 3600_000L + "小时前";
        }
        // A day or older: month, day and time without a year, in the device's time zone.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
