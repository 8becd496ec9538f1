/*
 * Searches publishers by text and lists the results with AllSubScriptionFragmentRightAdapter. The
 * first query comes from the "value" intent extra and runs in initData; later queries run when the
 * keyboard's search action fires on non-blank text, and a PUBLISHSEARCH_REFRESH local broadcast
 * reruns the search with the stored value. Each text change posts message 0 to a handler that
 * shows the clear button only while the box is non-empty. Offline, getData shows a no-network
 * panel instead of sending a request.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class PublishSearchActivity extends BaseCompatActivity {

    private XRecyclerView recylerView;
    private AllSubScriptionFragmentRightAdapter adapter;
    private TextView empty_view;
    public TextView tv_none;
    private ImageView iv_pic, delsearch_btn;
    private LinearLayout empty_tv;
    /**
     * Current query: set from the intent, overwritten on each search action, and reused by
     * initData on refresh broadcasts.
     */
    public String value;
    EditText et_search;
    private String searchContent;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activit_publish_search");
    }

    @Override
    protected void initViews() {
        // A missing extra leaves this null; it is put in the box and passed to the first request
        // as is.
        value = getIntent().getStringExtra("value");

        empty_tv = (LinearLayout) getView(Res.getWidgetID("empty_tv"));
        empty_view = (TextView) getView(Res.getWidgetID("empty_view"));
        iv_pic = (ImageView) getView(Res.getWidgetID("iv_pic"));
        tv_none = (TextView) getView(Res.getWidgetID("tv_none"));
        delsearch_btn = (ImageView) getView(Res.getWidgetID("delsearch_btn"));
        et_search = (EditText) findViewById(Res.getWidgetID("et_search"));
        recylerView = (XRecyclerView) findViewById(Res.getWidgetID("search_recylerview"));

        et_search.setText(value);
        ViewTool.setListviewStyleVertical(this, recylerView);
        // The result list is static: neither pull-to-refresh nor load-more is enabled.
        recylerView.setPullRefreshEnabled(false);
        adapter = new AllSubScriptionFragmentRightAdapter(PublishSearchActivity.this);
        recylerView.setAdapter(adapter);
        recylerView.setLoadingMoreEnabled(false);
        recylerView.setPullRefreshEnabled(false);


    }

    @Override
    protected void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled; any other action returns false so default
                // handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    // The raw text is stored and sent, while the blank check uses a trimmed copy,
                    // so "  abc " is sent with its spaces.
                    value = et_search.getText().toString();
                    if (value.trim().isEmpty()) {
                        ToastUtils.showShort(PublishSearchActivity.this, "搜索内容不能为空");
                        // A blank query shows a toast and returns false, leaving the current
                        // results unchanged.
                        return false;
                    } else {
                        getData(value);
                        return true;
                    }
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change posts message 0, and the handler sets the clear button's
                // visibility.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //删除搜索内容事件监听
        delsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides the clear button through the
                // handler.
                et_search.setText(null);
            }
        });
        // Registered once here and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));
    }

    @Override
    protected void initData() {
        getData(value);
    }

    private void getData(String value) {
        //判断网络
        if (NetTools.getInstance().getNetworkState(PublishSearchActivity.this) == 0) {
            // Offline: the no-network icon and text appear and tv_none is hidden; the list keeps
            // whatever it showed before.
            empty_tv.setVisibility(View.VISIBLE);
            iv_pic.setVisibility(View.VISIBLE);
            iv_pic.setImageResource(Res.getMipMapID("icon_no_net"));
            empty_view.setVisibility(View.VISIBLE);
            empty_view.setText(Res.getString("net_warning"));
            tv_none.setVisibility(View.GONE);
        } else {
            empty_tv.setVisibility(View.GONE);
            // The empty panel is hidden before the request; the reply then toggles between the
            // list and tv_none.
            LocalMatrixBiz.getInstance().obtainPulishSearch(this, value,
                    new OnHttpRequestListListener<PubLishBean>() {
                        @Override
                        public void onResult(int code, String msg, ArrayList<PubLishBean> list) {
                            if (list != null && list.size() > 0) {
                                adapter.setData(list);
                                tv_none.setVisibility(View.GONE);
                                recylerView.setVisibility(View.VISIBLE);
                            } else {
                                // A null or empty reply hides the list, shows tv_none and toasts
                                // that nothing was found.
                                recylerView.setVisibility(View.GONE);
                                tv_none.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(PublishSearchActivity.this, "未搜索到数据");
                            }
                        }
                    });
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            /**
             *  0 对编辑框有更变 显示或者隐藏
             */
            switch (message.what) {
                case 0:
                    //判断输入框是否为空
                    if (!"".equals(et_search.getText().toString())) {
                        delsearch_btn.setVisibility(View.VISIBLE);
                    } else {
                        //输入框为空，隐藏
                        delsearch_btn.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the PUBLISHSEARCH_REFRESH value reruns the search; a missing extra reads as 0
            // and is ignored.
            if (intent.getIntExtra("action", 0) == LocalBroadcastAction.PUBLISHSEARCH_REFRESH) {
                initData();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The receiver is removed before teardown, so later broadcasts no longer reach initData.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }
}
