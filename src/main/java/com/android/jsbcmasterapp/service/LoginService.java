/*
 * A started service that asks TokenUtils to check whether the stored token has expired and to
 * request a new one. It stops itself when the answer comes, either as a direct callback or as an
 * Observer notification from TokenUtils.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.util.Observable;

/**
 * Logs in in the background: makes sure a fresh token is stored, then stops.
 */
public class LoginService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TokenUtils.getInstance().checkExpireAndRequest(this, true, new TokenUtils.OnTokenListener() {
            @Override
            public void onResult(int code, String data, Object extra) {
                stopSelf();
            }

            @Override
            public void update(Observable observable, Object arg) {
                // The listener removes itself as an observer before stopping, so later token
                // notifications no longer reach this service.
                TokenUtils.getInstance().deleteObserver(this);
                onResult(0, null, null);
            }
        });
        // If the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
