package com.android.jsbcmasterapp.utils;

/**
 * Empty until assigned; nothing in this class fills WEB_HOST.
 */
public class ConstData {
    /** Base address of the H5 pages, with a trailing slash. */
    public static String WEB_HOST = "";
}
