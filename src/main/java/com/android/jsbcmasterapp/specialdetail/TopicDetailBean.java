package com.android.jsbcmasterapp.specialdetail;

import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic (its channels in titleList and topicList) or one channel of it (its news in topicList).
 */
public class TopicDetailBean extends NewsListBean {
    public String shareThumbnail;
    public List<NewsListBean> topicList;
    /**
     * Starts empty rather than null, so addTitle works on a fresh bean.
     */
    public List<TopicDetailBean> titleList = new ArrayList<>();
    /**
     * False by default, so every channel starts folded with only its title shown.
     */
    private boolean expanded;

    public void addTitle(TopicDetailBean channel) {
        titleList.add(channel);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
