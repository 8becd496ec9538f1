package com.android.jsbcmasterapp.activity.mediaorder.model;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * A publisher (media account) one can subscribe to.
 */
public class PubLishBean extends BaseBean {
    public String publisherId;
    public String title;
    public String photo;
    public String categoryId;
    public String summary;
    /** 1 subscribed, 0 not. */
    public int isSubscribe;

    /**
     * Public and without arguments; every field starts at null or 0.
     */
    public PubLishBean() {
    }
}
