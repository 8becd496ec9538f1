package com.android.jsbcmasterapp.biz;

/**
 * Settings from the start-up configuration, written by HomBiz.applyConfig.
 */
public class SystemBiz {
    /** Number of guide pages from the start-up configuration; 0 means no guide. */
    public static int AndroidStartUpCount;
}
