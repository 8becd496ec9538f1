/*
 * Describes one navigation node. It holds the node's identity, its parent, name, type, picture,
 * banner size and ratios, default selection, ordering and update time, all as public fields.
 */
package com.android.jsbcmasterapp.model;

public class NavInfoBean extends BaseBean {
    public long id;
    public String parentId;       //父id
    public String nodeName;         //栏目名称
    public int articleId;
    public int articleType;
    public int nodeType;          //节点类型
    public int nodeExpansion;       //是否展开子栏目
    public String nodePic;          // 栏目图片
    /**
     * The banner height and width are stored as doubles, like the ratio fields below.
     */
    public double nodeBannerHigh;      //栏目BannerHigh
    public double nodeBannerWidth;
    public double bannerRatio;    //上方banner大图的长宽比
    public double ratio;
    public int defaultSelect;
    public int bannerStyle;      //  样式
    public String describe;
    public long orderNumber;
    public String moduleName;
    public String updateTime;

    public double wideRatio;
    public double highRatio;
}
