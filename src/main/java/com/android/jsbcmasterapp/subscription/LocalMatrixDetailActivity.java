/*
 * Hosts a LocalMatrixDetailFragment in the "content" container and passes it the launching
 * intent's "extraId" string as a fragment argument. All setup happens in initData, while initViews
 * and initListener are empty. Back presses are passed to the hosted fragment's onBackPress.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Bundle;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class LocalMatrixDetailActivity extends BaseCompatActivity {

    LocalMatrixDetailFragment localMatrixDetailFragment;

    @Override
    protected void initViews() {

    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        String id = getIntent().getStringExtra("extraId");
        localMatrixDetailFragment = new LocalMatrixDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extraId", id);
        localMatrixDetailFragment.setArguments(bundle);
        // Stored in baseFragment so that onBackPressed can route back presses to it.
        baseFragment = localMatrixDetailFragment;
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), localMatrixDetailFragment).commit();

    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null)
            baseFragment.onBackPress();
    }
}
