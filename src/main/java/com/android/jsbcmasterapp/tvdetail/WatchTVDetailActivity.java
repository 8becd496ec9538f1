/*
 * Opens a TV channel page by passing the "channelId" extra as the "extraId" argument of a new
 * WatchTVDetailFragment, which is added to the content container. Back presses are handled only by
 * the fragment.
 */
package com.android.jsbcmasterapp.tvdetail;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts a TV channel page for the channel in extra "channelId" (as a push opens it).
 */
public class WatchTVDetailActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        Bundle args = new Bundle();
        // A missing extra puts null under "extraId".
        args.putString("extraId", getIntent().getStringExtra("channelId"));
        baseFragment = new WatchTVDetailFragment();
        baseFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), baseFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        baseFragment.onBackPress();
    }
}
