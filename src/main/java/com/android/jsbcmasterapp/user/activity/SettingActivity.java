/*
 * Shows the app version and, only while an account is signed in, a logout entry. Logging out
 * clears the stored token, drops the cached user held in MyApplication, broadcasts a local
 * USER_REFRESH so other screens can react, and then closes the screen.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

/**
 * Settings: the version, and signing out for a signed-in user.
 */
public class SettingActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_setting");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText("设置");
        ((TextView) getView(Res.getWidgetID("tv_version"))).setText("v" + Utils.obtainCurrentVersion(this));
        // Configs.isLogin needs both role "user" and a non-empty token, so a guest never sees the
        // logout entry.
        getView(Res.getWidgetID("tv_logout")).setVisibility(Configs.isLogin(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getView(Res.getWidgetID("tv_logout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token and the cached user are dropped before the broadcast goes out;
                // LocalBroadcastManager delivers asynchronously, so receivers handling
                // USER_REFRESH run after the sign-out is in place.
                TokenUtils.getInstance().clearToken(SettingActivity.this);
                MyApplication.userInfoBean = null;
                LocalBroadcastManager.getInstance(SettingActivity.this).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.USER_REFRESH));
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
