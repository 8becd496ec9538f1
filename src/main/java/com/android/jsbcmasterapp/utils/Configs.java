package com.android.jsbcmasterapp.utils;

import android.Manifest;

public class Configs {
    public static final String[] PERMESSION_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMESSION_READ_PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMESSION_ARR = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /** Writable folder for temporary files, without a trailing slash; set by the application. */
    public static String DEFAULT_TEMP_FOLDER;
}
