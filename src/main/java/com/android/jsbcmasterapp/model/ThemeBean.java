package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * Theme: per-tab icon addresses, by tab index.
 */
public class ThemeBean extends BaseBean {
    public List<String> selectArray;
    public List<String> unselectArray;
}
