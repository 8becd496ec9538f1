/*
 * Handles a tapped push notification that arrives as a data URI whose text is a JSON object. It
 * reads the message id, ROM type and "n_extras" target, reports the open to JPush, and hands any
 * non-empty target to RedirectUtil. Malformed JSON is only logged.
 */
package com.android.jsbcmasterapp.push;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.jsbcmasterapp.utils.RedirectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            String n_extras = uri.toString();
            try {
                JSONObject realJson = new JSONObject(n_extras);
                // An absent "n_extras" gives an empty target: the open is still reported and
                // nothing is dispatched.
                final String target = realJson
                        .optString("n_extras");
                final String msgId = realJson.optString("msg_id");
                // A missing "rom_type" reads as 0 through optInt, and the int is narrowed to a
                // byte for the JPush call.
                byte romType = (byte) realJson.optInt("rom_type");

                JPushInterface.reportNotificationOpened(
                        getApplicationContext(), msgId, romType);

                if (!TextUtils.isEmpty(target)) {
                    dispatchClickMsg(target);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("n_extras:" + n_extras);
        }

        // Runs on every path, including a null URI or bad JSON, so the activity never stays open
        // after dispatching.
        finish();
    }

    /**
     * Called only with a non-empty extras string: opens what the push points at.
     */
    public void dispatchClickMsg(String msgExtra) {
        RedirectUtil.pushData(this, msgExtra);
    }
}
