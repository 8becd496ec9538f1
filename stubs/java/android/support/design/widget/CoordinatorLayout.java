/*
 * Stand-in for the design library's CoordinatorLayout (not served on Maven Central): its
 * children stacked top to bottom, the scrolling one taking the rest of the height.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Unlike the library's, its children just stack, with no behaviors.
 */
public class CoordinatorLayout extends LinearLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
