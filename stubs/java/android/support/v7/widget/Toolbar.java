/*
 * Stand-in for AppCompat's Toolbar (android.support is not served on Maven Central): a bar with
 * a navigation button at its start and its own children after it.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class Toolbar extends FrameLayout {
    private final ImageButton navigation;

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        navigation = new ImageButton(context);
        navigation.setBackground(null);
        navigation.setVisibility(GONE);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(navigation, new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setNavigationIcon(int resId) {
        navigation.setImageResource(resId);
        navigation.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        navigation.setOnClickListener(listener);
    }
}
