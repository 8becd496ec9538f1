/*
 * Local matrix list item that extends NewsListBean with its own display fields. When it builds
 * launch arguments, it puts the item's extraId into the Bundle before NewsListBean adds its own
 * parameters.
 */
package com.android.jsbcmasterapp.subscription.model;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class LocalMatrixBean extends NewsListBean {

	public String backgroundImage;
	public String photo;
    public String introduction;
	public String publishId;
	public String count;
	public NavInfoBean navInfo;
    public int isSubscribe;
	
	@Override
	public void setParams(Bundle bundle, NewsListBean newsListBean) {
		bundle.putString("extraId", newsListBean.extraId);
		super.setParams(bundle, newsListBean);
	}
}
