/*
 * Steps through SystemBiz.AndroidStartUpCount guide pages and shows the position in tv_page as
 * "current/total". Each tap on next moves one page on. A tap on the last page stores the current
 * version code under guide_init, then opens MainActivity with this intent's pushdata extra and
 * closes the guide.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * Guide pages of a new version, one after the other; the last one records the version in
 * guide_init and goes on to the main screen with the push payload.
 */
public class GuideActivity extends BaseCompatActivity {
    private TextView tv_page;
    /**
     * A 1-based page counter that stays between 1 and AndroidStartUpCount while there is more than
     * one page.
     */
    private int page = 1;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_guide");
    }

    @Override
    protected void initViews() {
        tv_page = (TextView) getView(Res.getWidgetID("tv_page"));
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("tv_next")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a count of 3, taps on pages 1 and 2 move forward and a tap on page 3
                // leaves. With a count of 1 or less, the first tap leaves.
                if (page < SystemBiz.AndroidStartUpCount) {
                    page++;
                    showPage();
                } else {
                    Utils.saveIntData(GuideActivity.this, "guide_init", Utils.obtainVersionCode(GuideActivity.this));
                    startActivity(new Intent(GuideActivity.this, MainActivity.class).putExtra("pushdata", getIntent().getStringExtra("pushdata")));
                    // Finishing takes the guide off the back stack, so Back from the main screen
                    // does not return here.
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        showPage();
    }

    private void showPage() {
        tv_page.setText(page + "/" + SystemBiz.AndroidStartUpCount);
    }
}
