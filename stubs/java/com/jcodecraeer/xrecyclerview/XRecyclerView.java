/*
 * Stand-in for XRecyclerView (not served on Maven Central): a RecyclerView whose adapter
 * positions are a refresh header, the added headers, the items and a load-more footer. Pulling
 * down at the top calls LoadingListener.onRefresh, pushing up at the end calls onLoadMore; each
 * shows its spinner text until refreshComplete() or loadMoreComplete().
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER = 10002;

    private final List<View> headers = new ArrayList<>();
    /**
     * Real XRecyclerView uses an animated arrow header and a progress footer that grow with the
     * drag; here both are plain TextViews with fixed text that only appear once the gesture is
     * released.
     */
    private final TextView refreshHeader;
    private final TextView footer;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float touchDownY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = state(context, "正在刷新...");
        footer = state(context, "正在加载...");
    }

    private static TextView state(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 24, 0, 24);
        view.setVisibility(View.GONE);
        return view;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final WrapAdapter wrap = new WrapAdapter(adapter);
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrap.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrap);
    }

    @Override
    protected boolean isFullSpan(int position) {
        return position <= headers.size() || position == getChildCount() - 1;
    }

    public void refreshComplete() {
        refreshing = false;
        refreshHeader.setVisibility(View.GONE);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    /** Shows the refresh spinner and asks the listener for fresh data. */
    public void refresh() {
        if (pullRefreshEnabled && !refreshing && loadingListener != null) {
            refreshing = true;
            refreshHeader.setVisibility(View.VISIBLE);
            scrollTo(0, 0);
            loadingListener.onRefresh();
        }
    }

    private void loadMore() {
        if (loadingMoreEnabled && !loadingMore && !refreshing && loadingListener != null) {
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    @Override
    protected boolean canDrag(float moved) {
        return super.canDrag(moved) || moved > 0 && pullRefreshEnabled || moved < 0 && loadingMoreEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float pulled = ev.getY() - touchDownY;
            // Unlike the library, where the header height follows the finger during the pull,
            // refresh here is decided only on ACTION_UP: a downward move of more than 100 px while
            // scrolled to the top.
            if (pulled > 100 && getScrollY() == 0) {
                refresh();
            } else if (pulled < -16 && getScrollY() >= maxScroll()) {
                loadMore();
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static class StateHolder extends ViewHolder {
        StateHolder(View view) {
            super(view);
        }
    }

    /** The user's adapter behind the refresh header, the headers, and before the footer. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
        }

        @Override
        public int getItemCount() {
            return 1 + headers.size() + inner.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position <= headers.size()) {
                return TYPE_HEADER + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1 - headers.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_REFRESH_HEADER) {
                view = refreshHeader;
            } else if (viewType == TYPE_FOOTER) {
                view = footer;
            } else if (viewType >= TYPE_HEADER) {
                view = headers.get(viewType - TYPE_HEADER);
            } else {
                return inner.onCreateViewHolder(parent, viewType);
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return new StateHolder(view);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof StateHolder)) {
                inner.onBindViewHolder(holder, position - 1 - headers.size());
            }
        }
    }
}
