/*
 * Shows a paged news list for one channel id, with a horizontal strip of publishers in the list
 * header. onViewCreated reads the "id", "isShowTop" and "title" arguments, builds the views, then
 * loads the first page of articles and the publisher list. Pull-to-refresh and the reload text
 * rerun both loads, while load-more fetches only the next article page. Paging state lives in
 * newsListBeans: its last item's order index is the cursor for the next request, and each article
 * callback stops the matching XRecyclerView spinner through refreshComplete. A header row opens
 * SubscriptionActivity.
 */
package com.android.jsbcmasterapp.subscription;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.subscription.adapter.MediaAdapter;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
  * 媒体界面
  */
@SuppressLint("ValidFragment")
public class MediaFragment extends BaseFragment {
    /**
     * Channel id from the "id" argument, sent with every article request.
     */
    private String id;
    /**
     * Articles shown so far; after each load the adapter's list is pointed at this same object,
     * and its last element supplies the paging cursor.
     */
    private ArrayList<NewsListBean> newsListBeans = new ArrayList<>();
    private XRecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    /**
     * Cursor passed to obtainNavNews: 0 for a first page or refresh, otherwise the last loaded
     * item's order index.
     */
    private long orderIndex;
    private LinearLayout ll_no_data, ll_no_net;
    private RecyclerView rv_media;
    private MediaAdapter mediaAdapter;
    private TextView tv_reload;
    private int layout_id;
    private View topbar, topline;
    /**
     * From the "isShowTop" argument; it drives both the top line and the base class's toolbar bar.
     */
    private boolean isShowTop;
    private LinearLayout ll_media;
    private RelativeLayout rl_media_order;

    private String moduleName;
    private String title;

    @Override
    protected int getLayoutId() {
        moduleName = ModuleConfig.modulesMap.get("subscription").getStyle();
        switch (moduleName) {
            default:
                break;
        }

        // The toolbar is built while the layout id is requested: a centered title view and a
        // right-hand back view; initView later puts the title argument into tv_title.
        standToolBarCenter();
        View barCenter = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
        addBarCenter(barCenter);
        View barRight = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
        addBarRight(barRight);

        layout_id = Res.getLayoutID("fragment_media");

        return layout_id;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is used without a null check, so the fragment must be created with a Bundle
        // holding these keys, as PublishActivity does.
        id = arguments.getString("id");
        isShowTop = arguments.getBoolean("isShowTop");
        title = arguments.getString("title");
        // Views must exist before initData and getAllPublisher, whose callbacks touch
        // recyclerView, ll_media and both adapters.
        initView(view);
        initData(false);
        getAllPublisher();
        initListener();
    }

