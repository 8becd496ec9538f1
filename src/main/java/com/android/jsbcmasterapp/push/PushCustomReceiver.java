/*
 * Branches JPush broadcasts on their action. An opened notification is reported by message id, and
 * its extras string is sent to RedirectUtil when non-empty. A received notification passes its
 * extras to dispatchReceivedMsg. Any other action, and a null intent, is ignored.
 */
package com.android.jsbcmasterapp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.jsbcmasterapp.utils.RedirectUtil;

public class PushCustomReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            JPushInterface.reportNotificationOpened(context, bundle.getString("cn.jpush.android.MSG_ID"));
            String target = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(target)) {
                dispatchClickMsg(context, target);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            dispatchReceivedMsg(context, bundle.getString("cn.jpush.android.EXTRA"));
        }
    }

    /**
     * A tapped notification opens what it points at; msgExtra is never empty when called.
     */
    public void dispatchClickMsg(Context context, String msgExtra) {
        RedirectUtil.pushData(context, msgExtra);
    }

    /**
     * Gets the extras string of a received notification with no emptiness check, so it may be null
     * or empty; the body does nothing with it.
     */
    public void dispatchReceivedMsg(Context context, String msgExtra) {

    }
}
