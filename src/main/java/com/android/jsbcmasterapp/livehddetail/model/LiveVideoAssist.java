package com.android.jsbcmasterapp.livehddetail.model;

import android.view.View;

import com.android.jsbcmasterapp.livehddetail.LiveVideoDetailFragment;

/**
 * Builds and runs a live room page for LiveVideoDetailFragment, which hands it its lifecycle.
 */
public abstract class LiveVideoAssist {
    /**
     * Null until assigned.
     */
    public LiveVideoDetailFragment liveVideoDetailFragment;

    /** Layout of the page. */
    public abstract int getContentView();

    public abstract void onViewCreated(View view);

    /**
     * Empty by default; subclasses override only the calls they need.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
