/*
 * Hosts the user screen and hands its layout to a helper chosen by the module's configured style.
 * It then keeps that helper up to date through app-wide local broadcasts and activity results. A
 * close button can be shown when the fragment is opened as a page of its own.
 */
package com.android.jsbcmasterapp.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.ModuleConfig;

@SuppressLint("ValidFragment")
public class UserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Menu labels and icons are paired by index, with 14 entries each, so an entry added to one
     * array needs its partner at the same position in the other.
     */
    public static final String titles[] = {"积分", "历史", "收藏", "消息", "积分商城", "主题皮肤", "邀请码", "预约", "用户反馈", "关于我们", "设置", "发起直播", "我的发布", "签到"};
    public static final Integer imgs[] = {Res.getMipMapID("icon_score_shop"), Res.getMipMapID("icon_watch_history"), Res.getMipMapID("icon_me_collect"), Res.getMipMapID("icon_message")
            , Res.getMipMapID("icon_shopmall"), Res.getMipMapID("icon_theme_skin"), Res.getMipMapID("icon_invite_code"), Res.getMipMapID("icon_order"), Res.getMipMapID("icon_feed_back")
            , Res.getMipMapID("icon_about"), Res.getMipMapID("icon_setting"), Res.getMipMapID("icon_open_live"), Res.getMipMapID("icon_my_post"), Res.getMipMapID("icon_me_sign")
    };
    /**
     * Decides whether iv_close is shown and wired up in onViewCreated.
     */
    public boolean isShowClose;

    private MeAllAssist assist;


    public UserFragment() {
    }

    public UserFragment(boolean isShowClose) {
        this.isShowClose = isShowClose;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //隐藏 顶部line
        isNeedTopLine = false;
        // A non-null arguments bundle overrides the constructor value. A bundle without the
        // isShowClose key resets it to false.
        if (getArguments() != null) {
            isShowClose = getArguments().getBoolean("isShowClose");
        }
        if (TextUtils.isEmpty(moduleName))
            moduleName = "user";
        // moduleName must have an entry in ModuleConfig.modulesMap. Style grid selects
        // MeFloatAssist and any other style selects MeDefaultAssist, and the chosen assist then
        // builds the view.
        style = ModuleConfig.modulesMap.get(moduleName).getStyle();
        switch (style) {
            case "grid":
                assist = new MeFloatAssist(UserFragment.this);
                break;
            default:
                assist = new MeDefaultAssist(UserFragment.this);
                break;
        }
        return assist.onCreateView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View iv_close = view.findViewById(Res.getWidgetID("iv_close"));
        // The button appears only if the layout has iv_close and isShowClose is true.
        if (iv_close != null && isShowClose) {
            iv_close.setVisibility(View.VISIBLE);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                    getActivity().overridePendingTransition(Res.getAnimID("slide_in_from_right"), Res.getAnimID("slide_out_from_left"));
                }
            });
        }
        // The receiver is registered here and removed only in onDestroy, so broadcasts keep
        // reaching the assist for as long as the fragment exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.CIRCLE_VISIIBLE));

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // INDEX_SHOWCIRCLE, sent by UserBiz.showUnreadDot, toggles the dot, and USER_REFRESH
            // reloads the data. Any other action falls through the switch and does nothing.
            int action = intent.getIntExtra("action", 0);
            switch (action) {
                case LocalBroadcastAction.INDEX_SHOWCIRCLE:
                    if (assist != null)
                        assist.showCircle(intent.getBooleanExtra("isShow", false));
                    break;
                case LocalBroadcastAction.USER_REFRESH:
                    if (assist != null)
                        assist.refreshData();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 or 1 reloads the assist's data. All other results are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                case 1:
                    assist.refreshData();
                    break;
            }
        }
    }
}
