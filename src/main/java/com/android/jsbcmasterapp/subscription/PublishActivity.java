/*
 * Hosts a MediaFragment for one publisher, passing the intent extras "globalId_string", "title"
 * and "isShowTop" (default false) as its "id", "title" and "isShowTop" arguments.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * 全部媒体展示详情
 */
public class PublishActivity extends BaseCompatActivity {


    /**
     * Built in initData on every call, but added only while the container is empty.
     */
    private MediaFragment mediaFragment;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        //globalId_string
        String globalId = getIntent().getStringExtra("globalId_string");
        String title = getIntent().getStringExtra("title");
        // A missing extra gives false, which hides the fragment's top line and bar.
        boolean isShowTop = getIntent().getBooleanExtra("isShowTop", false);
        mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", globalId);
        bundle.putBoolean("isShowTop", isShowTop);
        bundle.putString("title", title);
        mediaFragment.setArguments(bundle);
        // A recreated activity keeps the fragment restored from its saved state.
        if (getSupportFragmentManager().findFragmentById(Res.getWidgetID("content")) == null)
            getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), mediaFragment).commit();
    }

    @Override
    protected void initListener() {

    }

}
