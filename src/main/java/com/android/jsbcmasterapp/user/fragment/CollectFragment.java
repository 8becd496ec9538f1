/*
 * Lists the user's collected news or watch history in a paged XRecyclerView, backed by a
 * NewsAdapter that draws this fragment's own list. The first load and pull-to-refresh send
 * orderIndex 0 and replace the list. Load-more sends the last item's orderIndex as a cursor and
 * appends the new page. The edit-mode methods set every row's check-box visibility and clear its
 * selection.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * The collection (argument "type" other than 2) or the watch history (2), paged; in edit mode
 * each row can be selected.
 */
public class CollectFragment extends BaseFragment {
    /**
     * The same instance is assigned to adapter.list, so changes made here are what the adapter
     * draws after notifyDataSetChanged.
     */
    private final ArrayList<NewsListBean> list = new ArrayList<>();
    private NewsAdapter adapter;
    private XRecyclerView listview;
    private View ll_no_data;
    private int type;

    @Override
    protected int getLayoutId() {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // With no arguments, or no "type" key, type is 3, which is treated as the collection.
        type = args.getInt("type", 3);
        // When hideBar is true, neither the title nor the back view is added, and tv_title is left
        // untouched.
        if (!args.getBoolean("hideBar")) {
            addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
            addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
            tv_title.setText(type == 2 ? "历史" : "收藏");
        }
        return Res.getLayoutID("fragment_collect");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (XRecyclerView) getView(view, Res.getWidgetID("listview"));
        ll_no_data = getView(view, Res.getWidgetID("ll_no_data"));
        ViewTool.setListviewStyleVertical(getActivity(), listview);
        adapter = new NewsAdapter(getActivity());
        adapter.list = list;
        listview.setAdapter(adapter);
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                load(false);
            }

            @Override
            public void onLoadMore() {
                load(true);
            }
        });
        load(false);
    }

    private void load(final boolean isMore) {
        // On load-more with rows present, the last row's orderIndex is sent, for example 1520. A
        // refresh, or a load-more on an empty list, sends 0.
        long orderIndex = isMore && !list.isEmpty() ? list.get(list.size() - 1).orderIndex : 0;
        UserBiz.getInstance().obtainCollectList(getActivity(), type, orderIndex, new OnHttpRequestListener<ArrayList<NewsListBean>>() {
            @Override
            public void onResult(int code, String message, ArrayList<NewsListBean> page) {
                if (isMore) {
                    listview.loadMoreComplete();
                } else {
                    listview.refreshComplete();
                    // The list is cleared only once the refresh response arrives, so the old rows
                    // stay visible during the load; a refresh that returns a null page leaves the
                    // list empty.
                    list.clear();
                }
                if (page != null) {
                    // setRefreshData gets the current list and the new page, and its result is
                    // appended. On a refresh the list is already empty at this point.
                    list.addAll(adapter.setRefreshData(isMore, list, page));
                }
                adapter.notifyDataSetChanged();
                ll_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Enters edit mode: every row shows its check box. */
    void cancelEdit() {
        setEditing(true);
    }

    /** Leaves edit mode. */
    void Edit() {
        setEditing(false);
    }

    /**
     * Each call clears isSelected on every loaded row, so both entering and leaving edit mode
     * start with nothing selected.
     */
    private void setEditing(boolean editing) {
        for (NewsListBean bean : list) {
            bean.isVisible = editing;
            bean.isSelected = false;
        }
        adapter.notifyDataSetChanged();
    }
}
