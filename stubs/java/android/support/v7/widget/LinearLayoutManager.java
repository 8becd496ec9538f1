/* Stand-in for the support library's LinearLayoutManager: rows one after the other. */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Any value is kept; LinearLayoutManager throws for one other than HORIZONTAL or VERTICAL.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Adapter position of the first row at least partly on screen, or -1. */
    public int findFirstVisibleItemPosition() {
        if (recyclerView == null) {
            return -1;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (orientation == VERTICAL ? child.getBottom() > recyclerView.getScrollY() : child.getRight() > recyclerView.getScrollX()) {
                return i;
            }
        }
        return -1;
    }
}
