/*
 * Data holder for a titled publisher channel: a category id plus its list of PubLishBean items.
 */
package com.android.jsbcmasterapp.subscription.model;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class PublishChannelBean extends BaseBean {

	public String title;
	public String categoryId;
	public List<PubLishBean> itemLists;

}