    /**
     * 点击事件
     */
    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging from cursor 0 and reloads the publisher strip as well.
                initData(false);
                getAllPublisher();
            }

            @Override
            public void onLoadMore() {
                // Load-more fetches only articles after the current last item; the publisher strip
                // is left alone.
                initData(true);
            }
        });
        rl_media_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header row opens SubscriptionActivity, then applies the base class's
                // transition.
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                startActivity(intent);
                redirectTransition();
            }
        });
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData(false);
                getAllPublisher();
            }
        });
    }

    /**
     * 初始化试图控件
     *
     * @param view
     */
    private void initView(View view) {
        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));

        // The toolbar title is replaced only when a non-empty title argument was passed.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        topline = view.findViewById(Res.getWidgetID("topline"));
        if (isShowTop) {
            topline.setVisibility(View.VISIBLE);
        } else {
            topline.setVisibility(View.GONE);
        }

        topbar = getView(view, Res.getWidgetID("topbar"));
        // linear_bar comes from the base class and is toggled with isShowTop only when it exists.
        if (linear_bar != null) {
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }
        }

        ll_no_data = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));

        // The main list scrolls vertically and is backed by NewsAdapter.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);

        //rv_media
        View headerView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("media_header"), null);
        // The publisher strip lives in a header view inflated without a parent, so it scrolls with
        // the article list once addHeaderView attaches it below.
        ll_media = (LinearLayout) headerView.findViewById(Res.getWidgetID("ll_media"));
        rl_media_order = (RelativeLayout) headerView.findViewById(Res.getWidgetID("rl_media_order"));
        rv_media = (RecyclerView) headerView.findViewById(Res.getWidgetID("rv_media"));
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_media.setLayoutManager(manager1);
        // Turning off focus keeps the nested horizontal list from taking focus inside the outer
        // list.
        rv_media.setFocusable(false);
        rv_media.setVerticalScrollBarEnabled(false);
        rv_media.setHorizontalScrollBarEnabled(false);
        mediaAdapter = new MediaAdapter(getActivity());
        rv_media.setAdapter(mediaAdapter);

        recyclerView.addHeaderView(headerView);
    }

    /**
     * 初始化数据
     *
     * @param isMore
     */
    private void initData(final boolean isMore) {
        //判断网络
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && newsListBeans.size() == 0) {
            // Offline handling applies only while the list is already empty; with cached items the
            // request is still sent. The inner clear can never run because size is 0 here.
            refreshComplete(isMore);
            if (newsListBeans != null && newsListBeans.size() != 0) {
                newsListBeans.clear();
                newsAdapter.list = newsListBeans;
                newsAdapter.notifyDataSetChanged();
            }
            // The no-network panel replaces the list and no request is sent; the spinner was
            // already stopped above.
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }
        if (isMore && newsListBeans != null && !newsListBeans.isEmpty()) {
            // The cursor is orderIndex1 parsed as a long when non-empty, else the numeric
            // orderIndex; a last item with orderIndex1 "" and orderIndex 57 gives 57, while a
            // non-numeric orderIndex1 throws NumberFormatException.
            orderIndex = TextUtils.isEmpty(newsListBeans.get(newsListBeans.size() - 1).orderIndex1)
                    ? newsListBeans.get(newsListBeans.size() - 1).orderIndex
                    : Long.valueOf(newsListBeans.get(newsListBeans.size() - 1).orderIndex1);
        } else {
            // A refresh, or load-more with nothing loaded yet, requests from the start.
            orderIndex = 0L;
        }
        // Asks for 10 articles of channel id after orderIndex.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 10, new OnHttpRequestListener<NavChildBean>() {
            @Override
            public void onResult(int code, String msg, NavChildBean bean) {
                // The spinner is stopped before the reply is examined, so it ends on success,
                // error and empty replies alike.
                refreshComplete(isMore);
                if (bean != null) {
                    if (bean.articles != null && bean.articles.size() != 0) {
                        // The batch is passed through setRefreshData with the current list, and
                        // its return value replaces the batch before merging.
                        bean.articles = newsAdapter.setRefreshData(isMore, newsListBeans, bean.articles);
                        // A refresh clears old items only once a non-empty batch has arrived, so
                        // an empty refresh reply keeps what is shown.
                        if (!isMore) {
                            newsListBeans.clear();
                        }
                        newsListBeans.addAll(bean.articles);
                    }
                    // The adapter is re-pointed and redrawn even for an empty batch, and the empty
                    // panel follows the list size.
                    newsAdapter.list = newsListBeans;
                    newsAdapter.notifyDataSetChanged();
                    if (newsListBeans.size() > 0) {
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With a null bean the empty panel appears only for a first load or refresh
                    // with nothing shown; a failed load-more leaves the view unchanged.
                    if (!isMore && newsListBeans.size() == 0) {
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获得所有媒体
     */
    private void getAllPublisher() {
        // The strip is shown before the request; a null reply leaves the adapter's earlier data in
        // place.
        ll_media.setVisibility(View.VISIBLE);
        HomBiz.getInstance().obtainPublishList(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                if (list != null) {
                    mediaAdapter.setData(list);
                }
            }
        });
    }

    /**
     * RecycleView加载成功
     *
     * @param isMore
     */
    private void refreshComplete(final boolean isMore) {
        // The spinner to stop depends on the gesture that started the load: the load-more footer
        // or the pull-to-refresh header.
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }
}
