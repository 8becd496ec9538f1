/*
 * Hosts password recovery: a ForgetPasswordFragment is added to the content container and given
 * the intent's extras as its arguments, or null when there are none.
 */
package com.android.jsbcmasterapp.user.activity;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.ForgetPasswordFragment;

/**
 * Hosts ForgetPasswordFragment; the intent's extras are its arguments.
 */
public class ForgetPasswordActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        baseFragment = new ForgetPasswordFragment();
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
