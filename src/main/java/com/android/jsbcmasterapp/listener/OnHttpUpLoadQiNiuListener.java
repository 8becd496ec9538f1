package com.android.jsbcmasterapp.listener;

/**
 * Result of a file upload: 200 with the stored file's address, cover and server id; progress
 * from 0 to 1 on the way.
 */
public interface OnHttpUpLoadQiNiuListener<T> {
    void onResult(int statusCode, String fullPath, String savePath, String requestURL, String snapshot, String id);

    /**
     * A fraction, so 0.25 means a quarter sent.
     */
    void onProgress(double progress);
}
