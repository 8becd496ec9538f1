/*
 * Shows a topic page by adding a TopicDetailFragment to the content container and handing it the
 * intent's extras, or an empty Bundle when there are none. Back presses go only to the fragment's
 * onBackPress; super is not called.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Hosts a topic page; its extras (the topic "id") are the page's arguments.
 */
public class TopicDetailActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // baseId holds the topic id, and is null when the extra is missing.
        baseId = getIntent().getStringExtra("id");
        baseFragment = new TopicDetailFragment();
        baseFragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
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
