/*
 * Shows NewCollectFragment inside the shared fragment_layout container, with the translucent-theme
 * flag set before the base onCreate runs. The fragment is added in initViews, and the listener and
 * data hooks are left empty, so all behaviour lives in the fragment.
 */
package com.android.jsbcmasterapp.user.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.user.fragment.NewCollectFragment;

public class NewCollectActivity extends BaseCompatActivity {

    private NewCollectFragment newCollectFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        newCollectFragment = new NewCollectFragment();
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), newCollectFragment).commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

}
