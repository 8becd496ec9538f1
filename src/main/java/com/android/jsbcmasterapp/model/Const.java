/*
 * Shared constants: file paths under external storage, preference keys, permission request codes
 * with their matching permission arrays, bundle keys, and board layout names with their numeric
 * codes.
 */
package com.android.jsbcmasterapp.model;

import android.Manifest;
import android.os.Environment;

public class Const {

    /**
     * Evaluated once when the class loads, so the storage path is fixed for the life of the
     * process; the images and temp folders below are built from it.
     */
    public static final String APP_FILE_ROOT = Environment.getExternalStorageDirectory() + "/jstvmaster";
    public static final String APP_IMAGES = APP_FILE_ROOT + "/images";
    public static final String APP_TEMP = APP_FILE_ROOT + "/temp";


    public static final String SET_NOPIC = "nopic";
    public static final String SET_REMIND = "video_remind";

    /**
     * Each request code is paired with the array below it when permissions are requested, so the
     * result callback can tell which request returned.
     */
    public static final int PERMESSION_REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 101;
    public static final String[] PERMESSION_WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final int PERMESSION_REQUEST_CODE_CAMERA = 103;
    public static final String[] PERMESSION_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };
    public static final String TEXTPROGRESS = "textprogress";
    public static final String START_IMAGE_INDEX = "start_image_index";
    public static final String NAVUPDATETIME = "nav_update_time";

    public static final String LIST = "JSBCBoardTypeList";

    /**
     * Each board type string has a paired int code: list is 1, flow is 2 and grid is 3.
     */
    public static final int LISTTYPE = 1;
    public static final String FLOW = "JSBCBoardTypeFlow";
    public static final int FLOWTYPE = 2;
    public static final String GRID = "JSBCBoardTypeGrid";
    public static final int GRIDTYPE = 3;
    /**
     * 政策类型
     */
    public static final String POLICY = "JSBCBoardTypePolicy";

    public static final int FOURTYPE = 4;

    /**
     * 五个类型的
     */
    public static final int FIVETYPE = 5;
}
