package com.android.jsbcmasterapp.moduleconfig;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * The main screen.
 */
public class MainActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_main");
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }
}
