/* Stand-in for Geetest's GT3ConfigBean (a captcha service; not served, not rebuilt): the flow's settings. */
package com.geetest.sdk;

import org.json.JSONObject;

public class GT3ConfigBean {
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public GT3Listener getListener() {
        return listener;
    }

    /** The captcha parameters from the app's server (challenge, gt, success). */
    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }
}
