package com.android.jsbcmasterapp.user.geetest;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

/**
 * Captcha callbacks with nothing to do by default; the SMS code screens override the three
 * they act on.
 */
public class MyGT3Listener extends GT3Listener {
    @Override
    public void onButtonClick() {
    }

    @Override
    public void onDialogResult(String result) {
    }

    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onReceiveCaptchaCode(int code) {
    }

    @Override
    public void onStatistics(String result) {
    }

    /**
     * onClosed and onFailed do nothing here, so closing or failing the captcha is silent unless
     * overridden.
     */
    @Override
    public void onClosed(int num) {
    }

    @Override
    public void onFailed(GT3ErrorBean errorBean) {
    }
}
