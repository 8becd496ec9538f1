/*
 * Integer codes for the articleType field of list items, read to decide how an item opens. The
 * Javadoc maps most of these codes to their Chinese labels. Codes 120, 121 and 140 have no entry
 * in that map.
 */
package com.android.jsbcmasterapp.model;

/**
 * { "图文": 10 }
 * { "链接": 20 }
 * { "图集": 30 }
 * { "视频": 40 }
 * { "音频": 50 }
 * { "专辑": 51 }
 * { "专题": 60 }
 * { "直播": 70 }
 * { "广播": 80 }
 * { "点播": 81 }
 * { "问答": 90 }
 * { "惠民": 91 }
 * {"平台栏目": 100}
 * {"消息中心": 110}
 * {"栏目列表": 130}
 */
public class ArticleType {
    public static final int GraphText = 10;
    public static final int Link = 20;
    public static final int PicSet = 30;
    public static final int Video = 40;
    public static final int Audio = 50;
    public static final int AudioAlbum = 51;
    public static final int Feature = 60;
    public static final int Live = 70;
    public static final int TVLive = 80;
    public static final int AudioLive = 81;
    public static final int Question = 90;
    public static final int PublicService = 91;
    public static final int Node = 100;
    public static final int MessageCenter = 110;
    public static final int SECTIONLIST = 130;
    /**
     * NewsListBean.Route checks for this code and opens a mini program instead of starting a
     * detail activity.
     */
    public static final int OPEN_WXMINIPROGRAM = 140;

    public static final int PublisherIndex = 120;
    public static final int PublisherDetail = 121;
}
