/*
 * Lists the publishers a logged-in user follows, with pull-to-refresh and no paging. Each load
 * checks login first, then the network, and only then requests the followed list; every path ends
 * any refresh spinner. Reloads come from pull-to-refresh, from a local broadcast carrying
 * SUBSCRIPTION_REFRESH, and from message 111 on the static handler, which also broadcasts
 * SUBSCRIPTION_REFRESH. The "check all" text forwards message 100 to SubscriptionActivity's static
 * handler.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.subscription.adapter.MySubScriptionFragmentAdapter;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class MySubScriptionFragment extends BaseFragment implements XRecyclerView.LoadingListener {


    private MySubScriptionFragmentAdapter adapter;
    private XRecyclerView my_recyclerView;
    private LinearLayout ll_no_subscription;
    private RelativeLayout rl_unlogin;
    private TextView tv_login;
    private TextView tv_check_all_sub;
    /**
     * Static handler reachable without a fragment reference; initListener sets it for the current
     * instance and onDestroy clears it.
     */
    public static Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built, then listeners and the receiver are registered, then the first load
        // starts, all before the view is returned.
        View view = inflater.inflate(Res.getLayoutID("my_sub_scription_fragment"), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * 初始化试图控件
     *
     * @param view
     */
    private void initView(View view) {
        tv_check_all_sub = (TextView) getView(view, Res.getWidgetID("tv_check_all_sub"));
        tv_login = (TextView) getView(view, Res.getWidgetID("tv_login"));
        rl_unlogin = (RelativeLayout) getView(view, Res.getWidgetID("rl_unlogin"));
        ll_no_subscription = (LinearLayout) getView(view, Res.getWidgetID("ll_no_subscription"));
        my_recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("my_recyclerView"));
        ViewTool.setListviewStyleVertical(getActivity(), my_recyclerView);
        adapter = new MySubScriptionFragmentAdapter(getActivity());
        my_recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is active; load-more is off and onLoadMore is empty.
        my_recyclerView.setLoadingMoreEnabled(false);
        my_recyclerView.setPullRefreshEnabled(true);
        my_recyclerView.setLoadingListener(this);

    }

    /**
     * 点击事件监听
     */
    private void initListener() {
        tv_check_all_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message 100 reaches SubscriptionActivity only when its static handler is set;
                // otherwise the click does nothing.
                Message msg = new Message();
                msg.what = 100;
                if (SubscriptionActivity.handler != null) {
                    SubscriptionActivity.handler.sendMessage(msg);
                }
            }
        });
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity is started by its class name string with request code 0.
                startActivityForResult(
                        new Intent().setClassName(getActivity(), "com.android.jsbcmasterapp.user.activity.LoginActivity"),
                        0);
            }
        });
        // A recreated view registers the receiver only once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));
        // Each view creation replaces the static handler with one bound to this instance.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 111) {
                    initData();
                    // After reloading, SUBSCRIPTION_REFRESH is broadcast on the app's local
                    // action.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION)
                            .putExtra("action", LocalBroadcastAction.SUBSCRIPTION_REFRESH));
                }
            }
        };
    }

    /**
     * Reacts only to the SUBSCRIPTION_REFRESH action value; any other value, or a missing extra
     * read as 0, is ignored.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("action", 0) == LocalBroadcastAction.SUBSCRIPTION_REFRESH) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is removed before the fragment is torn down, so later broadcasts no longer
        // call initData.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        // A later message 111 finds no handler instead of this destroyed fragment.
        handler = null;
        super.onDestroy();

    }

    /**
     * 初始化绑定数据
     */
    private void initData() {

        // The logged-out state returns early with the previous user's list cleared.
        if (!Configs.isLogin(getActivity())) {
            rl_unlogin.setVisibility(View.VISIBLE);
            adapter.setData(null);
            my_recyclerView.refreshComplete();
            return;
        } else {
            rl_unlogin.setVisibility(View.GONE);
        }
        //判断网络
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            // Offline clears the list and stops a pull-to-refresh spinner.
            adapter.setData(null);
            ll_no_subscription.setVisibility(View.VISIBLE);
            my_recyclerView.refreshComplete();
            return;
        }
        // Logged in and online: fetch the followed publishers.
        HomBiz.getInstance().obtainAttention(getActivity(), new OnHttpRequestListListener<PubLishBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                // The spinner stops first, so it ends for any reply.
                my_recyclerView.refreshComplete();
                if (list != null && list.size() > 0) {
                    ll_no_subscription.setVisibility(View.GONE);
                    adapter.setData(list);
                } else {
                    // A null or empty reply clears the adapter and shows the no-subscription
                    // panel.
                    adapter.setData(null);
                    ll_no_subscription.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the whole login, network and request sequence.
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
    }
}
