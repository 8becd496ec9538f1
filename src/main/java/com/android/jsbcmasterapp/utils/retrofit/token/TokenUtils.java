/*
 * Keeps the app's access and refresh tokens in local storage and renews them through the auth
 * server. checkExpireAndRequest reads the stored expiry and, when the access token is expired or
 * close to it, picks one of two calls: a refresh call if the refresh token is still valid,
 * otherwise a full re-login from stored credentials. Both paths share one isRequesting flag on the
 * singleton, so callers are registered as observers and only the first one starts a request. When
 * that request finishes, every registered observer gets the result code as a string. parseToken
 * reads the JWT payloads from the response and stores token, expiry, uid and role.
 */
package com.android.jsbcmasterapp.utils.retrofit.token;

import android.content.Context;
import android.text.TextUtils;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Observable so one pending token request can pass its result code to every waiting
 * OnTokenListener.
 */
public class TokenUtils extends Observable {

    /**
     * The instance is created on first call through the holder class at the bottom, which the
     * class loader initializes exactly once.
     */
    public static TokenUtils getInstance() {
        return TokenUtilsInstance.instance;
    }

    /**
     * True while a refresh or re-login request is in flight, and cleared when its HTTP callback
     * reports; both paths share it, so only one token request runs at a time.
     */
    boolean isRequesting;

    public void notifyObserver(String tag) {
        // setChanged is required first, otherwise Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers(tag);
    }

    /**
     * Margin in milliseconds (one minute) before expiry inside which a token already counts as due
     * for renewal.
     */
    public static final int CHECK_TOKEN_TIME = 60 * 1000;

    /**
     * 刷新或者更新token
     */
    public boolean checkExpireAndRequest(Context context, boolean isTokenExpire, OnTokenListener listener) {
        // Returns true only when a renewal was started, and the listener then hears back through
        // update() with the code, not through onResult; when no renewal is needed, onResult(0,
        // null, null) is called at once and false is returned.
        if (isTokenExpire) {
            long token_expire = Utils.obtainLongData(context, "token_expire", 0);
            int checkIsExpire = TokenUtils.checkIsExpire(token_expire);
            // -1 (expired, or never stored since the default is 0) and 0 (under a minute left)
            // both renew the token; only 1 skips renewal.
            if (-1 == checkIsExpire) {
                checkRefreshExpire(context, listener);
                return true;
            } else if (0 == checkIsExpire) {
                checkRefreshExpire(context, listener);
                return true;
            } else {
                listener.onResult(0, null, null);
            }
        } else {
            listener.onResult(0, null, null);
        }
        return false;
    }

    private void checkRefreshExpire(Context context, OnTokenListener listener) {
        long refresh_token_expire = Utils.obtainLongData(context, "token_refresh_expire", 0);
        int checkIsExpire1 = TokenUtils.checkIsExpire(refresh_token_expire);
        // A refresh is tried only if the refresh token has more than a minute left; otherwise the
        // stored credentials are used to log in again.
        if (1 == checkIsExpire1) {
            refreshToken(context, listener);
        } else {
            reGetToken(context, listener);
        }
    }

