/* Stand-in for Geetest's GT3Listener (a captcha service; not served): the flow's callbacks. */
package com.geetest.sdk;

public abstract class GT3Listener {
    public void onButtonClick() {
    }

    public abstract void onDialogResult(String result);

    public abstract void onSuccess(String result);

    public abstract void onReceiveCaptchaCode(int code);

    public abstract void onStatistics(String result);

    public abstract void onClosed(int num);

    public abstract void onFailed(GT3ErrorBean errorBean);
}
