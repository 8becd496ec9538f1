/*
 * Adds a CollectFragment to the content container with the intent's extras as its arguments, so
 * the "type" extra reaches the fragment unchanged; without extras, the arguments are null.
 */
package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.CollectFragment;

/**
 * Watch history (extra "type" 2) or the collection (3), in a CollectFragment.
 */
public class CollectActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        baseFragment = new CollectFragment();
        baseFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), baseFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
