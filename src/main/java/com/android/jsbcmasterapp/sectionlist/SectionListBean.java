/*
 * A NewsListBean whose setParams marks the bundle with isImageTranslucentTheme true, then calls
 * the base setParams.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class SectionListBean extends NewsListBean {

    @Override
    public void setParams(Bundle bundle, NewsListBean bean) {
        bundle.putBoolean("isImageTranslucentTheme", true);
        super.setParams(bundle, bean);
    }
}
