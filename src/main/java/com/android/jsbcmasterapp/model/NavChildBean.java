/*
 * Content of one navigation channel: child channels, nested sections, a square block, top banners,
 * articles and menu items.
 */
package com.android.jsbcmasterapp.model;

import java.util.ArrayList;

public class NavChildBean extends BaseBean {
    public ArrayList<NewsListBean> childrenNav;
    public ArrayList<ChildListBean> childList;
    public SquareBean square;
    public ArrayList<NewsListBean> topBanners;
    public ArrayList<NewsListBean> articles;
    public ArrayList<NewsListBean> menuList;

}
