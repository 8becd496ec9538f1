/* Stand-in for ijkplayer's demo widget ScreenResolution (not published): the screen's size in pixels. */
package tv.danmaku.ijk.media.exo.demo.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {
    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
