/*
 * Lists the news for one local matrix entry in a pull-to-refresh, load-more list, using the id the
 * parent pager sets before the view is created. Refresh, load-more and reload all go through
 * refreshData, which pages by the orderIndex of the last item held. The parent turns
 * pull-to-refresh on and off through setListRefreshEnabled, and this page asks the parent to
 * expand its header when the list is scrolled back to the top. Offline and empty placeholders are
 * toggled from the size of the held list.
 */
package com.android.jsbcmasterapp.subscription;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.NetTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * 文章列表
 */
@SuppressLint("ValidFragment")
public class LocalNewsFragment extends BaseFragment {

	// 没有获取到数据时默认显示的界面
	private LinearLayout ll_no_data;
	// 没有网络时显示的网络连接失败界面
	private LinearLayout ll_no_net;

	private TextView tv_reload;

	private NewsAdapter adapter;

	/**
	 * The single list backing the adapter: it is cleared on a refresh and appended to on
	 * load-more.
	 */
	private ArrayList<NewsListBean> mlist = new ArrayList<NewsListBean>();

	private XRecyclerView news_listview;

	/**
	 * Set by the parent's adapter and sent with every request, so it must be set before
	 * onCreateView runs.
	 */
	public String id;

	LinearLayoutManager linearLayoutManager;

	LocalMatrixDetailFragment localMatrixDetailFragment;

	/**
	 * Parent page, used only to expand its header.
	 */
	public LocalNewsFragment(LocalMatrixDetailFragment localMatrixDetailFragment){
		this.localMatrixDetailFragment=localMatrixDetailFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(Res.getLayoutID("local_news_layout"),
				container, false);

		news_listview = (XRecyclerView) getView(view, Res.getWidgetID("news_listview"));

		ll_no_data = (LinearLayout) view.findViewById(Res
				.getWidgetID("ll_no_data"));

		ll_no_net = (LinearLayout) view.findViewById(Res
				.getWidgetID("ll_no_net"));

		tv_reload = (TextView) view.findViewById(Res
				.getWidgetID("tv_reload"));
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		news_listview.setLayoutManager(linearLayoutManager);

		adapter = new NewsAdapter(getActivity());
		news_listview.setAdapter(adapter);

		news_listview.setLoadingMoreEnabled(true);
		news_listview.setLoadingListener(new XRecyclerView.LoadingListener(){
			@Override
			public void onRefresh() {
				refreshData(false);
			}

			@Override
			public void onLoadMore() {
				refreshData(true);
			}
		});
		news_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Remembers the direction of the last non-zero scroll; a negative dy means moving
			// toward the top.
			boolean isDown = false;
			int lastVisibleItem;
			int firstVisibleItem;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// When scrolling settles after moving upward with adapter position 1 as the first
				// visible item, the parent header is expanded.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (isDown) {
						int first = linearLayoutManager.findFirstVisibleItemPosition();
						if(first==1){
							localMatrixDetailFragment.expandBarlayout();
						}
					}
				}
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				boolean showFloat = Math.abs(dy) > 0;//判断滚动的距离
				if (showFloat) {
					if (dy > 0) {
						isDown = false;
					} else {
						isDown = true;
					}
				}
				super.onScrolled(recyclerView, dx, dy);
			}

		});

		// The first load starts as soon as the view exists.
		refreshData(false);

		initListener();
		return view;
	}

	private void initListener() {
		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshData(false);
			}
		});
	}

	/**
	 * 设置是否可刷新
	 * @param enabled
	 */
	public void setListRefreshEnabled(boolean enabled) {
		news_listview.setPullRefreshEnabled(enabled);
	}

	/**
	 * Paging cursor sent with each request.
	 */
	private long orderIndex;// 起始单位

	/**
	 * 刷新数据
	 *
	 * @param isMore
	 */
	private void refreshData(final boolean isMore) {
		// 如果没有网络，并且没有保存数据，显示网络加载错误页面
		if (NetTools.getInstance().getNetworkState(getActivity()) == 0
				&& this.mlist.size() == 0) {
			if (isMore) {
				news_listview.loadMoreComplete();
			} else {
				news_listview.refreshComplete();
			}

			if (mlist != null && mlist.size() != 0) {
				mlist.clear();
				adapter.list = mlist;
				adapter.notifyDataSetChanged();
			}
			ll_no_net.setVisibility(View.VISIBLE);
			return;
		}
		ll_no_net.setVisibility(View.GONE);
		// 下拉刷新起始时间为0
		if (isMore && mlist != null && !mlist.isEmpty()) {
			// If the held list ends with an item whose orderIndex is 1200, load-more requests from
			// 1200. A refresh or an empty list starts from 0.
			orderIndex = mlist.get(mlist.size() - 1).orderIndex;
		} else {
			orderIndex = 0;
		}
		HomBiz.getInstance().obtainLocalMatrixNews(getActivity(), id,
				orderIndex, new OnHttpRequestListListener<NewsListBean>() {
					@Override
					public void onResult(int code, String msg,
							ArrayList<NewsListBean> data) {
						// The running indicator is stopped before the result is checked, so a
						// failed or empty response also ends it.
						if (isMore) {
							news_listview.loadMoreComplete();
						} else {
							news_listview.refreshComplete();
						}
						if (data != null && !data.isEmpty()) {
							// The merged list is computed from the old items before a refresh
							// clears them. An empty or null response keeps the current items.
							ArrayList<NewsListBean> list = adapter
									.setRefreshData(false, mlist, data);
							if (!isMore) {
								mlist.clear();
							}
							mlist.addAll(list);
						}

						adapter.list = mlist;
						adapter.notifyDataSetChanged();

						// The no-data view appears only when nothing is held after the merge.
						if (mlist.size() > 0) {
							ll_no_data.setVisibility(View.GONE);
						} else {
							ll_no_data.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Never consumes the back press.
	 */
	public boolean onBackPressed() {
		return false;
	}
}
