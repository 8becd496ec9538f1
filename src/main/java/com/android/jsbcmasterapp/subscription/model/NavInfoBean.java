/*
 * Plain data holder for navigation node settings: public node, banner, ratio and article fields,
 * with no methods. Nothing here checks or defaults the values beyond Java's zero and null.
 */
package com.android.jsbcmasterapp.subscription.model;

public class NavInfoBean {

    public int defaultSelect;
    public String describe;
    public double ratio;
    public double bannerRatio;
    public String id;
    public double nodeBannerWidth;
    public long orderNumber;
    public String moduleName;
    public int nodeType;
    public String nodeName;
    public double wideRatio;
    public double highRatio;
    public String nodePic;
    public String parentId;
    public int bannerStyle;
    public int nodeExpansion;
    public int articleId;
    public String updateTime;
    public double nodeBannerHigh;
    public int articleType;
	
}
