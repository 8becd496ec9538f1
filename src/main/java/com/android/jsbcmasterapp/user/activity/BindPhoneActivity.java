/*
 * Hosts the phone-binding screen: a BindPhoneFragment is added to the content container with the
 * intent's extras as its arguments. These are null when the intent carries no extras.
 */
package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.BindPhoneFragment;

/**
 * Hosts BindPhoneFragment; the intent's extras are its arguments.
 */
public class BindPhoneActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        baseFragment = new BindPhoneFragment();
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
