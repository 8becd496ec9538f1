package com.android.jsbcmasterapp.listener;

/**
 * Result of a request: the code, the server's message and the parsed data (null on failure).
 */
public interface OnHttpRequestListener<T> {
    /**
     * HomBiz.get passes 0 with data and -1 without; postForCode passes the server's own code.
     */
    void onResult(int code, String message, T data);
}
