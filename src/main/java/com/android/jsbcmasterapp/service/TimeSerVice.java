/*
 * Counts the shared SMS-code wait down: each start resets MyApplication.time to 60, and a
 * main-thread Handler takes one off per second until it reaches 0, when the service stops itself.
 */
package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.jsbcmasterapp.application.MyApplication;

/**
 * The app-wide 60-second wait before another SMS code may be asked for: MyApplication.time
 * counts down once a second to 0, then the service stops.
 */
public class TimeSerVice extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * From 60, this runs 60 ticks, posting itself again only while time stays above 0.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (MyApplication.time > 0) {
                MyApplication.time--;
            }
            if (MyApplication.time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.time = 60;
        // Dropping a pending tick first keeps a repeated start from running two chains that would
        // count down twice as fast.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
