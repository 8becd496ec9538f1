package com.android.jsbcmasterapp.model;

import java.util.List;

/**
 * A module of the build or a bottom tab; the module configuration holds lists of both.
 */
public class ModuleBean extends BaseBean {
    /**
     * modules and tabs hold further ModuleBeans, so the configuration is a tree.
     */
    public List<ModuleBean> modules;
    public List<ModuleBean> tabs;
    public String moduleName;
    public String modelName;
    /** Fragment class shown for the module. */
    public String vcClassName;
    public String title;
    public int nodeType;
    public int defaultSelect;
    public Extend extend;
    public String style;
    public String tabIcon;

    public static class Extend extends BaseBean {
        /**
         * Kept as a string.
         */
        public String globalId;
    }

    public String getStyle() {
        // A missing style reads as "default".
        return style == null ? "default" : style;
    }

    public String getTabIcon() {
        return tabIcon;
    }
}
