/*
 * Stand-in for the support library's ViewPager: shows one page of its adapter at a time, side by
 * side pages follow a horizontal drag and settle on the nearest one, and listeners hear of
 * selections and of the return to rest.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private PageTransformer transformer;
    private int current;
    private int pageMargin;
    private float downX;
    private int downScroll;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.setObserver(null);
            destroyAll();
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.setObserver(this);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    private void destroyAll() {
        for (int i = 0; i < items.size(); i++) {
            adapter.destroyItem(this, i, items.get(i));
        }
        items.clear();
        removeAllViews();
    }

    private void populate() {
        for (int i = items.size(); i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    /**
     * Every page is destroyed and rebuilt here, unlike the support ViewPager, which asks
     * getItemPosition whether to keep each item.
     */
    void dataSetChanged() {
        destroyAll();
        populate();
        current = Math.max(0, Math.min(current, adapter.getCount() - 1));
        scrollTo(current * pageWidth(), 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener l) {
        listeners.add(l);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    public void setOnPageChangeListener(OnPageChangeListener l) {
        listener = l;
    }

    /**
     * The limit is ignored, because this stub instantiates every page, where the support ViewPager
     * keeps only the pages within the limit of the current one.
     */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored and the jump is immediate, and idle is reported even for an
     * unchanged item, where the support ViewPager animates a smooth scroll and returns early when
     * the item is unchanged.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        scrollTo(item * pageWidth(), 0);
        transformPages();
        if (changed) {
            for (OnPageChangeListener l : all()) {
                l.onPageSelected(item);
            }
        }
        for (OnPageChangeListener l : all()) {
            l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private List<OnPageChangeListener> all() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (listener != null) {
            all.add(listener);
        }
        return all;
    }

    private int pageWidth() {
        return getWidth() + pageMargin;
    }

    private int positionOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
            tallest = Math.max(tallest, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(width, measureHeight(heightMeasureSpec, tallest));
    }

    /** Height of the pager: the given one, or for wrap content the tallest page. */
    protected int measureHeight(int heightMeasureSpec, int tallestChild) {
        // An unspecified height yields the tallest page here, where the support ViewPager measures
        // itself with getDefaultSize(0, spec) and so gets 0.
        return MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? tallestChild : MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position < 0) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = position * (width + pageMargin) + getPaddingLeft();
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        scrollTo(current * (width + pageMargin), 0);
        transformPages();
    }

    private void transformPages() {
        if (transformer == null || getWidth() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (float) (child.getLeft() - getScrollX()) / pageWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                int max = (adapter.getCount() - 1) * pageWidth();
                scrollTo(Math.max(0, Math.min(max, downScroll + (int) (downX - ev.getX()))), 0);
                // Dragging is reported on every move and the offset is always 0, unlike the
                // support ViewPager, which reports dragging once and passes a fractional offset.
                for (OnPageChangeListener l : all()) {
                    l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
                    l.onPageScrolled(getScrollX() / Math.max(1, pageWidth()), 0, getScrollX() % Math.max(1, pageWidth()));
                }
                transformPages();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float moved = downX - ev.getX();
                int target = current;
                if (Math.abs(moved) > getWidth() / 4f) {
                    target = current + (moved > 0 ? 1 : -1);
                }
                setCurrentItem(target, true);
                return true;
            default:
                return true;
        }
    }
}
