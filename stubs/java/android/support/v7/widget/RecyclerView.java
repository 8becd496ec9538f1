/*
 * Stand-in for the support library's RecyclerView (not served on Maven Central): creates and
 * binds a row for every adapter position, lays the rows out as its LayoutManager says (a
 * vertical or horizontal list, or a grid), rebuilds them on notifyDataSetChanged, scrolls by
 * touch and reports scrolling to its listeners. It does not recycle rows.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private float downX, downY;
    private int downScrollX, downScrollY;
    private boolean dragging;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        if (layout instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layout).recyclerView = this;
        }
        requestLayout();
    }

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        this.adapter = adapter;
        // A null adapter throws here, unlike the support RecyclerView, which takes null to clear
        // the list.
        adapter.registerAdapterDataObserver(observer);
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Creates and binds the rows of every adapter position again. */
    @SuppressWarnings("unchecked")
    void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getItemCount(); position++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(position));
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView);
        }
        requestLayout();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * Jumps at once, where the support RecyclerView animates the scroll.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            if (vertical()) {
                scrollTo(0, clamp(child.getTop(), maxScroll()));
            } else {
                scrollTo(clamp(child.getLeft(), maxScroll()), 0);
            }
        }
    }

    private boolean vertical() {
        // Without a layout manager this stub lays rows out as a vertical list, where the support
        // RecyclerView skips layout.
        return layout == null || layout.orientation == VERTICAL;
    }

    private int span() {
        return layout instanceof GridLayoutManager ? ((GridLayoutManager) layout).spanCount : 1;
    }

    /** Whether the row at position takes a whole grid row. */
    protected boolean isFullSpan(int position) {
        return false;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical() ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private int contentWidth, contentHeight;

    private static int childSpec(int lpSize, int available, boolean known) {
        if (lpSize >= 0) {
            return MeasureSpec.makeMeasureSpec(lpSize, MeasureSpec.EXACTLY);
        }
        if (!known) {
            return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        return MeasureSpec.makeMeasureSpec(available, lpSize == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean widthKnown = MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED;
        boolean heightKnown = MeasureSpec.getMode(heightSpec) == MeasureSpec.EXACTLY;
        int width = MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightSpec) - getPaddingTop() - getPaddingBottom();
        contentWidth = 0;
        contentHeight = 0;
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (vertical()) {
                int span = isFullSpan(i) ? 1 : span();
                if (span == 1 && column > 0) {
                    contentHeight += rowHeight;
                    rowHeight = 0;
                    column = 0;
                }
                int w = span > 1 && widthKnown ? MeasureSpec.makeMeasureSpec(width / span, MeasureSpec.EXACTLY)
                        : childSpec(lp.width, width, widthKnown);
                child.measure(w, childSpec(lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height, height, false));
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth() * span);
                column++;
                if (column == span) {
                    contentHeight += rowHeight;
                    rowHeight = 0;
                    column = 0;
                }
            } else {
                child.measure(childSpec(lp.width == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.width, width, false),
                        childSpec(lp.height, height, heightKnown));
                contentWidth += child.getMeasuredWidth();
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        contentHeight += rowHeight;
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft(), y = getPaddingTop();
        int rowHeight = 0;
        int column = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int span = isFullSpan(i) ? 1 : span();
            if (vertical() && span == 1 && column > 0) {
                x = getPaddingLeft();
                y += rowHeight;
                rowHeight = 0;
                column = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            if (vertical()) {
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
                column++;
                if (column == span) {
                    x = getPaddingLeft();
                    y += rowHeight;
                    rowHeight = 0;
                    column = 0;
                } else {
                    x += child.getMeasuredWidth();
                }
            } else {
                x += child.getMeasuredWidth();
            }
        }
        scrollTo(clamp(getScrollX(), vertical() ? 0 : maxScroll()), clamp(getScrollY(), vertical() ? maxScroll() : 0));
    }

    /** How far the content scrolls along the list's axis. */
    protected int maxScroll() {
        return Math.max(0, vertical() ? contentHeight + getPaddingTop() + getPaddingBottom() - getHeight()
                : contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    private void setScrollState(int state) {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downScrollX = getScrollX();
            downScrollY = getScrollY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float moved = vertical() ? ev.getY() - downY : ev.getX() - downX;
            // A fixed 16-pixel slop is used here, where the support RecyclerView takes its touch
            // slop from ViewConfiguration.
            dragging = Math.abs(moved) > 16 && canDrag(moved);
            if (dragging) {
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        }
        return dragging;
    }

    /** Whether a drag of moved pixels (positive: towards the start) can scroll this list. */
    protected boolean canDrag(float moved) {
        return moved > 0 ? (vertical() ? getScrollY() : getScrollX()) > 0 : (vertical() ? getScrollY() : getScrollX()) < maxScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (vertical()) {
                    scrollTo(0, clamp(downScrollY + (int) (downY - ev.getY()), maxScroll()));
                } else {
                    scrollTo(clamp(downScrollX + (int) (downX - ev.getX()), maxScroll()), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Release goes straight to idle with no fling, where the support RecyclerView can
                // fling and report SCROLL_STATE_SETTLING first.
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver observer : new ArrayList<>(observers)) {
                observer.onChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
