package com.android.jsbcmasterapp.moduleconfig;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.RedirectUtil;

/**
 * The main screen: the tab host (module "tab") in the content area. A push payload handed over
 * opens its article; a shortcut with a publisher id opens that publisher. For a signed-in user,
 * the unread-message dot follows the messages each time it shows; for a guest it is cleared.
 */
public class MainActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_main");
    }

    @Override
    protected void initViews() {
        // ROOT_TAB must be in modulesMap. Its vcClassName names the tab host fragment.
        Fragment tab = Fragment.instantiate(this, ModuleConfig.modulesMap.get(ModuleConfig.ROOT_TAB).vcClassName);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), tab).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        String pushdata = getIntent().getStringExtra("pushdata");
        // Only a non-empty payload is handed to RedirectUtil.
        if (!TextUtils.isEmpty(pushdata)) {
            RedirectUtil.pushData(this, pushdata);
        }
        if (MyApplication.isShortCut && !TextUtils.isEmpty(MyApplication.publishId)) {
            // The flag is cleared first so the publisher opens once per shortcut launch, not on a
            // later initData.
            MyApplication.isShortCut = false;
            // Opened by class name with the publisher id as extraId.
            startActivity(new Intent().setClassName(this, "com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity")
                    .putExtra("extraId", MyApplication.publishId));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the dot follows a login or logout made elsewhere.
        if (Configs.isLogin(this)) {
            UserBiz.getInstance().showUnreadDot(this);
        } else {
            // For a guest, the broadcast hides the unread dot (isShow false).
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.INDEX_SHOWCIRCLE).putExtra("isShow", false));
        }
    }
}
