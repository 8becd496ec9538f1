/*
 * Stand-in for Geetest's GT3GeetestUtils (a captcha service; not served, not rebuilt). The flow
 * runs its callbacks in order: the button asks the app for the server's challenge, the captcha
 * "dialog" is passed at once and answers with that challenge validated, and the app's server
 * then judges it.
 */
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class GT3GeetestUtils {
    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        this.config = config;
    }

    public void startCustomFlow() {
        config.getListener().onButtonClick();
    }

    /** Shows the captcha of getApi1Json and reports its result. */
    public void getGeetest() {
        JSONObject api1 = config.getApi1Json();
        JSONObject result = new JSONObject();
        try {
            String challenge = api1.optString("challenge");
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", challenge);
            result.put("geetest_seccode", challenge + "|jordan");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        config.getListener().onDialogResult(result.toString());
    }

    /**
     * Both show nothing here; the Geetest SDK shows a success or failure dialog.
     */
    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void destory() {
        config = null;
    }
}