    public void refreshToken(Context context, OnTokenListener listener) {
        // The listener is registered before the in-flight check so that a caller arriving during a
        // running request still gets that request's result; Observable does not add the same
        // observer twice.
        addObserver(listener);
        if (isRequesting) {
            return;
        } else {
            isRequesting = true;
        }
        refreshToken(context, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String data, String extra) {
                // The flag is reset before notifying, so an observer can start a new request from
                // its update callback.
                isRequesting = false;
                TokenUtils.this.notifyObserver(String.valueOf(code));
            }
        });
    }

    public void reGetToken(Context context, OnTokenListener listener) {
        addObserver(listener);
        if (isRequesting) {
            return;
        } else {
            isRequesting = true;
        }
        reGetToken(context, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String data, String extra) {
                isRequesting = false;
                TokenUtils.this.notifyObserver(String.valueOf(code));
            }
        });
    }

    /**
     * Callers get onResult when no renewal is needed, and update(observable, codeString) when a
     * renewal finishes; "0" means the new tokens were stored.
     */
    public interface OnTokenListener extends Observer {
        void onResult(int code, String data, Object extra);

        @Override
        void update(Observable observable, Object arg);
    }

    /**
     * Compares against the device clock shifted by serverTimeDiff: with exp 90000 ms ahead of that
     * time the result is 1, with 30000 ms ahead it is 0, and an exp already passed or an exp of 0
     * gives -1.
     */
    public static int checkIsExpire(long exp) {
        if (exp > 0) {
            exp = exp - (System.currentTimeMillis() + BaseApplication.serverTimeDiff);
            if (exp > CHECK_TOKEN_TIME) {
                return 1;
            } else if (exp > 0 && exp <= CHECK_TOKEN_TIME) {
                return 0;
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Logs in again with the credentials saved earlier; platform defaults to 5 when none is
     * stored, and for 5 authToken sends the device id instead of the phone.
     */
    public void reGetToken(Context context, final OnHttpRequestListener<String> listener) {
        String phone = Utils.obtainData(context, "phone", null);
        String pwd = Utils.obtainData(context, "password", null);
        int platform = Utils.obtainIntData(context, "platform", 5);
        String pushId = Utils.obtainData(context, "appId", null);
        authToken(context, platform, phone, pwd, BaseApplication.imei, pushId, listener);
    }

    public void authToken(final Context context, final int platform, String account,
                          String pwd, String imei, String pushId, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            UUID uuid = UUID.randomUUID();
            // Without a device id, a random UUID is sent as uuid and, for platform 5, as
            // credentials.
            if (TextUtils.isEmpty(imei)) {
                imei = uuid.toString();
            }
            jsonObject.put("platform", platform);
            jsonObject.put("credentials", 5 == platform ? imei : account);
            jsonObject.put("password", pwd);
            jsonObject.put("uuid", imei);
            jsonObject.put("appId", pushId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A successful response goes to parseToken with this platform so it is saved; a parse
        // error is reported through onFailure as code -1.
        ApiRequest.getInstace().postJsonCall(context, Urls.AUTH_TOKEN, jsonObject, true, false, null, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(code, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    int responseCode = parseToken(context, response, platform);
                    if (listener != null)
                        listener.onResult(responseCode, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }


    public void refreshToken(final Context context, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", "a");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Authenticates with the stored refresh token passed to postJsonCall; parseToken gets
        // platform -1 so the stored platform is kept.
        ApiRequest.getInstace().postJsonCall(context, Urls.REFRESH_TOKEN, jsonObject, true, false, Utils.obtainData(context, "refresh_token", null), new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int code, String msg) {
                if (listener != null)
                    listener.onResult(code, null, null);
            }

            @Override
            public void onSuccess(int code, String response) {
                try {
                    int responseCode = parseToken(context, response, -1);
                    if (listener != null)
                        listener.onResult(responseCode, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Returns 0 after storing both tokens when the server code is 200, and otherwise returns the
     * server's code unchanged; a malformed body or token throws to the caller.
     */
    public int parseToken(Context context, String response, int platform) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        int code = JsonUtils.validIntIsNull(jsonObject, "code");
        if (200 == code) {
            TokenBean accessToken = parseToken(jsonObject, "accessToken");
            TokenBean refreshToken = parseToken(jsonObject, "refreshToken");
            // A guest token first wipes all stored user data, including name, photo and platform,
            // and then the new guest tokens are written.
            if ("guest".equals(accessToken.role)) {
                clearToken(context);
            }
            Utils.saveData(context, "token", accessToken.token);
            Utils.saveLongData(context, "token_expire", accessToken.exp);
            Utils.saveData(context, "uid", accessToken.uid);
            Utils.saveData(context, "role", accessToken.role);

            Utils.saveData(context, "refresh_token", refreshToken.token);
            Utils.saveLongData(context, "token_refresh_expire", refreshToken.exp);
            // -1 means the platform is unknown (token refresh), so keep the stored one
            if (-1 != platform) {
                Utils.saveIntData(context, "platform", platform);
            }
        }
        return ((200 == code) ? 0 : code);
    }

    private TokenBean parseToken(JSONObject jsonObject, String tokenKey) throws JSONException {
        TokenBean tokenBean = new TokenBean();
        tokenBean.token = JsonUtils.validStringIsNull(jsonObject.getJSONObject("data"), tokenKey);
        // Takes the middle (payload) segment of the JWT and parses its decoded text as JSON; a
        // token without a '.' throws an ArrayIndexOutOfBoundsException, which the callers' catch
        // turns into code -1.
        String jwtText = Utils.getUidFromBase64(tokenBean.token.split("\\.")[1]);
        JSONObject jwt = new JSONObject(jwtText);
        tokenBean.role = JsonUtils.validStringIsNull(jwt, "http://schemas.microsoft.com/ws/2008/06/identity/claims/role");
        // exp comes in seconds and is turned into milliseconds to match System.currentTimeMillis
        // in checkIsExpire, e.g. 120 becomes 120000.
        tokenBean.exp = JsonUtils.validLongIsNull(jwt, "exp") * 1000L;
        tokenBean.uid = JsonUtils.validStringIsNull(jwt, "uid");
        return tokenBean;
    }

    /**
     * The expiry values are reset to 0, which checkIsExpire reads as expired, so the next check
     * falls through to a full re-login.
     */
    public void clearToken(Context context) {
        Utils.saveData(context, "token", null);
        Utils.saveData(context, "uid", null);
        Utils.saveData(context, "role", null);
        Utils.saveLongData(context, "token_expire", 0L);
        Utils.saveData(context, "refresh_token", null);
        Utils.saveLongData(context, "token_refresh_expire", 0L);
        Utils.saveData(context, "platform", null);
        Utils.saveData(context, "username", null);
        Utils.saveData(context, "user_photo", null);
    }

    private static final class TokenUtilsInstance {
        private static final TokenUtils instance = new TokenUtils();
    }
}
