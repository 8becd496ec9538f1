package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager as tall as its tallest page; without pages it takes no room.
 */
public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int measureHeight(int heightMeasureSpec, int tallestChild) {
        // heightMeasureSpec is ignored, so the height is the tallest page's, and 0 without pages.
        return tallestChild;
    }
}
