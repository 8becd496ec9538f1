/*
 * Hosts IdentityVerificationFragment in the shared fragment_layout container and passes activity
 * results on to it. The translucent-theme flag is set before the base onCreate runs. initViews
 * adds the fragment and records it as baseFragment, and onActivityResult relays each result to
 * that fragment before the base handling runs.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.IdentityVerificationFragment;

public class IdentityVerificationActivity extends BaseCompatActivity{

    private IdentityVerificationFragment identityVerificationFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already sees the flag while it builds the
        // screen.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        identityVerificationFragment = new IdentityVerificationFragment();
        // Storing it in baseFragment is what lets onActivityResult forward results; until
        // initViews runs the field is null and nothing is forwarded.
        baseFragment = identityVerificationFragment;
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), identityVerificationFragment).commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(baseFragment != null){
            baseFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
