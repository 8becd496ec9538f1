/*
 * Wraps three GET requests for subscription data and turns their JSON into beans. Each method
 * builds its URL from a Urls base, calls ApiRequest.getCall, parses the body on success and passes
 * the result to the listener with code 0. A transport failure and any exception while parsing both
 * reach the listener as code -1 with null data. One shared instance is reached through
 * getInstance, and one Gson instance parses navInfo.
 */
package com.android.jsbcmasterapp.subscription;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.subscription.model.NavInfoBean;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalMatrixBiz {
    /**
     * Shared parser that turns the navInfo JSON string into a NavInfoBean.
     */
    public static Gson gson = new Gson();

    /**
     * The holder class creates the single instance on the first call, using the JVM's lazy and
     * thread-safe class initialisation.
     */
    public static LocalMatrixBiz getInstance() {
        return LocalMatrixBizInstance.instance;
    }

    private static class LocalMatrixBizInstance {
        private static LocalMatrixBiz instance = new LocalMatrixBiz();
    }

    /**
     * 获取发布详情
     */
    public void obtainMatrixDetail(Context context, String id, int i, final OnHttpRequestListener<LocalMatrixBean> listener) {
        String url = Urls.PUBLISHDETAIL + id;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The listener may be null. A failure is reported as code -1 with a null message
                // and null data.
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    // "data" must be an object; getJSONObject throws when it is missing, and the
                    // catch then reports a failure.
                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                    LocalMatrixBean localMatrixBean = new LocalMatrixBean();
                    // The bean's publishId is filled from the JSON key "publisherId".
                    localMatrixBean.publishId = JsonUtils.validStringIsNull(jsonObject, "publisherId");
                    localMatrixBean.backgroundImage = JsonUtils.validStringIsNull(jsonObject, "backgroundImage");
                    localMatrixBean.count = JsonUtils.validStringIsNull(jsonObject, "count");
                    localMatrixBean.introduction = JsonUtils.validStringIsNull(jsonObject, "introduction");
                    localMatrixBean.photo = JsonUtils.validStringIsNull(jsonObject, "photo");
                    localMatrixBean.href = JsonUtils.validStringIsNull(jsonObject, "href");
                    localMatrixBean.title = JsonUtils.validStringIsNull(jsonObject, "title");
                    localMatrixBean.summary = JsonUtils.validStringIsNull(jsonObject, "summary");
                    localMatrixBean.isSubscribe = JsonUtils.validIntIsNull(jsonObject, "isSubscribe");
                    // navInfo is read as a string first and then parsed by Gson into a
                    // NavInfoBean.
                    localMatrixBean.navInfo = gson.fromJson(JsonUtils.validStringIsNull(jsonObject, "navInfo"), NavInfoBean.class);
                    if (listener != null)
                        listener.onResult(0, null, localMatrixBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Sending parse errors to onFailure gives the listener the same -1/null result
                    // as a failed request; the 0 passed here is not forwarded.
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 获取所有分类和订阅号
     */
    public void obtainSubList(Context context, final OnHttpRequestListListener<PublishChannelBean> listener) {
        String url = Urls.ALLPUBLISHERLIST;
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optJSONArray returns null when "data" is missing or is not an array, which
                    // gives an empty list with code 0, unlike the detail request.
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    ArrayList<PublishChannelBean> publishChannelBeans = new ArrayList<PublishChannelBean>();
                    if (jsonArray != null)
                        for (int j = 0; j < jsonArray.length(); j++) {
                            PublishChannelBean publishChannelBean = new PublishChannelBean();
                            JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                            publishChannelBean.categoryId = JsonUtils.validStringIsNull(jsonObject1, "categoryId");
                            publishChannelBean.title = JsonUtils.validStringIsNull(jsonObject1, "title");
                            // A category without an itemLists array keeps itemLists unassigned;
                            // AllSubScriptionFragment checks it for null before using it.
                            JSONArray jsonArray1 = jsonObject1.optJSONArray("itemLists");
                            if (jsonArray1 != null) {
                                publishChannelBean.itemLists = new ArrayList<PubLishBean>();
                                for (int m = 0; m < jsonArray1.length(); m++) {
                                    JSONObject jsonObject2 = jsonArray1.optJSONObject(m);
                                    PubLishBean pubLishBean = new PubLishBean();
                                    pubLishBean.publisherId = JsonUtils.validStringIsNull(jsonObject2, "publisherId");
                                    pubLishBean.title = JsonUtils.validStringIsNull(jsonObject2, "title");
                                    pubLishBean.photo = JsonUtils.validStringIsNull(jsonObject2, "photo");
                                    pubLishBean.categoryId = JsonUtils.validStringIsNull(jsonObject2, "categoryId");
                                    pubLishBean.summary = JsonUtils.validStringIsNull(jsonObject2, "summary");
                                    pubLishBean.isSubscribe = JsonUtils.validIntIsNull(jsonObject2, "isSubscribe");
                                    publishChannelBean.itemLists.add(pubLishBean);
                                }
                            }
                            publishChannelBeans.add(publishChannelBean);
                        }
                    if (listener != null)
                        listener.onResult(0, null, publishChannelBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 搜索
     */
    public void obtainPulishSearch(Context context, String keyword, final OnHttpRequestListListener<PubLishBean> listener) {
        // The keyword is URL-encoded, so spaces, reserved and Chinese characters stay one term.
        String url = Urls.PUBLISHSEARCH + Uri.encode(keyword);
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null)
                    listener.onResult(-1, null, null);
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Unlike obtainSubList, getJSONArray throws when "data" is missing or is not
                    // an array, so that case is reported as failure (-1), not as an empty list.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    ArrayList<PubLishBean> pubLishBeans = new ArrayList<PubLishBean>();
                    if (jsonArray != null) {
                        // The array length is read once, before the loop.
                        int size = jsonArray.length();
                        for (int j = 0; j < size; j++) {
                            PubLishBean pubLishBean = new PubLishBean();
                            JSONObject jsonObject2 = jsonArray.optJSONObject(j);
                            pubLishBean.publisherId = JsonUtils.validStringIsNull(jsonObject2, "publisherId");
                            pubLishBean.title = JsonUtils.validStringIsNull(jsonObject2, "title");
                            pubLishBean.photo = JsonUtils.validStringIsNull(jsonObject2, "photo");
                            pubLishBean.categoryId = JsonUtils.validStringIsNull(jsonObject2, "categoryId");
                            pubLishBean.summary = JsonUtils.validStringIsNull(jsonObject2, "summary");
                            pubLishBean.isSubscribe = JsonUtils.validIntIsNull(jsonObject2, "isSubscribe");
                            pubLishBeans.add(pubLishBean);
                        }
                    }
                    if (listener != null)
                        listener.onResult(0, null, pubLishBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

}
