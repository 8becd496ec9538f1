package com.android.jsbcmasterapp.tvdetail.model;

import android.view.View;

/**
 * Builds and runs a TV channel page for WatchTVDetailFragment, which hands it its lifecycle.
 */
public abstract class WatchTvDetailAssist {
    public int articletype;

    /** Layout of the page. */
    public abstract int getContentView();

    public abstract void onViewCreated(View view);

    /**
     * The lifecycle hooks do nothing unless a page overrides them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }
}
