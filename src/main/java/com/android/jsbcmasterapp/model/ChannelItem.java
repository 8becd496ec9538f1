/*
 * Navigation channel record that HomBiz.obtainWelcomeNavs parses from JSON and saves to the
 * channel database. Gson matches fields to JSON keys by their exact names, so NodeType keeps its
 * capital letter.
 */
package com.android.jsbcmasterapp.model;

/**
 * A channel (node) as the start-up navigation lists it.
 */
public class ChannelItem extends BaseBean {
    public long id;
    public long articleId;
    public int articleType;
    public int NodeType;
    public boolean isHideSearch;
    public double ratio;
    /** Items per row (0 means 4). */
    public int buttonRowCount;
    /** Number of rows (0 means 2). */
    public int buttonColumnCount;
    public int index;
    public String extraId;
    public String moduleName;
    public String value;

    public ChannelItem() {
    }

    /**
     * Passes the shared fields to the five-argument constructor, then sets the search flag and
     * index; every other field keeps its default of 0, false or null.
     */
    public ChannelItem(boolean isHideSearch, int NodeType, long id, double ratio, int buttonRowCount, int buttonColumnCount, int index) {
        this(NodeType, id, ratio, buttonRowCount, buttonColumnCount);
        this.isHideSearch = isHideSearch;
        this.index = index;
    }

    public ChannelItem(int NodeType, long id, double ratio, int buttonRowCount, int buttonColumnCount) {
        this.NodeType = NodeType;
        this.id = id;
        this.ratio = ratio;
        this.buttonRowCount = buttonRowCount;
        this.buttonColumnCount = buttonColumnCount;
    }

    /**
     * obtainWelcomeNavs collects these values into the valueList it passes to its listener.
     */
    public String getValue() {
        return value;
    }
}
