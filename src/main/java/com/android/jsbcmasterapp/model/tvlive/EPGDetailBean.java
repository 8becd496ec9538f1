package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * One programme: its times (ms), the live and catch-up addresses; as a push, the channel to open.
 */
public class EPGDetailBean extends BaseBean {
    public String title;
    public String audioLiveUrl;
    public String playBackUrl;
    public String extraId;
    /**
     * The start time, ending at endTimeStamp, both in milliseconds.
     */
    public long timeStamp;
    public long endTimeStamp;
    public String nid;
    public boolean isRadio;
    /**
     * Read when this arrives as a push, to pick the channel.
     */
    public String channelId;

    public String getPlayBackUrl() {
        return playBackUrl;
    }
}
