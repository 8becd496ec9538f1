/*
 * Every address field is a static, non-final String that initUrls() reassigns on each call by
 * joining the "api" prefix from serverMap with a fixed path. The static block makes the first call
 * when the class loads, so no field is ever null, though all are relative at that point. A later
 * call after serverMap is filled rewrites them, and code that copied a field before then keeps the
 * older text.
 */
package com.android.jsbcmasterapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses. SERVER, the base of every request, is the setting that the start-up and the
 * tests point at the server. Addresses are relative to it until the start-up configuration's
 * domainList fills serverMap; initUrls() then derives them from its "api" entry.
 */
public class Urls {
    public static String SERVER = "http://localhost:8080/";
    /**
     * initUrls reads only its "api" key; the map is filled from outside this class.
     */
    public static final Map<String, String> serverMap = new HashMap<>();
    public static String NODE_SERVER;

    public static String APP_CONFIG, TABS, NAVS, NAV_NEWS, SEARCH, BEHAVIOUR, CHANNEL, LIVE_ROOM, USER_INFO, DUIBA_URL, UPLOAD;
    public static String COMMENT_LIKE, COMMENT_REPLIES, COMMENT_REPLY, COMMENT_DELETE;
    public static String AUTH_TOKEN, REFRESH_TOKEN, WEB_TOKEN;
    public static String MESSAGE_GET, MESSAGE_READ, HISTORY_LIST, COLLECTION_LIST, FEED_BACK, GT_INIT,
            EDITUSERINFO, BINDPHONE, REGISTER, FORGETPWD, SUBMITIDENTITY, GETIDENTITYINFO,
            SMS_CODE, BINDPHONE_SMSCODE, FORGETPWD_SMSCODE;
    public static String TOPIC_DETAIL, PUBLISHDETAIL, ALLPUBLISHERLIST, PUBLISHSEARCH, PUBLISH_LIST, PUBLISH_NEWS, ATTENTION, COLLECTION, DELETE_RECORD;

    static {
        // Static initialisers run in text order, so serverMap, declared above, already exists
        // here; moving this block above it would make initUrls throw NullPointerException.
        initUrls();
    }

    public static void initUrls() {
        String api = serverMap.get("api");
        if (!JsonUtils.checkStringIsNull(api)) {
            api = "";
        }
        APP_CONFIG = api + "api/app/config";
        TABS = api + "api/app/tabs";
        NAVS = api + "api/app/navs";
        NAV_NEWS = api + "api/node/articles";
        // Ends with "keyword=", so the search text is appended directly after it.
        SEARCH = api + "api/search?keyword=";
        BEHAVIOUR = api + "api/behaviour";
        CHANNEL = api + "api/channel";
        USER_INFO = api + "api/user/info";
        UPLOAD = api + "api/upload";
        COMMENT_LIKE = api + "api/comment/like";
        COMMENT_REPLIES = api + "api/comment/replies";
        COMMENT_REPLY = api + "api/comment/reply";
        COMMENT_DELETE = api + "api/comment/delete";
        DUIBA_URL = api + "api/duiba/geturl?dbredirect=";
        LIVE_ROOM = api + "api/live/room";
        AUTH_TOKEN = api + "api/token/auth";
        REFRESH_TOKEN = api + "api/token/refresh";
        WEB_TOKEN = api + "api/token/web";
        MESSAGE_GET = api + "api/user/messages";
        MESSAGE_READ = api + "api/user/messages/read";
        HISTORY_LIST = api + "api/user/history";
        COLLECTION_LIST = api + "api/user/collections";
        FEED_BACK = api + "api/user/feedback";
        GT_INIT = api + "api/captcha/init";
        EDITUSERINFO = api + "api/user/info/edit";
        BINDPHONE = api + "api/user/bindphone";
        REGISTER = api + "api/user/register";
        FORGETPWD = api + "api/user/forgetpwd";
        SUBMITIDENTITY = api + "api/user/identity/submit";
        GETIDENTITYINFO = api + "api/user/identity";
        SMS_CODE = api + "api/sms/register";
        BINDPHONE_SMSCODE = api + "api/sms/bindphone";
        FORGETPWD_SMSCODE = api + "api/sms/forgetpwd";
        // Carries a %s for String.format: topic id 12 gives the prefix followed by "api/topic/12".
        TOPIC_DETAIL = api + "api/topic/%s";
        // Ends with "/", so text appended to it forms a sub-path.
        PUBLISHDETAIL = api + "api/publisher/";
        ALLPUBLISHERLIST = api + "api/publisher/all";
        PUBLISHSEARCH = api + "api/publisher/search?keyword=";
        PUBLISH_LIST = api + "api/publisher/list";
        PUBLISH_NEWS = api + "api/publisher/articles";
        ATTENTION = api + "api/user/subscriptions";
        COLLECTION = api + "api/user/collect";
        DELETE_RECORD = api + "api/user/records/delete";
    }
}
