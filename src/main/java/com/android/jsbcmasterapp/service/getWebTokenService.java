/*
 * Fetches a web token each time the service is started and reports it as a broadcast.
 * onStartCommand posts a small JSON body to Urls.WEB_TOKEN through ApiRequest, and the response
 * callback sends LOCALGETWEBTOKEN_ACTION to this app's own package, carrying the token under the
 * "token" extra. A failed request sends no broadcast, and every callback path ends with stopSelf.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import org.json.JSONObject;

/**
 * 获取webtoken并广播
 */
public class getWebTokenService extends Service {
    /**
     * Broadcast action; setPackage limits delivery to this app's own package.
     */
    public static final String LOCALGETWEBTOKEN_ACTION = "com.android.jsbcmasterapp.LOCALGETWEBTOKEN_ACTION";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start issues a new request; the return value is Service's default.
        getToken();
        return super.onStartCommand(intent, flags, startId);
    }

    private void getToken() {
        // The request body is a fixed one-field JSON object.
        JSONObject params = new JSONObject();
        try {
            params.put("a", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply comes back through the listener; the service keeps running until one of the
        // callbacks calls stopSelf.
        ApiRequest.getInstace().postJsonCall(this, Urls.WEB_TOKEN, params, false, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String error) {
                // Failure only logs and stops, so receivers hear nothing.
                Log.e("aa", "获取webtoken失败: 1");
                System.out.println("onFailure");
                stopSelf();
            }

            @Override
            public void onSuccess(int code, String jsonString) {
                try {
                    Log.e("aa", "获取webtoken成功: 1");
                    JSONObject data = new JSONObject(jsonString);
                    // The token is read from data.accessToken; after a parse error the broadcast
                    // carries no token and the service stops all the same.
                    String token = JsonUtils.validStringIsNull(data.getJSONObject("data"), "accessToken");

                    sendBroadcast(new Intent(LOCALGETWEBTOKEN_ACTION)
                            .setPackage(getPackageName())
                            .putExtra("token", token));

                    stopSelf();
                } catch (Exception e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent(LOCALGETWEBTOKEN_ACTION).setPackage(getPackageName()));
                    stopSelf();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is used only through start requests.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
