package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * Theme: per-tab icon addresses by tab index, and the colours of the tab bar and lines.
 */
public class ThemeBean extends BaseBean {
    /**
     * The icon lists index by tab position, so their order must match the tabs.
     */
    public List<String> selectArray;
    public List<String> unselectArray;
    public String bottomColor;
    public String tabTextColor;
    public String sTabTextColor;
    public String lineColor;
    public String bottomBarBg;
}
