/*
 * A nested list section that holds navigation info and its own article items.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

public class ChildListBean extends NewsListBean {
    public NavInfoBean navInfo;
    public ArrayList<NewsListBean> articles;
}
