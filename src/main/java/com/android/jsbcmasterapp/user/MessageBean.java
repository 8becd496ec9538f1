/*
 * Adds message id, time, read and type fields to a news item and flags the bundles it builds as
 * push.
 */
package com.android.jsbcmasterapp.user;

import android.os.Bundle;

import com.android.jsbcmasterapp.model.NewsListBean;

public class MessageBean extends NewsListBean {
    public long messageId;
    public long createTime;
    public int isRead;
    public int messageType;

    @Override
    public void setParams(Bundle bundle, NewsListBean item) {
        // The flag is written before the call to super.setParams, which runs with isPush already
        // set.
        bundle.putBoolean("isPush",true);
        super.setParams(bundle, item);
    }
}
