/*
 * Captures everything one SMS code request needs when it is constructed and sends the request once
 * the captcha dialog yields its result. The GT3GeetestUtils passed in is the one whose dialog is
 * switched to the success or failed state.
 */
package com.android.jsbcmasterapp.user.geetest;

import android.content.Context;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.geetest.sdk.GT3GeetestUtils;

/**
 * Sends a solved captcha with the SMS code request; on code 200 the captcha shows success and
 * the listener hears the server's message, else it shows failure and the message is toasted.
 */
public class RequestAPI2 {
    private final MyGT3Listener listener;
    private final Context context;
    private final String userId;
    private final String url;
    private final int success;
    private final String phone;
    private final int type;
    private final MyGT3ConfigBean config;
    private final GT3GeetestUtils utils;

    public RequestAPI2(MyGT3Listener listener, Context context, String userId, String url, int success, String phone, int type,
                       MyGT3ConfigBean config, GT3GeetestUtils utils) {
        this.listener = listener;
        this.context = context;
        this.userId = userId;
        this.url = url;
        this.success = success;
        this.phone = phone;
        this.type = type;
        this.config = config;
        this.utils = utils;
    }

    public void execute(String dialogResult) {
        // The request sends both the first-stage captcha JSON from config.getApi1Json() and
        // dialogResult from the solved dialog, together with userId, url, success, type and phone.
        UserBiz.getInstance().obtainGeetestCode(context, userId, url, success, type, phone, config.getApi1Json(), dialogResult,
                new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int code, String message, String data) {
                        // Only code 200 counts as success; any other code goes to the failure
                        // branch, where the listener is not called.
                        if (code == 200) {
                            utils.showSuccessDialog();
                            // The listener receives the server's message, and the data argument is
                            // not used.
                            listener.onSuccess(message);
                        } else {
                            utils.showFailedDialog();
                            ToastUtils.showShort(context, message);
                        }
                    }
                });
    }
}
