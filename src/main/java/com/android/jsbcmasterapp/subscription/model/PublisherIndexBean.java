/*
 * Builds launch arguments for publisher index items: it turns on the top bar, passes the item's
 * title and asks for the translucent image theme, then lets NewsListBean add the rest.
 */
package com.android.jsbcmasterapp.subscription.model;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class PublisherIndexBean extends NewsListBean {

	@Override
	public void setParams(Bundle bundle, NewsListBean newsListBean) {
		bundle.putBoolean("isShowTop", true);
		bundle.putString("title", newsListBean.title);
		bundle.putBoolean("isImageTranslucentTheme", true);
		super.setParams(bundle, newsListBean);
	}

}
