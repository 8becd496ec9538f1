/*
 * Subclasses put their click handling in onNoDoubleClick; onClick forwards a tap only when at
 * least 500 ms of uptime have passed since the last forwarded one, counted separately for each
 * listener instance.
 */
package com.android.jsbcmasterapp.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a repeated tap within half a second.
 */
public abstract class NoDoubleListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 500;
    private long lastClick = -MIN_INTERVAL;

    public abstract void onNoDoubleClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }
}
