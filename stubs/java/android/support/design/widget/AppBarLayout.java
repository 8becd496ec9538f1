/*
 * Stand-in for the design library's AppBarLayout: a header that is either expanded (offset 0)
 * or collapsed to its toolbar (offset minus the scroll range); listeners hear each change.
 */
package android.support.design.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();
    private boolean expanded = true;
    private int expandedHeight;

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * The library animates the change when animate is true; this stub ignores that flag, resizes
     * on the next layout and reports the offset once in a posted call.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        requestLayout();
        post(this::report);
    }

    public boolean isExpanded() {
        return expanded;
    }

    private Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How far the header collapses: its height above the toolbar. */
    public int getTotalScrollRange() {
        Toolbar toolbar = toolbar(this);
        // The library can return 0 when no child scrolls; this stub never returns less than 1.
        return Math.max(1, expandedHeight - (toolbar == null ? 0 : toolbar.getMeasuredHeight()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        expandedHeight = getMeasuredHeight();
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), expandedHeight - getTotalScrollRange());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!expanded) {
            // the header's top part scrolls away, leaving the toolbar
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetTopAndBottom(-getTotalScrollRange());
            }
            Toolbar toolbar = toolbar(this);
            if (toolbar != null && toolbar.getParent() != this) {
                toolbar.offsetTopAndBottom(getTotalScrollRange());
            }
        }
    }

    private void report() {
        int offset = expanded ? 0 : -getTotalScrollRange();
        for (OnOffsetChangedListener listener : new ArrayList<>(listeners)) {
            listener.onOffsetChanged(this, offset);
        }
    }
}
