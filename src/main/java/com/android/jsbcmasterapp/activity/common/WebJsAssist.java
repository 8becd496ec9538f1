/*
 * Lets scripts in a WebView call into the app and get asynchronous answers. Each bridge method
 * parses its argument leniently, so unreadable JSON becomes an empty object, then does its work
 * and hands a result to answer, which posts a call of the named page function to the main thread.
 * The token and upload requests only store the callback name in a field and start a service; the
 * receiver registered in the constructor later delivers the service's broadcast to that stored
 * name. Sharing and closing are posted to the main thread because bridge methods run on a
 * background thread.
 */
package com.android.jsbcmasterapp.activity.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.jsbcmasterapp.service.getWebTokenService;
import com.android.jsbcmasterapp.service.uploadFileService;
import com.android.jsbcmasterapp.utils.JSsdkConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JS bridge of an H5 page, window.jsbcJSSDK. Each method takes one JSON text,
 * {"params": {...}, "callback": "functionName"}, and answers by calling the page's callback with
 * a JSON result; the web token and uploads answer once their services report.
 */
public class WebJsAssist {
    public static final String NAME = "jsbcJSSDK";
    private final Activity activity;
    private final WebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Callback of the latest getWebToken call. A newer call replaces it, so two overlapping token
     * requests are both answered to the newer name.
     */
    private String tokenCallback;
    /**
     * Shared by all three upload methods, in the same way as the token callback.
     */
    private String uploadCallback;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONObject result = new JSONObject();
            try {
                // Any action other than the token action is read as an upload result; the filter
                // admits only these two actions.
                if (getWebTokenService.LOCALGETWEBTOKEN_ACTION.equals(intent.getAction())) {
                    result.put("token", intent.getStringExtra("token"));
                    answer(tokenCallback, result);
                } else {
                    result.put("serverId", intent.getStringExtra("serverId"));
                    result.put("snapshot", intent.getStringExtra("snapshot"));
                    answer(uploadCallback, result);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    public WebJsAssist(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
        IntentFilter filter = new IntentFilter(getWebTokenService.LOCALGETWEBTOKEN_ACTION);
        filter.addAction(uploadFileService.LOCALUPLOAD_ACTION);
        // API 33 added the export flag. NOT_EXPORTED limits the receiver to broadcasts sent from
        // inside this app.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    public void onDestroy() {
        activity.unregisterReceiver(receiver);
    }

    /**
     * A missing or empty callback name gets no answer. The call text is the name followed by the
     * JSON in parentheses, e.g. "cb" with {"result":true} runs cb({"result":true}). It is posted
     * because evaluateJavascript has to run on the main thread.
     */
    private void answer(final String callback, final JSONObject result) {
        if (callback != null && !callback.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(callback + "(" + result + ")", null);
                }
            });
        }
    }

    /**
     * Text that does not parse gives an empty object, so later opt calls yield empty strings, 0 or
     * null instead of throwing.
     */
    private static JSONObject request(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @JavascriptInterface
    public void jsbcJSSDKCanIUse(String json) throws JSONException {
        JSONObject request = request(json);
        JSONObject result = new JSONObject();
        // Without params the apiName passed to JSsdkConfig.canIUse is null; with params but no
        // apiName it is an empty string.
        result.put("result", JSsdkConfig.canIUse(request.optJSONObject("params") == null ? null : request.optJSONObject("params").optString("apiName")));
        answer(request.optString("callback"), result);
    }

    @JavascriptInterface
    public void getWebToken(String json) {
        tokenCallback = request(json).optString("callback");
        activity.startService(new Intent(activity, getWebTokenService.class));
    }

    private void upload(String json, int fileType) {
        JSONObject request = request(json);
        // localId goes on as the file path and isShowProgressTips as an int, 0 when absent. The
        // file type is 1 for images, 2 for video and 3 for voice, as the three callers pass it.
        JSONObject params = request.optJSONObject("params") == null ? new JSONObject() : request.optJSONObject("params");
        uploadCallback = request.optString("callback");
        activity.startService(new Intent(activity, uploadFileService.class).putExtra("filePath", params.optString("localId"))
                .putExtra("fileType", fileType).putExtra("isShowProgressTips", params.optInt("isShowProgressTips")));
    }

    @JavascriptInterface
    public void uploadImage(String json) {
        upload(json, 1);
    }

    @JavascriptInterface
    public void uploadVideo(String json) {
        upload(json, 2);
    }

    @JavascriptInterface
    public void uploadVoice(String json) {
        upload(json, 3);
    }

    /** Shares the page's data (title, desc, link, imgUrl) to a platform, as ShareUtils numbers them. */
    private void share(String json, final int platform) throws JSONException {
        final JSONObject request = request(json);
        final JSONObject params = request.optJSONObject("params") == null ? new JSONObject() : request.optJSONObject("params");
        main.post(new Runnable() {
            @Override
            public void run() {
                new ShareUtils(activity, params.optString("title"), params.optString("desc"), params.optString("imgUrl"), params.optString("link")).shareByPlatFrom(platform);
            }
        });
        // true is answered at once, before the posted share runs, so it only means the share was
        // started.
        JSONObject result = new JSONObject();
        result.put("result", true);
        answer(request.optString("callback"), result);
    }

    @JavascriptInterface
    public void onMenuShareAppMessage(String json) throws JSONException {
        share(json, 0);
    }

    @JavascriptInterface
    public void onMenuShareTimeline(String json) throws JSONException {
        share(json, 1);
    }

    @JavascriptInterface
    public void onMenuShareQQ(String json) throws JSONException {
        share(json, 2);
    }

    @JavascriptInterface
    public void onMenuShareSina(String json) throws JSONException {
        share(json, 3);
    }

    @JavascriptInterface
    public void closePage(String json) {
        // Posted like the share, since bridge calls arrive off the main thread; the argument is
        // not read.
        main.post(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
