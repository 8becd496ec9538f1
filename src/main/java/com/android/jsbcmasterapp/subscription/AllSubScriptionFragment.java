/*
 * Shows a two-pane browser of subscription categories, with categories on the left and the
 * publishers of the selected category on the right, filled from LocalMatrixBiz.obtainSubList.
 * onCreateView finds the views, then attaches listeners, then loads data. initData runs again on
 * the reload tap, on a local broadcast carrying SUBSCRIPTION_REFRESH, and on handler message 111.
 * The fetched list is kept in right_list, and curPos indexes into it; both the left-item click and
 * the reload path use these, so a refresh keeps the chosen category. The search box opens
 * PublishSearchActivity with the typed text, and its clear button is shown or hidden through
 * handler message 0.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.subscription.adapter.AllSubScriptionFragmentRightAdapter;
import com.android.jsbcmasterapp.subscription.adapter.LeftListviewAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AllSubScriptionFragment extends BaseFragment {
    private ListView left_listview;
    private XRecyclerView right_recyclerView;
    private LeftListviewAdapter leftListviewAdapter;//左边适配器
    private AllSubScriptionFragmentRightAdapter allSubScriptionFragmentRightAdapter;//右边适配器
    private RelativeLayout head_rl_search;
    private ImageView delsearch_btn;
    private EditText et_search;
    /**
     * Each instance makes its own in initListener, so text typed in one instance toggles its own
     * clear button. Code outside this class can post 111 here to force a reload.
     */
    public Handler handler;
    public boolean isFirst = true;
    /**
     * Last non-empty category list from obtainSubList. Left-list positions index straight into it,
     * because the left adapter is given the same list in initData.
     */
    public List<PublishChannelBean> right_list;
    /**
     * Index of the selected category in right_list. It survives reloads and is reset to 0 only
     * when a new list is too short to contain it.
     */
    private int curPos = 0;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Res.getLayoutID("all_sub_scription_fragment"), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        ll_no_data = (LinearLayout) getView(view, Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) getView(view, Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) getView(view, Res.getWidgetID("tv_reload"));
        head_rl_search = (RelativeLayout) getView(view, Res.getWidgetID("head_rl_search"));
        delsearch_btn = (ImageView) getView(view, Res.getWidgetID("delsearch_btn"));
        et_search = (EditText) getView(view, Res.getWidgetID("et_search"));
        left_listview = (ListView) getView(view, Res.getWidgetID("left_listview"));
        right_recyclerView = (XRecyclerView) getView(view, Res.getWidgetID("right_recyclerView"));
        ViewTool.setListviewStyleVertical(getActivity(), right_recyclerView);
        leftListviewAdapter = new LeftListviewAdapter(getActivity());
        left_listview.setAdapter(leftListviewAdapter);
        allSubScriptionFragmentRightAdapter = new AllSubScriptionFragmentRightAdapter(getActivity());
        right_recyclerView.setAdapter(allSubScriptionFragmentRightAdapter);
    }

    private void initListener() {

        // Both gestures are off because the right list is filled in one go from the selected
        // category, and reloading goes through initData instead.
        right_recyclerView.setLoadingMoreEnabled(false);
        right_recyclerView.setPullRefreshEnabled(false);

        head_rl_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping anywhere in the search header brings up the keyboard for et_search.
                Utils.showSoftKeyBoard(getActivity(), et_search);
            }
        });

        left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Stored so that a later initData selects the same category again.
                curPos = pos;
                PublishChannelBean publishChannelBean = (PublishChannelBean) right_list.get(pos);
                // The right pane is replaced with that category's publishers, and the left adapter
                // is told which row is now selected.
                allSubScriptionFragmentRightAdapter.setData(publishChannelBean.itemLists);
                leftListviewAdapter.setPosition(pos);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; any other action returns false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // The focused view's window token is used to close the keyboard before the
                        // text is read.
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                    String searchkey = et_search.getText().toString();
                    // Whitespace-only input counts as empty: for example, "  " trims to "" and
                    // shows a toast without opening the search. Non-empty text is passed on
                    // untrimmed.
                    if (searchkey.trim().isEmpty()) {
                        ToastUtils.showShort(getActivity(), "搜索内容不能为空");
                        return false;
                    }
                    Intent intent = new Intent(getActivity(), PublishSearchActivity.class);
                    // The search text goes to PublishSearchActivity under the key "value".
                    intent.putExtra("value", searchkey);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit posts message 0, so the clear button's visibility is updated in
                // handleMessage and not here.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //一键清除搜索内容
        delsearch_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which posts message 0 and so hides the
                // clear button.
                et_search.setText(null);
            }
        });

        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap repeats both the network check and the fetch.
                initData();
            }
        });
        // A view recreated without the fragment being destroyed registers the receiver only once.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        // Only intents with this action are delivered to localReceiver, through the activity's
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver,
                new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));

        // The handler is created after the TextWatcher is attached. Any text change before this
        // line would make onTextChanged call a null handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The clear button is visible exactly when the box holds any text,
                        // including spaces.
                        if (!"".equals(et_search.getText().toString())) {
                            delsearch_btn.setVisibility(View.VISIBLE);
                        } else {
                            delsearch_btn.setVisibility(View.GONE);
                        }
                        break;
                    case 111:
                        initData();
                        break;
                }

            }
        };
    }

    /**
     * Created once, together with the fragment, so the unregister calls in initListener and
     * onDestroy act on the same object that was registered.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action travels as an int extra that defaults to 0; any value other than
            // SUBSCRIPTION_REFRESH is ignored.
            int action = intent.getIntExtra("action", 0);
            if (action == LocalBroadcastAction.SUBSCRIPTION_REFRESH)
            {
                initData();
            }

        }
    };

    @Override
    public void onDestroy() {
        // Unregistered in onDestroy, not when the view goes away, so the receiver stays registered
        // across view recreation.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    private void initData() {
        // When NetTools reports state 0, both lists are hidden, the no-network panel is shown and
        // no request is made.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
            left_listview.setVisibility(View.GONE);
            right_recyclerView.setVisibility(View.GONE);
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            // The no-network panel is hidden before fetching, so a retry after reconnecting
            // removes it.
            ll_no_net.setVisibility(View.GONE);
        }
        // All view updates happen in the callback, once the request has finished.
        LocalMatrixBiz.getInstance().obtainSubList(getActivity(), new OnHttpRequestListListener<PublishChannelBean>() {
            @Override
            public void onResult(int code, String paramString, ArrayList<PublishChannelBean> data) {
                // A null list means the request failed and an empty list means there are no
                // categories. Both show the no-data panel in place of both lists.
                if (data != null && data.size() > 0) {
                    ll_no_data.setVisibility(View.GONE);
                    left_listview.setVisibility(View.VISIBLE);
                    right_recyclerView.setVisibility(View.VISIBLE);
                    // right_list is replaced only by a non-empty result; a failure or an empty
                    // list leaves the previous list in place.
                    right_list = data;
                    leftListviewAdapter.setData(data);
                    // The old selection is kept while it is still valid; past the new list it goes
                    // back to the first category.
                    if (curPos >= data.size()) {
                        // Example: with curPos 5 and a new list of 3 categories, the selection
                        // goes back to 0, and the left highlight moves back to the first row.
                        curPos = 0;
                        leftListviewAdapter.setPosition(0);
                    }
                    // When the selected category has no itemLists, the right adapter is not
                    // updated.
                    if (data.get(curPos).itemLists != null) {
                        allSubScriptionFragmentRightAdapter.setData(data.get(curPos).itemLists);
                    }
                } else {
                    ll_no_data.setVisibility(View.VISIBLE);
                    left_listview.setVisibility(View.GONE);
                    right_recyclerView.setVisibility(View.GONE);
                }
            }
        });

    }

}
