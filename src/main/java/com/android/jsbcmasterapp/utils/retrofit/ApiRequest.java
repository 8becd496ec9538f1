/*
 * Sends app HTTP calls through one shared Retrofit client and reports each result to an
 * OnResponeListener. init must run first: it builds an OkHttp client that adds client and version
 * headers, and creates the ApiService that every request method uses. GET and JSON POST calls
 * first pass through TokenUtils' expiry check. They then sign the URL through getUrl using the
 * shared clock offset, and send a bearer token. MyCallBack turns each response into a listener
 * call and updates the clock offset from the server's timestamp headers. The get and post wrappers
 * retry once after a 401 (refreshed token) or a 403 (corrected time).
 */
package com.android.jsbcmasterapp.utils.retrofit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.utils.AppReportUtils;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.config.SSLSocketClient;
import com.android.jsbcmasterapp.utils.retrofit.token.TokenUtils;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiRequest {

    /**
     * Stays null until init runs; the GET and POST senders then send nothing and never call their
     * listener.
     */
    private ApiService service;
    private Context context;
    private Retrofit retrofit;

    /**
     * Seconds the server clock is ahead of this device, passed to every signed URL; e.g. server
     * header 1000100 against local 1000000 gives 100.
     */
    public static int timeStampExtra;

    /**
     * Holder class, so the JVM builds the single instance on first access, and class
     * initialisation makes that thread-safe.
     */
    private static final class ApiRequestInstance {
        private static final ApiRequest instance = new ApiRequest();
    }

    public static ApiRequest getInstace() {
        return ApiRequestInstance.instance;
    }

    /**
     * Must be called once before any request, because upload and the request senders read the
     * context and service stored here.
     */
    public void init(final Context context, String url) {
        this.context = context;
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        try {
            // Lets the optional doraemonkit module add its interceptor by reflection; any
            // exception is caught and printed, so the client is still built without it, even when
            // that module entry is absent.
            AppReportUtils.modelInit(context, ModuleConfig.modulesMap.get("doraemonkit").modelName, "initInterceptor", new Class[]{OkHttpClient.Builder.class}, new Object[]{okBuilder});
        } catch (Exception e) {
            e.printStackTrace();
        }
        okBuilder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(context)).hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        //添加一个拦截器，用于捕获所有请求
        Interceptor httpInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Runs for every request, including uploads, so each one carries the client type
                // and the current versionName.
                Request originalRequest = chain.request();
                Request.Builder requestBuilder = originalRequest.newBuilder();
                Request request = requestBuilder
                        .addHeader("client", "android")
                        .addHeader("App-Version", obtainCurrentVersion(context))
                        .build();
                return chain.proceed(request);

            }
        };
        okBuilder.addInterceptor(httpInterceptor);
        // Only the connect and read timeouts are set; write keeps OkHttp's default.
        okBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);

        // The scalars converter makes every ApiService response body a plain String, as MyCallBack
        // expects.
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(okBuilder.build())
                .build();
        service = retrofit.create(ApiService.class);
    }


    /**
     * 获取当前版本的版本号
     *
     * @param context
     * @return
     */
    public static String obtainCurrentVersion(Context context) {
        // Returns null for a null context or when the package lookup fails.
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            String version = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return version;
        }
        return null;
    }

    /**
     * When signing is off the URL is sent unchanged; a POST also passes its JSON body to
     * AntiTheftUtils.transform along with the offset.
     */
    private String getUrl(String url, JSONObject json, boolean isHttpsEncrypt) {
        if (isHttpsEncrypt) {
            if (json == null) {
                return AntiTheftUtils.transform(url, timeStampExtra);
            } else {
                return AntiTheftUtils.transform(url, json, timeStampExtra);
            }
        }
        return url;
    }

    /**
     * Reads the stored "token" value, empty by default, so with no login the header is just
     * "Bearer ".
     */
    private String getToken(Context context) {
        String token = Utils.obtainData(context, "token", "");
        token = "Bearer " + Utils.obtainData(context, "token", "");
        return token;
    }

    public void getCall(Context context, String url, OnResponeListener listener) {
        getCall(context, url, true, listener);
    }

    public void getCall(Context context, String url, boolean isHttpsEncrypt, OnResponeListener listener) {
        getCall(context, url, isHttpsEncrypt, true, listener);
    }

    /**
     * First lets TokenUtils check or renew the token, then sends. It reaches onResult either
     * directly or through update when TokenUtils notifies its observers.
     */
    public void getCall(final Context context, final String url, final boolean isHttpsEncrypt, final boolean needcheckIsExpire, final OnResponeListener listener) {
        TokenUtils.getInstance().checkExpireAndRequest(context, needcheckIsExpire, new TokenUtils.OnTokenListener() {
            @Override
            public void onResult(int code, String message, Object data) {
                requestGetCall(context, url, isHttpsEncrypt, new OnResponeListener() {
                    @Override
                    public void onFailure(int code, final String msg) {
                        // The refreshed-token retry goes straight to the caller's listener, so a
                        // second 401 is reported rather than retried again.
                        if (401 == code) {//处理接口返回401
                            TokenUtils.getInstance().reGetToken(context, new TokenUtils.OnTokenListener() {
                                @Override
                                public void onResult(int code, String msg, Object data) {
                                    requestGetCall(context, url, isHttpsEncrypt, listener);
                                }

                                @Override
                                public void update(Observable o, Object arg) {
                                    // Unregisters before continuing, so a later notification
                                    // cannot send the same request twice.
                                    TokenUtils.getInstance().deleteObserver(this);
                                    onResult(0, null, null);
                                }
                            });
                        } else if (403 == code) {//域名时间不同步
                            // sent once more, signed with the corrected time
                            requestGetCall(context, url, isHttpsEncrypt, listener);
                        } else {
                            // Any failure other than 401 or 403 goes to the caller unchanged.
                            listener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String bodyStr) {
                        listener.onSuccess(code, bodyStr);
                    }
                });
            }

            @Override
            public void update(Observable o, Object arg) {
                TokenUtils.getInstance().deleteObserver(this);
                onResult(0, null, null);
            }
        });
    }

    /**
     * The log key for a GET is the unsigned URL.
     */
    private void requestGetCall(Context context, String url, boolean isHttpsEncrypt, OnResponeListener listener) {
        if (service != null) {
            service.getCall(getUrl(url, null, isHttpsEncrypt), getToken(context)).enqueue(new MyCallBack(url, listener));
        }
    }

    public void postJsonCall(final Context context, final String url, final JSONObject json, final boolean isHttpsEncrypt, OnResponeListener listener) {
        postJsonCall(context, url, json, isHttpsEncrypt, true, null, listener);
    }

    /**
     * Same flow as getCall. An explicit token, when accepted, replaces the stored one for the
     * first try and for each retry.
     */
    public void postJsonCall(final Context context, final String url, final JSONObject json, final boolean isHttpsEncrypt, final boolean needcheckIsExpire, final String token, final OnResponeListener listener) {
        TokenUtils.getInstance().checkExpireAndRequest(context, needcheckIsExpire, new TokenUtils.OnTokenListener() {
            @Override
            public void onResult(int code, String message, Object data) {
                requestPostJsonCall(context, url, json, isHttpsEncrypt, token, new OnResponeListener() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (401 == code) {//处理接口返回401
                            TokenUtils.getInstance().reGetToken(context, new TokenUtils.OnTokenListener() {
                                @Override
                                public void onResult(int code, String msg, Object data) {
                                    requestPostJsonCall(context, url, json, isHttpsEncrypt, token, listener);
                                }

                                @Override
                                public void update(Observable o, Object arg) {
                                    TokenUtils.getInstance().deleteObserver(this);
                                    onResult(0, null, null);
                                }
                            });
                        } else if (403 == code) {//域名时间不同步
                            // sent once more, signed with the corrected time
                            requestPostJsonCall(context, url, json, isHttpsEncrypt, token, listener);
                        } else {
                            listener.onFailure(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(int code, String bodyStr) {
                        listener.onSuccess(code, bodyStr);
                    }
                });
            }

            @Override
            public void update(Observable o, Object arg) {
                TokenUtils.getInstance().deleteObserver(this);
                onResult(0, null, null);
            }
        });
    }

    public void requestPostJsonCall(final Context context, final String url, final JSONObject json, final boolean isHttpsEncrypt, final String token, OnResponeListener listener) {
        if (service != null) {
            // json must not be null: its text is both the body and part of the log key.
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
            String sToken;
            // A token that passes JsonUtils.checkStringIsNull is used with the Bearer prefix;
            // otherwise the stored token is used.
            if (JsonUtils.checkStringIsNull(token)) {
                sToken = "Bearer " + token;
            } else {
                sToken = getToken(context);
            }
            service.postJsonCall(getUrl(url, json, isHttpsEncrypt), body, sToken).enqueue(new MyCallBack(url + "****" + json.toString(), listener));
        }
    }

    /**
     * 上传文件
     *
     * @param url
     * @param path
     */
    public void upload(String url, String path, OnResponeListener listener) {
        // Skips the service null check and token expiry, and never retries, so init must already
        // have run.
        File file = new File(path);

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part vFile = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        service.upload(url, vFile, getToken(context)).enqueue(new MyCallBack(url, listener));
    }

    /**
     * 上传文件
     *
     * @param url
     */
    public void upload(String url, File file, OnResponeListener listener) {
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part vFile = MultipartBody.Part.createFormData("file", file.getName(), fileBody);

        service.upload(url, vFile, getToken(context)).enqueue(new MyCallBack(url, listener));

    }

    /**
     * onSuccess gets 0 for HTTP 200, the raw status for most others (e.g. 500), and -1 with a null
     * body when the call itself fails. onFailure only gets 401, or 403 with a timestamp header.
     */
    public interface OnResponeListener {
        void onSuccess(int code, String bodyStr);

        void onFailure(int code, String msg);
    }

    /**
     * retrofit的callbackd的封装
     */
    private class MyCallBack implements Callback<String> {
        OnResponeListener listener;
        String url;

        public MyCallBack(String url, OnResponeListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onResponse(Call<String> call, final retrofit2.Response<String> response) {
            Headers headers;
            String timestampExpired = null;
            int ts = 0;
            // Header names are compared in lower case, so the server's capitalisation does not
            // matter.
            if ((headers = response.raw().headers()) != null && headers.size() > 0) {
                for (int i = 0; i < headers.size(); i++) {
                    String name = headers.name(i);// 获得收到的相应字符头
                    if (JsonUtils.checkStringIsNull(name)) {
                        if (name.toLowerCase().equals("x-checksigntimestampexpired")) {
                            timestampExpired = headers.get(name);
                        }
                        if (name.toLowerCase().equals("x-checksigntimestamp")) {
                            ts = Integer.parseInt(headers.get(name));
                        }
                    }
                }

                if ("1".equals(timestampExpired)) {
                    // Server header 1700000100 at local time 1700000000 s gives offset 100 and
                    // serverTimeDiff 100000 ms.
                    ApiRequest.timeStampExtra = ts - (int) (System.currentTimeMillis() / 1000);
                    BaseApplication.serverTimeDiff = ApiRequest.timeStampExtra * 1000;
                    // A copy of this call would carry the old signature; the 403 below makes the
                    // caller sign it again.
                }
            }
            // In debug mode the log write below uses the context saved by init, so debug logging
            // also needs init.
            int code = response.code();
            if (AppSettingConfig.DEBUGMODE) {
                String log = url + "\n" + response.code() + "\n";
                Utils.saveLog(context, context.getPackageName() + "_log", log);
            }
            //code=500报500错误
            if (listener != null) {
                if (401 == code) {
                    listener.onFailure(code, response.body());
                } else if (403 == code) {
                    // ts stays 0 when no numeric timestamp header came back. Such a 403 is
                    // reported as onSuccess(403, body), so the get and post wrappers do not retry
                    // it.
                    if (ts == 0) {
                        listener.onSuccess(code, response.body());
                    } else {
                        listener.onFailure(code, response.body());
                    }
                } else if (200 == code) {
                    listener.onSuccess(0, response.body());
                } else {
                    listener.onSuccess(code, response.body());
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            if (listener != null) {
                // Network or conversion errors reach the listener through onSuccess, never
                // onFailure, so callers must check for code -1.
                listener.onSuccess(-1, null);
            }
        }
    }
}
