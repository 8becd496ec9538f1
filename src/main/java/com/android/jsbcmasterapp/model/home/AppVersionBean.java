/*
 * App settings model: version and download info, a forced-update flag, navigation update markers,
 * theme settings, start images with their display time, feature URLs and the user center layout
 * module.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

public class AppVersionBean extends BaseBean {
    public String version;
    public String download;
    public String info;
    public int isForceUpdate;
    public int CanHorizontalMove;//左右滑动
    public int navUpdateTime;
    public long navUpdateTimestamp;
    public String ThemeName;
    public String ThemeBaseUrl;
    public int LiveEnable;
    public String ActivityListUrl;
    public String VideoListUrl;

    public int isNavUpdated;
    /**
     * Starts at 3 unless parsed data overwrites it.
     */
    public int loadingTime = 3; //启动图展示时间
    public List<ImgBean> startPhotoList;
    public int isShowExpression; // 显示表情
    public int communityShowType; // 展示类型
    public String Href;
    public int SetThemeGray;
    public ArrayList<String> userCenterPhotoList;
    public int AppType;

    public UserCenterBean userCenterModule;
    public int versionCode;

    /**
     * ImgBean is a non-static inner class, so each instance is tied to an enclosing
     * AppVersionBean; it adds a url field to the NewsListBean item fields.
     */
    public class ImgBean extends NewsListBean {
        public String url;
    }

}
