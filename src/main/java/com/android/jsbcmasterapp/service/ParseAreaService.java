package com.android.jsbcmasterapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Area parsing started with the start-up; this build has no area data to parse, so it stops.
 */
public class ParseAreaService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stops at once; START_NOT_STICKY keeps the system from starting it again after it is
        // killed.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
