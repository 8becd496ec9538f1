/*
 * Shows a fixed, empty reservations page: the title and empty-state text are set once, no data is
 * requested, and the back icon only closes the screen.
 */
package com.android.jsbcmasterapp.user.activity;

import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;

/**
 * Reservations: none can be made in this build, so the list is empty.
 */
public class MyOrderActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_empty_page");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText("预约");
        ((TextView) getView(Res.getWidgetID("tv_empty"))).setText("暂无预约");
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * No request is made, so the page never fills.
     */
    @Override
    protected void initData() {
    }
}
