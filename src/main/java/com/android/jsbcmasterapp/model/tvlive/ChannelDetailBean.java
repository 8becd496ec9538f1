package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * A TV or radio channel: its programme guide by day and its live addresses.
 */
public class ChannelDetailBean extends BaseBean {
    public String channelName;
    public String channelImg;
    public String shareUrl;
    public String extraId;
    public long globalId;
    /**
     * Field names must match the JSON keys, since the parser matches them by name.
     */
    public Epg epg;
    public LiveInfo liveInfo;

    public static class Epg extends BaseBean {
        /** One guide per day. */
        public List<EPGBean> EPG;
    }

    /**
     * Each entry's playInfos holds the time-shift base addresses.
     */
    public static class LiveInfo extends BaseBean {
        public List<PlayInfosBean> data;
    }
}
