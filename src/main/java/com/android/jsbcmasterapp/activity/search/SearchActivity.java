package com.android.jsbcmasterapp.activity.search;

import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * Search page: the search box and the hot searches of the start-up configuration.
 */
public class SearchActivity extends BaseCompatActivity {
    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_search");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_hot"))).setText(Utils.obtainData(this, "hotsearch", ""));
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
