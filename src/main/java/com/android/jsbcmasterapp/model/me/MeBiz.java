/*
 * Account operations for the signed-in user, reached through one lazily built shared instance.
 * Each call builds a JSON body or URL, sends it through the shared request helpers and reports a
 * code to the caller's listener. A login that succeeds stores the tokens through TokenUtils, saves
 * the account and the hashed password, then loads the profile into MyApplication.userInfoBean and
 * sends a local broadcast. The login listener is called from the login response itself and does
 * not wait for that profile load. An upload turns the response's data object into the listener's
 * arguments.
 */
package com.android.jsbcmasterapp.model.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;

import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.listener.OnHttpUpLoadQiNiuListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The signed-in user's account and records.
 */
public class MeBiz {

    /**
     * The holder class is initialised on first use, so the instance is built once, when this is
     * first called, under the JVM's class-initialisation locking.
     */
    public static MeBiz getInstance() {
        return MeBizIntence.meBiz;
    }

    public static final class MeBizIntence {
        public static final MeBiz meBiz = new MeBiz();
    }

    /** Deletes records of a type (3 subscriptions) by id; code 200 on success. */
    public void deleteRecord(Context context, int type, List<String> ids, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The shared post helper from HomBiz sends the body and passes the response code to the
        // listener.
        HomBiz.getInstance().postForCode(context, Urls.DELETE_RECORD, json, listener);
    }

    /**
     * Signs in: platform 1 phone, 7 ID card (password hashed), 2 QQ, 3 Wechat, 4 SinaWeibo (the
     * platform's user id, no password). Code 0 once the tokens are stored; the user data then
     * loads and its broadcast follows. Code 305: the account needs a phone, its userId in the
     * message.
     */
    public void login(final Context context, final int platform, final String account, String password, String imei, String appId,
                      String nickname, String icon, String icon2, final OnHttpRequestListener<String> listener) {
        // An empty or null password, as with the third-party platforms, is sent as an empty
        // string. Any other password is sent as its MD5 digest, upper-cased.
        final String hashed = TextUtils.isEmpty(password) ? "" : MD5.Md5(password).toUpperCase();
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("credentials", account);
            json.put("password", hashed);
            json.put("uuid", imei);
            json.put("appId", appId);
            json.put("nickname", nickname);
            json.put("icon", icon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(context, Urls.AUTH_TOKEN, json, true, false, null, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
                try {
                    JSONObject body = new JSONObject(bodyStr);
                    // The result of parseToken becomes the code handed to the caller. Only 0 means
                    // the tokens were stored.
                    int result = TokenUtils.getInstance().parseToken(context, bodyStr, platform);
                    if (result == 0) {
                        // These values are kept only after a successful login, and only the hashed
                        // password is saved.
                        Utils.saveData(context, "phone", account);
                        Utils.saveData(context, "password", hashed);
                        // The profile's result is ignored here: the broadcast is sent whether or
                        // not the profile loaded.
                        getUserInfo(context, new OnHttpRequestListener<UserInfoBean>() {
                            @Override
                            public void onResult(int code, String message, UserInfoBean data) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCASTGETUSERDATA_ACTION));
                            }
                        });
                    }
                    // This runs for every response that parses, with its message. Callers that
                    // need the user data should wait for the broadcast, not for this call.
                    listener.onResult(result, JsonUtils.validStringIsNull(body, "message"), null);
                } catch (Exception e) {
                    // A body that is not JSON, or an exception from parseToken, ends in the
                    // no-network result with code -1.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's own message is replaced by the localized no_net text.
                listener.onResult(-1, context.getString(Res.getStringID("no_net")), null);
            }
        });
    }

    /** Loads the signed-in user into MyApplication.userInfoBean, then calls back. */
    public void getUserInfo(Context context, final OnHttpRequestListener<UserInfoBean> listener) {
        ApiRequest.getInstace().getCall(context, Urls.USER_INFO, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
                UserInfoBean user = null;
                try {
                    // A missing data field or invalid JSON leaves user null and is only logged.
                    user = HomBiz.gson.fromJson(JsonUtils.validStringIsNull(new JSONObject(bodyStr), "data"), UserInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed load keeps whatever user was stored before.
                if (user != null) {
                    MyApplication.userInfoBean = user;
                }
                // Code 0 comes with the parsed user, and -1 with null.
                listener.onResult(user == null ? -1 : 0, null, user);
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(-1, msg, null);
            }
        });
    }

    /**
     * Uploads a local file (fileType 1 image, 2 video, 3 voice) to the file store; 200 with the
     * stored file's address (full and saved path), its cover and its id.
     */
    public void upLoadImageQiNiu(Context context, int fileType, String filePath, String bucket, String folder, String name,
                                 final OnHttpUpLoadQiNiuListener<String> listener) {
        // Only fileType goes into the request URL, as a query parameter. For example, a video
        // gives UPLOAD + "?fileType=2".
        final String url = Urls.UPLOAD + "?fileType=" + fileType;
        ApiRequest.getInstace().upload(url, filePath, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
                try {
                    JSONObject body = new JSONObject(bodyStr);
                    JSONObject data = body.getJSONObject("data");
                    // Progress is reported once, as complete, after the response arrives. No
                    // intermediate progress comes from here.
                    listener.onProgress(1.0);
                    // The code comes from the body. The data object's url fills both the
                    // full-address and saved-path arguments, the request URL follows, then
                    // snapshot as the cover and id.
                    listener.onResult(JsonUtils.validIntIsNull(body, "code"), JsonUtils.validStringIsNull(data, "url"),
                            JsonUtils.validStringIsNull(data, "url"), url, JsonUtils.validStringIsNull(data, "snapshot"), JsonUtils.validStringIsNull(data, "id"));
                } catch (Exception e) {
                    // A body without a data object, or one that is not JSON, is reported as a
                    // failure.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The request URL is still passed back so the caller can tell which upload failed.
                listener.onResult(-1, null, null, url, null, null);
            }
        });
    }
}
