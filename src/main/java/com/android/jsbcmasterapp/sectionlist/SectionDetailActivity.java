/*
 * Hosts one SectionDetailFragment in the "content" container of "fragment_layout". The launching
 * intent's extras become the fragment's arguments, which is how the fragment gets its "bean".
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

public class SectionDetailActivity extends BaseCompatActivity {
    private SectionDetailFragment sectionDetailFragment;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already true while the base class's creation runs.
        isImageTranslucentTheme = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        sectionDetailFragment = new SectionDetailFragment();
        // Passes the whole extras bundle, not a copy of selected keys.
        sectionDetailFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), sectionDetailFragment).commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
