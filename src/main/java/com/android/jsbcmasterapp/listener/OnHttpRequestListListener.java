package com.android.jsbcmasterapp.listener;

import java.util.ArrayList;

/**
 * Result of a list request: the code, the server's message and the items (null on failure).
 */
public interface OnHttpRequestListListener<T> {
    /**
     * Through HomBiz the code is 0 with items and -1 without.
     */
    void onResult(int code, String msg, ArrayList<T> data);
}
