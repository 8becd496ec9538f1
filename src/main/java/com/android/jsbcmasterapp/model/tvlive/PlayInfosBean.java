package com.android.jsbcmasterapp.model.tvlive;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

/**
 * Live play information: the time-shift base addresses.
 */
public class PlayInfosBean extends BaseBean {
    public List<PlayInfo> playInfos;

    public static class PlayInfo extends BaseBean {
        /**
         * A time-shift base address for the channel.
         */
        public String replayUrl;
    }
}
