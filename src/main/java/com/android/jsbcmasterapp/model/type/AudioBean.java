package com.android.jsbcmasterapp.model.type;

import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.model.tvlive.EPGBean;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

/**
 * Something to play: a list item's address, or a channel with its day guide and programme.
 */
public class AudioBean extends BaseBean {
    public String url;
    public ChannelDetailBean channelDetailBean;
    public String channelName;
    public String imageUrl;
    public String href;
    public EPGBean epgBean;
    /**
     * The programme, as opposed to epgBean, its day's guide. getEpgTitle reads its title.
     */
    public EPGDetailBean epg;
    public String extraId;
    public long globalId;

    public AudioBean() {
    }

    /** Title of the current programme, or null. */
    public String getEpgTitle() {
        return epg == null ? null : epg.title;
    }

    /**
     * As text; an unset id gives "0".
     */
    public String getGlobalId() {
        return String.valueOf(globalId);
    }
}
