/*
 * Wraps the user-area server calls behind one shared instance: the message list and read marks,
 * collections and watch history, feedback, Geetest captcha and SMS code, profile edits, phone
 * binding, registration, password reset, the points-mall URL and identity details. Each method
 * builds a URL or JSON body, hands it to ApiRequest, and in the response callback parses the body
 * with org.json, JsonUtils or the shared Gson before calling the caller's OnHttpRequestListener.
 * Transport failures and parse exceptions both go through the callback's own onFailure, so in
 * either case the listener gets -1, the localized no_net text and null data. showUnreadDot builds
 * on getMessageList and turns its result into a local broadcast.
 */
package com.android.jsbcmasterapp.user;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.MD5;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserBiz {
    /**
     * One Gson shared by every call: getNews reads items through its per-class type adapters, and
     * editUserInfo builds UserInfoBean with it.
     */
    public static Gson gson = new Gson();


    /**
     * Holder class: meBiz is created when this class is first initialized, at the latest on the
     * first getInstance call, and JVM class initialization makes that creation happen once even
     * across threads.
     */
    public static final class UserBizInstance {
        public static final UserBiz meBiz = new UserBiz();
    }

    public static UserBiz getInstance() {
        return UserBizInstance.meBiz;
    }

    /**
     * 获取消息列表
     *
     * @param mContext
     * @param orderIndex 首次使用0，分页 上次结果的最后文章的orderIndex
     * @param type       请求的消息类型
     * @param listener
     */
    public void getMessageList(final Context mContext, long orderIndex, int type, final OnHttpRequestListener<ArrayList<MessageBean>> listener) {
        // The long stored under firstCome, or 0 when nothing was saved, is sent as the timestamp
        // parameter on every page request. Example: orderIndex 0 and type 0 give
        // "?orderindex=0&pagesize=10&type=0&timestamp=" followed by that value.
        final long firstCome = Utils.obtainLongData(mContext, "firstCome", 0);
        String url = Urls.MESSAGE_GET + "?orderindex=" + orderIndex + "&pagesize=10" + "&type=" + type + "&timestamp=" + firstCome;
        ApiRequest.getInstace().getCall(mContext, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // Every transport error, whatever its code, reaches the listener as -1 with the
                // localized no_net text and no list. Parse errors in onSuccess are routed here
                // too, so callers cannot tell the two apart.
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-array data field leaves array null, and the listener still
                    // gets 200 with an empty list, not null.
                    JSONArray array = jsonObject.optJSONArray("data");
                    String mesage = JsonUtils.validStringIsNull(jsonObject, "message");
                    ArrayList<MessageBean> list = new ArrayList<>();
                    if (array != null && array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject1 = array.optJSONObject(i);

                            MessageBean messageBean = new MessageBean();
                            messageBean.messageId = JsonUtils.validLongIsNull(jsonObject1, "messageId");
                            messageBean.createTime = JsonUtils.validLongIsNull(jsonObject1, "createTime");
                            messageBean.messageType = JsonUtils.validIntIsNull(jsonObject1, "messageType");
                            messageBean.title = JsonUtils.validStringIsNull(jsonObject1, "title");
                            messageBean.summary = JsonUtils.validStringIsNull(jsonObject1, "summary");
                            messageBean.globalId = JsonUtils.validLongIsNull(jsonObject1, "globalId");
                            messageBean.articleType = JsonUtils.validIntIsNull(jsonObject1, "articleType");

                            // Messages of type 0 are always reported as read, so they never light
                            // the unread dot in showUnreadDot. Other types take isRead from the
                            // server.
                            if (messageBean.messageType == 0) {
                                messageBean.isRead = 1;
                            } else {
                                messageBean.isRead = JsonUtils.validIntIsNull(jsonObject1, "isRead");
                            }
                            messageBean.extraId = JsonUtils.validStringIsNull(jsonObject1, "extraId");
                            messageBean.orderIndex = JsonUtils.validLongIsNull(jsonObject1, "orderIndex");
                            list.add(messageBean);
                        }
                    }
                    if (listener != null)
                        listener.onResult(200, mesage, list);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while parsing is reported exactly like a network
                    // failure.
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Asks for the first page of messages and tells the unread-message dots (local broadcast 101)
     * whether any of them is unread.
     */
    public void showUnreadDot(final Context mContext) {
        // Only the first page request (orderIndex 0, type 0) is checked, so messages on later
        // pages do not affect the dot.
        getMessageList(mContext, 0, 0, new OnHttpRequestListener<ArrayList<MessageBean>>() {
            @Override
            public void onResult(int code, String msg, ArrayList<MessageBean> list) {
                // getMessageList passes a null list only on failure, so a failed request sends no
                // broadcast and the dot stays as it was.
                if (list == null) {
                    return;
                }
                // Becomes true if at least one message has isRead 0. An empty list broadcasts
                // false, which hides the dot. Example: isRead values 1, 0, 1 give true.
                boolean unread = false;
                for (MessageBean message : list) {
                    unread |= message.isRead == 0;
                }
                // UserFragment's receiver handles INDEX_SHOWCIRCLE by passing isShow to its
                // assist's showCircle.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION)
                        .putExtra("action", LocalBroadcastAction.INDEX_SHOWCIRCLE).putExtra("isShow", unread));
            }
        });
    }

    /**
     * 消息已读
     *
     * @param mContext
     * @param messageId
     * @param listener
     */
    public void messageRead(final Context mContext, long messageId, final OnHttpRequestListener<String> listener) {
        // The message is identified only by the URL path. The body is an empty JSON object.
        JSONObject object = new JSONObject();
        ApiRequest.getInstace().postJsonCall(mContext, Urls.MESSAGE_READ + "/" + messageId, object, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    if (listener != null) {
                        // Code 0 is reported for any reply that parses as JSON, whatever the
                        // server's own code field says.
                        listener.onResult(0, message, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 我的收藏 / 观看历史
     *
     * @param mContext
     * @param type
     * @param orderIndex
     * @param listener
     */
    public void obtainCollectList(final Context mContext, int type, long orderIndex, final OnHttpRequestListener<ArrayList<NewsListBean>> listener) {
        //type=2 观看历史 ，其他为收藏列表
        final String url;
        // Only type 2 selects the history endpoint. Every other value, including 0 and 1, selects
        // the collection list. Both send pageSize 10 and the given orderIndex.
        if (type == 2) {
            //观看历史
            url = Urls.HISTORY_LIST + "?orderIndex=" + orderIndex + "&pageSize=10";
        } else {
            url = Urls.COLLECTION_LIST + "?orderIndex=" + orderIndex + "&pageSize=10";
        }
        ApiRequest.getInstace().getCall(mContext, url, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data is read as a string and re-parsed as an array by getNews. getNews
                    // returns null when the string fails JsonUtils.checkStringIsNull, and the
                    // listener then gets 200 with null instead of an empty list.
                    String temp = JsonUtils.validStringIsNull(jsonObject, "data");
                    ArrayList<NewsListBean> newsLists = getNews(temp);

                    if (newsLists != null && newsLists.size() != 0) {
                        for (NewsListBean bean : newsLists) {
                            // Items with showType 210 are rewritten to 999 before they reach the
                            // listener. All other show types pass through unchanged.
                            if (bean.showType == 210) {
                                //构造一个专题，为全部专题
                                bean.showType = 999;
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onResult(200, "", newsLists);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-object array element or a Gson failure inside getNews ends up here and
                    // is reported as -1 with the no_net text.
                    onFailure(0, null);
                }
            }
        });
    }

    //构造收藏跟历史的数据
    private ArrayList<NewsListBean> getNews(String data) throws Exception {
        // The string is parsed only when checkStringIsNull accepts it; otherwise the caller gets
        // null.
        if (JsonUtils.checkStringIsNull(data)) {
            JSONArray jsonArray = new JSONArray(data);
            int len = jsonArray.length();
            ArrayList<NewsListBean> listBeans = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                String string = jsonArray.getString(i);
                // Elements that fail the same check are skipped, so the result can be shorter than
                // the array. For an element that is present but not an object, getJSONObject
                // throws and the whole list is abandoned.
                if (JsonUtils.checkStringIsNull(string)) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int articleType = JsonUtils.validIntIsNull(jsonObject, "articleType");
                    // articleType picks the concrete bean class, and Gson's adapter for that class
                    // does the parsing, so each item keeps its subtype's own fields. The cast
                    // needs every class TypeUtils returns to extend NewsListBean.
                    Class beanType = TypeUtils.getBean(articleType);
                    NewsListBean news = (NewsListBean) gson.getAdapter(beanType).fromJson(jsonObject.toString());
                    listBeans.add(news);
                }
            }
            return listBeans;
        } else {
            return null;
        }
    }

    /**
     * 意见反馈
     *
     * @param mContext
     * @param content
     * @param photo
     * @param phone
     * @param listener
     */
    public void submitSuggestion(final Context mContext, String content, String photo, String phone, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject jsonObject = new JSONObject();
        // Device model, carrier and OS version are sent along with the user's text. Android's
        // org.json removes a key when its value is put as null, so a null photo is simply absent.
        // phone is added only when it is non-empty.
        try {
            jsonObject.put("phoneType", Utils.getPhoneModel());
            jsonObject.put("carrierService", Utils.getOperators(mContext));
            jsonObject.put("phoneOs", Utils.getSystemVersion());
            jsonObject.put("content", content);
            jsonObject.put("photo", photo);
            if (!TextUtils.isEmpty(phone))
                jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(mContext, Urls.FEED_BACK, jsonObject, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server's code and message go to the listener unchanged, with no data.
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    if (listener != null)
                        listener.onResult(code1, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 极验验证码初始化
     *
     * @param mContext
     * @param userId
     * @param listener
     */
    public void getGeetGet(Context mContext, String userId, final OnHttpRequestListener<GeetBean> listener) {
        final String url;
        url = Urls.GT_INIT + "?userId=" + userId;
        ApiRequest.getInstace().getCall(mContext, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                // The body is parsed only to confirm that it is JSON. The listener receives the
                // raw text as its msg argument and null data, so the caller does its own parsing.
                try {
                    new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                    return;
                }
                if (listener != null) {
                    // ApiRequest's code 0 becomes 200 and any other code becomes -1. Example: code
                    // 0 with a valid body gives onResult(200, body, null).
                    listener.onResult(code == 0 ? 200 : -1, result, null);
                }

            }
        });
    }


    /**
     * 获取验证码
     *
     * @param mContext
     * @param info
     * @param id
     * @param reqType
     * @param phone
     * @param geetData
     * @param geetResult
     * @param listener
     */
    public void obtainGeetestCode(final Context mContext, String info, final String id, int reqType, int type, String phone, JSONObject geetData, String geetResult, final OnHttpRequestListener<String> listener) {
        // The five Geetest values stay null unless geetData is given and geetResult is non-empty.
        // A JSONException while parsing geetResult is logged, and challenge, seccode and validate
        // then stay null.
        String pictureId = null, challenge = null, validate = null, seccode = null, state = null;
        if (geetData != null && !TextUtils.isEmpty(geetResult)) {
            try {
                //得到服务器返回的验证id
                pictureId = JsonUtils.validStringIsNull(geetData, "id");
                state = JsonUtils.validStringIsNull(geetData, "state");
                JSONObject object = new JSONObject(geetResult);
                challenge = JsonUtils.validStringIsNull(object, "geetest_challenge");
                seccode = JsonUtils.validStringIsNull(object, "geetest_seccode");
                validate = JsonUtils.validStringIsNull(object, "geetest_validate");
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        JSONObject geetObj = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // org.json drops the Geetest fields that are still null from geetObj. offline is true
            // for every reqType except 1. Inside geetObj, userId is the phone, while the outer
            // userId is info.
            geetObj.put("appId", Utils.obtainData(mContext, "appId", ""));
            geetObj.put("userId", phone);
            geetObj.put("challenge", challenge);
            geetObj.put("validate", validate);
            geetObj.put("seccode", seccode);
            geetObj.put("id", pictureId);
            geetObj.put("offline", reqType != 1);//reqType 不为 1 时为离线模式
            params.put("geetestValidate", geetObj);
            params.put("phone", phone);
            params.put("userId", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // id is the URL the request is posted to, so the caller chooses the endpoint.
        ApiRequest.getInstace().postJsonCall(mContext, id, params, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");

                    if (listener != null)
                        listener.onResult(code1, message, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }


    /**
     * 补充资料
     *
     * @param mContext
     * @param partInfo
     * @param listener
     */
    public void editUserInfo(final Context mContext, JSONObject partInfo, final OnHttpRequestListener<UserInfoBean> listener) {
        // partInfo is posted as given, so the caller decides which profile fields it carries.
        ApiRequest.getInstace().postJsonCall(mContext, Urls.EDITUSERINFO, partInfo, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // data is taken as raw text through the NoDecode variant and handed to Gson to
                    // build the updated UserInfoBean.
                    String string = JsonUtils.validStringIsNullNoDecode(jsonObject, "data");
                    UserInfoBean userInfoBean = gson.fromJson(string, UserInfoBean.class);
                    if (listener != null) {
                        listener.onResult(code1, message, userInfoBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 第三方登录绑定手机号
     *
     * @param mContext
     * @param platform
     * @param phone
     * @param pwd
     * @param code
     * @param id
     * @param listener
     */
    public void bindPhone(final Context mContext, int platform, String phone, String pwd, String code, String id, final OnHttpRequestListener<BaseBean> listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("platform", platform);
            object.put("credentials", phone);
            // The password is sent as MD5.Md5's result in upper case. register and forgetPwd apply
            // the same transform, so the server sees one form from all three calls.
            object.put("password", MD5.Md5(pwd).toUpperCase());
            object.put("smsValidateMessage", code);
            object.put("userId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiRequest.getInstace().postJsonCall(mContext, Urls.BINDPHONE, object, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Example: server code 200 reaches the listener as 0, and a code such as 500
                    // passes through as 500.
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");

                    // 0 reports a bound phone, as the screen expects
                    if (listener != null)
                        listener.onResult(code1 == 200 ? 0 : code1, message, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * 注册账号
     *
     * @param mContext
     * @param platform
     * @param phone
     * @param pwd
     * @param userName
     * @param code
     * @param tx
     * @param imgCode
     * @param listener
     */
    public void register(final Context mContext, int platform, String phone, String pwd, String userName, String code, String tx, String imgCode, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            // appId comes from stored data, with an empty string when nothing was saved, just as
            // in obtainGeetestCode.
            jsonObject.put("appId", Utils.obtainData(mContext, "appId", ""));
            jsonObject.put("platform", platform);
            jsonObject.put("credentials", phone);
            jsonObject.put("password", MD5.Md5(pwd).toUpperCase());
            jsonObject.put("userName", userName);
            jsonObject.put("smsValidateMessage", code);
            // tx is sent as userThumbnail and imgCode as invitationCode.
            jsonObject.put("userThumbnail", tx);
            jsonObject.put("invitationCode", imgCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(mContext, Urls.REGISTER, jsonObject, true, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");

                    // Unlike bindPhone and forgetPwd, the server code is passed through without
                    // mapping. The raw body is given as data, so the caller can read the data
                    // object itself.
                    if (listener != null)
                        listener.onResult(code1, message, result);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * 忘记密码
     *
     * @param mContext
     * @param phone
     * @param code
     * @param pwd
     * @param listener
     */
    public void forgetPwd(final Context mContext, String phone, String code, String pwd, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", code);
            jsonObject.put("newPassword", MD5.Md5(pwd).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(mContext, Urls.FORGETPWD, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // Example: server code 200 reaches the listener as 0 with an empty string as
                    // data, and a code such as 400 is passed through unchanged.
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    // 0 reports a reset password, as the screen expects
                    if (listener != null) {
                        listener.onResult(code1 == 200 ? 0 : code1, message, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }


    /**
     * 积分商城获取url
     *
     * @param mContext
     * @param url
     * @param listener
     */
    public void getDuiBaUrl(final Context mContext, String url, final OnHttpRequestListener<String> listener) {
        // url is added directly to the end of DUIBA_URL, so it must already carry any separator
        // and query the endpoint needs. The server's data string is passed on as the result.
        ApiRequest.getInstace().getCall(mContext, Urls.DUIBA_URL + url, new ApiRequest.OnResponeListener() {
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String string = JsonUtils.validStringIsNull(jsonObject, "data");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null) {
                        listener.onResult(code1, message, string);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Sends the real name and ID number. The listener gets the server's code and message, with an
     * empty string as data.
     */
    public void submitIdentity(final Context mContext, String realName, String idNumber, final OnHttpRequestListener<String> listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("realName", realName);
            jsonObject.put("idNumber", idNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.getInstace().postJsonCall(mContext, Urls.SUBMITIDENTITY, jsonObject, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null) {
                        listener.onResult(code1, message, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }
            }
        });
    }

    /**
     * Loads the saved identity details into an IdentityInfoBean and passes the server's code and
     * message along with it.
     */
    public void getIdentityInfo(final Context mContext, final OnHttpRequestListener<IdentityInfoBean> listener) {
        ApiRequest.getInstace().getCall(mContext, Urls.GETIDENTITYINFO, new ApiRequest.OnResponeListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (listener != null) {
                    listener.onResult(-1, mContext.getString(Res.getStringID("no_net")), null);
                }
            }

            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If data is absent, optJSONObject gives null and JsonUtils is handed null.
                    // Any exception that this causes is reported as a network failure.
                    JSONObject data = jsonObject.optJSONObject("data");
                    IdentityInfoBean info = new IdentityInfoBean();
                    info.realName = JsonUtils.validStringIsNull(data, "realName");
                    info.idNumber = JsonUtils.validStringIsNull(data, "idNumber");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    int code1 = JsonUtils.validIntIsNull(jsonObject, "code");
                    if (listener != null) {
                        listener.onResult(code1, message, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(-1, null);
                }

            }
        });
    }
}
