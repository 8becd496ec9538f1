/*
 * Shows the article list of one navigation node. The NavInfoBean in the "bean" argument supplies
 * the node id, title, ratio and nodeType, and nodeType picks the layout manager and adapter once
 * in initView. initData then fetches 60 articles from HomBiz, either from the start on refresh or
 * after the last loaded item's orderIndex on load more. It writes them into newsListBeans, the
 * list the adapter was built with. adapterRefresh notifies whichever adapter exists, and the
 * no-data and no-network panels follow the outcome.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NavInfoBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sectionlist.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.sectionlist.adapter.TwoColumnAdapter;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class SectionDetailFragment extends BaseFragment {
    private XRecyclerView recyclerView;
    /**
     * Cleared and refilled but never reassigned, so the instance handed to the adapter in initView
     * stays the one that is updated.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    /**
     * Only one of these four adapters is created, chosen by nodeType in initView; the rest stay
     * null, which adapterRefresh relies on.
     */
    private NewsAdapter newsAdapter;
    private TwoColumnAdapter twoColumnAdapter;
    private MainGridAdapter mainGridAdapter;
    private SectionGridAdapter sectionGridAdapter;
    private NavInfoBean navInfoBean;
    /**
     * Paging cursor sent to the server: 0 requests the first page, otherwise it holds the
     * orderIndex of the last item already loaded.
     */
    private long orderIndex;
    /**
     * String form of navInfoBean.id, used as the node id in every request.
     */
    private String id = "";
    private String title = "";

    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;

    @Override
    protected int getLayoutId() {
        // Besides returning the layout, installs a centered title bar view inflated from
        // "title_layout".
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        return Res.getLayoutID("fragment_section_detail");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            navInfoBean = (NavInfoBean) getArguments().getSerializable("bean");
            id = String.valueOf(navInfoBean.id);
            title = navInfoBean.nodeName;
        }
        // Order matters: initView finds recyclerView, ll_no_net and tv_reload, which initData and
        // initListener use at once.
        initView(view);
        initData(false);
        initListener();
    }

    private void initListener() {
        // Reload starts again from the first page, the same as a pull-to-refresh.
        tv_reload.setOnClickListener(v -> initData(false));
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(Res.getWidgetID("recyclerView"));
        ll_no_data = view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = view.findViewById(Res.getWidgetID("tv_reload"));
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (view_line != null) {
            view_line.setVisibility(View.VISIBLE);
        }
        // Types 2 to 5 use a grid with that many columns, and 4 and 5 share SectionGridAdapter
        // with the column count passed in. Type 1 and any other value get a vertical list with
        // NewsAdapter.
        if (navInfoBean.nodeType == 1) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            // NewsAdapter takes its data through the public list field rather than its
            // constructor.
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        } else if (navInfoBean.nodeType == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            twoColumnAdapter = new TwoColumnAdapter(getActivity(), newsListBeans);
            recyclerView.setAdapter(twoColumnAdapter);
        } else if (navInfoBean.nodeType == 3) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(layoutManager);
            mainGridAdapter = new MainGridAdapter(getActivity(), newsListBeans, true);
            recyclerView.setAdapter(mainGridAdapter);
        } else if (navInfoBean.nodeType == 4) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
            recyclerView.setLayoutManager(layoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(), newsListBeans, 4);
            recyclerView.setAdapter(sectionGridAdapter);
        } else if (navInfoBean.nodeType == 5) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
            recyclerView.setLayoutManager(layoutManager);
            sectionGridAdapter = new SectionGridAdapter(getActivity(), newsListBeans, 5);
            recyclerView.setAdapter(sectionGridAdapter);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            newsAdapter = new NewsAdapter(getActivity());
            newsAdapter.list = newsListBeans;
            recyclerView.setAdapter(newsAdapter);
        }
    }

    private void initData(final boolean isMore) {
        // Blocks the request only when getNetworkState returns 0 and nothing is loaded yet. With
        // items already on screen the request still goes out.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            // Stops whichever spinner started this call, the header on refresh or the footer on
            // load more, so it doesn't keep spinning.
            refreshComplete(isMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                adapterRefresh();
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // E.g. if the last loaded item has orderIndex 1234, load more asks for articles after
        // 1234; a refresh, or an empty list, sends 0.
        if (isMore && newsListBeans != null && !newsListBeans.isEmpty()) {
            orderIndex = newsListBeans.get(newsListBeans.size() - 1).orderIndex;
        } else {
            orderIndex = 0;
        }
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 60, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int statusCode, String message, NavChildBean bean) {
                // Runs first whatever the result, so the spinner always stops.
                refreshComplete(isMore);
                if (bean != null) {
                    if (bean.articles != null && bean.articles.size() != 0) {
                        // For list nodes, NewsAdapter.setRefreshData may reshape the incoming
                        // articles against the current list. It runs before the clear below, so it
                        // still sees the old items.
                        if (navInfoBean.nodeType == 1 && newsAdapter != null) {
                            bean.articles = newsAdapter.setRefreshData(isMore, newsListBeans, bean.articles);
                        }
                        // Refresh replaces the list; load more appends to it.
                        if (!isMore) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(bean.articles);

                        // Copies the node's ratio onto every item each time, previously loaded
                        // ones included.
                        for (int i = 0; i < newsListBeans.size(); i++) {
                            newsListBeans.get(i).ratio = navInfoBean.ratio;
                        }
                    }
                    // Also runs when the response has no articles, and the no-data panel then
                    // follows the total size, not the page size.
                    adapterRefresh();
                    if (newsListBeans.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed response (null bean) shows no-data only on a refresh with nothing
                    // loaded; a failed load more keeps the current items.
                    if (!isMore && newsListBeans.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Uses the same if/else order as the null checks, and only the adapter initView created is
     * non-null. NewsAdapter is given the list again before being notified.
     */
    private void adapterRefresh() {
        if (newsAdapter != null) {
            newsAdapter.list = newsListBeans;
            newsAdapter.notifyDataSetChanged();
        } else if (twoColumnAdapter != null) {
            twoColumnAdapter.notifyDataSetChanged();
        } else if (mainGridAdapter != null) {
            mainGridAdapter.notifyDataSetChanged();
        } else if (sectionGridAdapter != null) {
            sectionGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Ends the loading state that matches the action that triggered the request.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
