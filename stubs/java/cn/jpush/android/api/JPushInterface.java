/* Stand-in for JPush's JPushInterface (a push service; not served, not rebuilt): keeps the reported opens. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {
    /** Message ids of the notifications reported as opened. */
    public static final List<String> opened = new ArrayList<>();

    public static void reportNotificationOpened(Context context, String msgId) {
        opened.add(msgId);
    }

    /**
     * romType is ignored, and the id is only recorded.
     */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        opened.add(msgId);
    }
}
