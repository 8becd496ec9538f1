/*
 * Front end for the app's home-side network calls. Each public method builds an endpoint URL or a
 * JSON body; the private get() makes the request, unpacks the server's {code, message, data}
 * envelope and hands data to a parser for that request. Several parsers also write results into
 * static state read across the app (MyApplication, AppSettingConfig, Urls, ModuleConfig,
 * ShareUtils and the platform lists here). So appServion should run before the theme and tab
 * requests that read the URLs and timestamps it sets. Writes go through postForCode, which reports
 * only the server's code and message.
 */
package com.android.jsbcmasterapp.model.home;

import android.content.Context;
import android.net.Uri;

import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.biz.SystemBiz;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.ThemeBean;
import com.android.jsbcmasterapp.model.tvlive.ChannelDetailBean;
import com.android.jsbcmasterapp.sort.ChannelManage;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ConstData;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;
import com.android.jsbcmasterapp.utils.TypeUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.retrofit.ApiRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import demo.android.com.devlib.utils.DevConfig;

/**
 * Start-up configuration, theme, tabs, channels and the content of the home pages.
 */
public class HomBiz {

    /**
     * A Gson without the adapter below; the adapter uses it so that parsing a NewsListBean does
     * not call itself again.
     */
    private static final Gson PLAIN = new Gson();
    /** Reads a news item as the bean class of its article type (TypeUtils). */
    public static Gson gson = new GsonBuilder().registerTypeAdapter(NewsListBean.class, new JsonDeserializer<NewsListBean>() {
        @Override
        public NewsListBean deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            // articleType, or 0 when absent, picks the concrete class through TypeUtils.getBean,
            // so a list of NewsListBean can hold subclasses; the cast requires that class to
            // extend NewsListBean.
            return (NewsListBean) PLAIN.fromJson(json, TypeUtils.getBean(json.getAsJsonObject().has("articleType") ? json.getAsJsonObject().get("articleType").getAsInt() : 0));
        }
    }).create();
    /** Non-zero: the start image takes the screen above the logo band. */
    public static int isHalfStartPhoto;
    /** Enabled login ways: 2 QQ, 3 Wechat, 4 SinaWeibo, 7 ID card. */
    public static List<Integer> loginPlatform = new ArrayList<>();
    /** Enabled share ways: 1 Wechat and moments, 2 QQ, 3 SinaWeibo. */
    public static List<Integer> sharePlatform = new ArrayList<>();

    /**
     * Holder idiom: the single instance is built when HomBizIntence is first loaded, on the first
     * call, and class loading makes this thread-safe.
     */
    public static HomBiz getInstance() {
        return HomBizIntence.homBiz;
    }

    public static final class HomBizIntence {
        public static final HomBiz homBiz = new HomBiz();
    }

    /**
     * Channel-list callback that also carries each channel's value string.
     */
    public interface OnNavsListener<T> {
        void onResult(int code, String message, ArrayList<T> otherChannel, List<String> valueList);
    }

    /** GETs url and hands the envelope's data to parser; null data on any failure. */
    private <T> void get(Context context, String url, final OnHttpRequestListener<T> listener, final Parser<T> parser) {
        ApiRequest.getInstace().getCall(context, url, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
                // data stays null unless the envelope's code is 200 and the parser succeeds; any
                // exception, including malformed JSON, is logged and swallowed.
                T data = null;
                String message = null;
                try {
                    JSONObject obj = new JSONObject(bodyStr);
                    message = JsonUtils.validStringIsNull(obj, "message");
                    // The data member is read as text, so a body such as
                    // {"code":200,"message":"ok","data":[...]} hands the array text to the parser,
                    // while code 401 leaves data null.
                    if (JsonUtils.validIntIsNull(obj, "code") == 200) {
                        data = parser.parse(obj, JsonUtils.validStringIsNull(obj, "data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    // This code is not the server's: 0 means data was parsed and -1 means it was
                    // not, while message carries the server's text either way.
                    listener.onResult(data == null ? -1 : 0, message, data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (listener != null) {
                    // Transport failures report -1 with the request layer's message.
                    listener.onResult(-1, msg, null);
                }
            }
        });
    }

    /**
     * Receives both the whole envelope and the data text, so a parser can cache the body or parse
     * data again.
     */
    private interface Parser<T> {
        T parse(JSONObject body, String data) throws Exception;
    }

    /** Loads the start-up configuration, caches the answer and applies its settings. */
    public void appServion(final Context context, OnHttpRequestListener<AppVersionBean> listener) {
        get(context, Urls.APP_CONFIG, listener, new Parser<AppVersionBean>() {
            @Override
            public AppVersionBean parse(JSONObject body, String data) throws JSONException {
                // data is parsed twice: by Gson into the bean and, in applyConfig, as a JSONObject
                // for the individual settings.
                AppVersionBean bean = gson.fromJson(data, AppVersionBean.class);
                // The whole envelope is cached before the settings are applied, so it is saved
                // even if applyConfig then throws.
                Utils.saveData(context, "cacheappversiondata", body.toString());
                applyConfig(context, new JSONObject(data), bean);
                return bean;
            }
        });
    }

    /**
     * Copies the configuration into static fields across the app; an exception partway leaves the
     * earlier fields set and the rest unchanged, and get() then reports null data.
     */
    private void applyConfig(Context context, JSONObject obj, AppVersionBean bean) throws JSONException {
        MyApplication.appVersionBean = bean;
        // Only the first user-centre photo is used; an empty or absent list keeps the previous
        // banner.
        if (bean.userCenterPhotoList != null && bean.userCenterPhotoList.size() > 0) {
            MyApplication.UserCenterBannerImage = bean.userCenterPhotoList.get(0);
        }
        if (bean.userCenterModule != null) {
            MyApplication.userCenterBean = bean.userCenterModule;
        }
        isHalfStartPhoto = JsonUtils.validIntIsNull(obj, "isHalfStartPhoto");
        SystemBiz.AndroidStartUpCount = JsonUtils.validIntIsNull(obj, "AndroidStartUpCount");
        // systemTimestamp is in seconds, so it is scaled to ms before the device clock is
        // subtracted: a server time of 1000 s against a device clock of 999500 ms gives +500.
        MyApplication.serverTimeDiff = JsonUtils.validLongIsNull(obj, "systemTimestamp") * 1000L - System.currentTimeMillis();
        AppSettingConfig.navUpdateTimestamp = JsonUtils.validLongIsNull(obj, "navUpdateTimestamp");
        AppSettingConfig.isNavUpdated = JsonUtils.validIntIsNull(obj, "isNavUpdated");
        AppSettingConfig.navType = JsonUtils.validIntIsNull(obj, "navType");
        AppSettingConfig.inviteCodeUrl = JsonUtils.validStringIsNull(obj, "inviteCodeUrl");
        AppSettingConfig.aboutUsUrl = JsonUtils.validStringIsNull(obj, "aboutUsUrl");
        AppSettingConfig.isScore = JsonUtils.validIntIsNull(obj, "isScore");
        AppSettingConfig.isShowReadCount = JsonUtils.validIntIsNull(obj, "isShowReadCount");
        AppSettingConfig.isShowPublishTime = JsonUtils.validIntIsNull(obj, "isShowPublishTime");
        AppSettingConfig.weather = JsonUtils.validStringIsNull(obj, "weather");
        AppSettingConfig.themeUrl = JsonUtils.validStringIsNull(obj, "themeUrl");
        AppSettingConfig.duibaUrl = JsonUtils.validStringIsNull(obj, "duibaUrl");
        AppSettingConfig.duibaSignUrl = JsonUtils.validStringIsNull(obj, "duibaSignUrl");
        // isGray equal to 1 turns the filter on; any other value, including absence, turns it off.
        DevConfig.isFilter = JsonUtils.validIntIsNull(obj, "isGray") == 1;
        JSONArray domains = obj.optJSONArray("domainList");
        if (domains != null) {
            for (int i = 0; i < domains.length(); i++) {
                String url = JsonUtils.validStringIsNull(domains.getJSONObject(i), "url");
                // When checkStringIsNull(url) holds and url lacks a trailing slash, one is added
                // so paths can be appended: host/api becomes host/api/.
                if (JsonUtils.checkStringIsNull(url) && !url.endsWith("/")) {
                    url += "/";
                }
                // Entries are keyed by name, so a repeated name overwrites the earlier url.
                Urls.serverMap.put(JsonUtils.validStringIsNull(domains.getJSONObject(i), "name"), url);
            }
            // The javascript entry, when checkStringIsNull accepts it, becomes the web host.
            if (JsonUtils.checkStringIsNull(Urls.serverMap.get("javascript"))) {
                ConstData.WEB_HOST = Urls.serverMap.get("javascript");
            }
            // URLs are rebuilt only when a domain list arrives; otherwise they keep their earlier
            // values.
            Urls.initUrls();
        }
        // This runs even without a domain list, taking whatever chat entry the map already holds.
        Urls.NODE_SERVER = Urls.serverMap.get("chat");
        Utils.saveData(context, "hotsearch", JsonUtils.validStringIsNull(obj, "hotSearch"));
        Utils.saveIntData(context, "validateCodeType", JsonUtils.validIntIsNull(obj, "validateCodeType"));
        // Both lists are replaced, not merged; an absent array empties them.
        fill(loginPlatform, obj.optJSONArray("loginControl"));
        fill(sharePlatform, obj.optJSONArray("shareControl"));
        ShareUtils.DEFAULT_SHARE_URL = JsonUtils.validStringIsNull(obj, "defaultShareUrl");
        ShareUtils.DEFAULT_SHARE_IMG = JsonUtils.validStringIsNull(obj, "defaultShareImage");
    }

    /**
     * Clears first, then adds each integer in order; a null array leaves the list empty.
     */
    private static void fill(List<Integer> list, JSONArray values) throws JSONException {
        list.clear();
        for (int i = 0; values != null && i < values.length(); i++) {
            list.add(values.getInt(i));
        }
    }

    /** Loads the theme at AppSettingConfig.themeUrl into AppSettingConfig.theme. */
    public void getTheme(Context context, OnHttpRequestListener<ThemeBean> listener) {
        get(context, AppSettingConfig.themeUrl, listener, new Parser<ThemeBean>() {
            @Override
            public ThemeBean parse(JSONObject body, String data) {
                // Stores the theme and copies its colours into separate AppSettingConfig fields,
                // which become null for any colour the theme omits.
                ThemeBean theme = gson.fromJson(data, ThemeBean.class);
                AppSettingConfig.theme = theme;
                AppSettingConfig.bottomColor = theme.bottomColor;
                AppSettingConfig.tabTextColor = theme.tabTextColor;
                AppSettingConfig.sTabTextColor = theme.sTabTextColor;
                AppSettingConfig.lineColor = theme.lineColor;
                AppSettingConfig.bottomBarBg = theme.bottomBarBg;
                return theme;
            }
        });
    }

    /** Loads the bottom tabs, keeps them in file index_tabs and records the timestamp seen. */
    public void obtainTabs(final Context context, OnHttpRequestListener<BaseBean> listener) {
        get(context, Urls.TABS, listener, new Parser<BaseBean>() {
            @Override
            public BaseBean parse(JSONObject body, String data) {
                // Replaces the tabs of ModuleConfig.moduleBean, which must already exist, and
                // saves them to file.
                ArrayList<ModuleBean> tabs = gson.fromJson(data, new TypeToken<ArrayList<ModuleBean>>() {
                }.getType());
                ModuleConfig.moduleBean.tabs = tabs;
                Utils.saveObjectToFile(context, "index_tabs", tabs);
                // Records the navUpdateTimestamp that applyConfig read, so this call should follow
                // appServion.
                Utils.saveLongData(context, "navUpdateTimestamp", AppSettingConfig.navUpdateTimestamp);
                return ModuleConfig.moduleBean;
            }
        });
    }

    /** Loads the channels into the channel database and records navUpdateTime. */
    public void obtainWelcomeNavs(final Context context, boolean needRequestChannel, final long navUpdateTime, final OnNavsListener<ChannelItem> listener) {
        // With needRequestChannel false, nothing is fetched and the listener is never called.
        if (!needRequestChannel) {
            return;
        }
        get(context, Urls.NAVS, new OnHttpRequestListener<ArrayList<ChannelItem>>() {
            @Override
            public void onResult(int code, String message, ArrayList<ChannelItem> channels) {
                List<String> values = new ArrayList<>();
                // Only a successful list is saved; on failure the database and the stored time
                // stay as they were, and the listener gets null channels with an empty value list.
                if (channels != null) {
                    ChannelManage.getManage(MyApplication.helper).saveChannels(channels, ChannelManage.TABLE);
                    for (ChannelItem item : channels) {
                        values.add(item.getValue());
                    }
                    // Stored as an int, so only the low 32 bits of navUpdateTime are kept.
                    Utils.saveIntData(context, "nav_update_time", (int) navUpdateTime);
                }
                // Unlike get(), this callback calls listener without a null check, so the caller
                // must pass one.
                listener.onResult(code, message, channels, values);
            }
        }, new Parser<ArrayList<ChannelItem>>() {
            @Override
            public ArrayList<ChannelItem> parse(JSONObject body, String data) {
                return gson.fromJson(data, new TypeToken<ArrayList<ChannelItem>>() {
                }.getType());
            }
        });
    }

    /** One page of a node: its banners, ticker, menu, child sections and articles after orderIndex. */
    public void obtainNavNews(Context context, String nodeId, long orderIndex, int pageSize, OnHttpRequestListener<NavChildBean> listener) {
        get(context, Urls.NAV_NEWS + "?nodeId=" + nodeId + "&orderIndex=" + orderIndex + "&pageSize=" + pageSize, listener, new Parser<NavChildBean>() {
            @Override
            public NavChildBean parse(JSONObject body, String data) {
                return gson.fromJson(data, NavChildBean.class);
            }
        });
    }

    /** The articles whose titles hold keyword. */
    public void searchNews(Context context, String keyword, OnHttpRequestListListener<NewsListBean> listener) {
        // The keyword is URL-encoded before it is appended, so a space becomes %20.
        getList(context, Urls.SEARCH + Uri.encode(keyword), NewsListBean.class, listener);
    }

    /** A TV or radio channel with its programme guide and live addresses. */
    public void obtainChannel(Context context, String extraId, OnHttpRequestListener<ChannelDetailBean> listener) {
        get(context, Urls.CHANNEL + "?extraId=" + extraId, listener, new Parser<ChannelDetailBean>() {
            @Override
            public ChannelDetailBean parse(JSONObject body, String data) {
                return gson.fromJson(data, ChannelDetailBean.class);
            }
        });
    }

    /** A live room: title, roomStatus, viewCount, summary and playUrl. */
    public void obtainLiveRoom(Context context, String roomId, OnHttpRequestListener<JSONObject> listener) {
        get(context, Urls.LIVE_ROOM + "?roomId=" + roomId, listener, new Parser<JSONObject>() {
            @Override
            public JSONObject parse(JSONObject body, String data) throws JSONException {
                // Returns data as a raw JSONObject, so callers read its fields with opt methods.
                return new JSONObject(data);
            }
        });
    }

    /** Index of today's guide in the channel's days, else 0. */
    public static int todayIndex(ChannelDetailBean channel) {
        // Compares today's device date, as yyyy-MM-dd, with each guide day's Date; the first match
        // wins.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (int i = 0; i < channel.epg.EPG.size(); i++) {
            if (today.equals(channel.epg.EPG.get(i).Date)) {
                return i;
            }
        }
        return 0;
    }

    /** A time in ms as HH:mm. */
    public static String clock(long ms) {
        // Formats in the device's time zone on a 24-hour clock.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(ms));
    }

    /** GETs a list of items of type cls; null on failure. */
    private <T> void getList(Context context, String url, final Class<T> cls, final OnHttpRequestListListener<T> listener) {
        get(context, url, new OnHttpRequestListener<ArrayList<T>>() {
            @Override
            public void onResult(int code, String message, ArrayList<T> data) {
                listener.onResult(code, message, data);
            }
        }, new Parser<ArrayList<T>>() {
            @Override
            public ArrayList<T> parse(JSONObject body, String data) {
                // TypeToken.getParameterized builds ArrayList of cls at run time, because a
                // generic T cannot be captured by an anonymous TypeToken subclass.
                return gson.fromJson(data, TypeToken.getParameterized(ArrayList.class, cls).getType());
            }
        });
    }

    /** POSTs json and hands on the server's code (200 = done) and message. */
    public void postForCode(Context context, String url, JSONObject json, final OnHttpRequestListener<BaseBean> listener) {
        ApiRequest.getInstace().postJsonCall(context, url, json, true, new ApiRequest.OnResponeListener() {
            @Override
            public void onSuccess(int code, String bodyStr) {
                try {
                    JSONObject body = new JSONObject(bodyStr);
                    // The server's own code is passed on, so 200 means done and any other value a
                    // refusal; data is always null.
                    listener.onResult(JsonUtils.validIntIsNull(body, "code"), JsonUtils.validStringIsNull(body, "message"), null);
                } catch (Exception e) {
                    // A body that cannot be parsed is reported as a failure with code -1 and no
                    // message.
                    onFailure(-1, null);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onResult(-1, msg, null);
            }
        });
    }

    /** Subscribes to (type 1) a publisher; code 200 on success. */
    public void collection(Context context, String id, int type, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            // A null id adds no id key, because JSONObject.put with a null value removes the key.
            json.put("id", id);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COLLECTION, json, listener);
    }

    /** The signed-in user's subscriptions. */
    public void obtainAttention(Context context, OnHttpRequestListListener<PubLishBean> listener) {
        getList(context, Urls.ATTENTION, PubLishBean.class, listener);
    }

    /** All publishers. */
    public void obtainPublishList(Context context, OnHttpRequestListListener<PubLishBean> listener) {
        getList(context, Urls.PUBLISH_LIST, PubLishBean.class, listener);
    }

    /** A publisher's articles after orderIndex (0: the newest). */
    public void obtainLocalMatrixNews(Context context, String publisherId, long orderIndex, OnHttpRequestListListener<NewsListBean> listener) {
        // publisherId and orderIndex go into the query as they are, without encoding.
        getList(context, Urls.PUBLISH_NEWS + "?publisherId=" + publisherId + "&orderIndex=" + orderIndex, NewsListBean.class, listener);
    }

    /** Likes (or, liked already, unlikes) a comment or reply; code 200 when liked. */
    public void prise(Context context, String globalId, String commentId, int type, boolean isMyPost, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("globalId", globalId);
            json.put("commentId", commentId);
            json.put("isMyPost", isMyPost);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COMMENT_LIKE, json, listener);
    }

    /** A comment with its replies (replyList). */
    public void obtainReplies(Context context, String commentId, OnHttpRequestListener<CommentBean> listener) {
        get(context, Urls.COMMENT_REPLIES + "?commentId=" + commentId, listener, new Parser<CommentBean>() {
            @Override
            public CommentBean parse(JSONObject body, String data) {
                return gson.fromJson(data, CommentBean.class);
            }
        });
    }

    /** Posts a reply to a comment; code 200 when posted. */
    public void reply(Context context, String globalId, String commentId, String content, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("globalId", globalId);
            json.put("commentId", commentId);
            // JSONObject escapes content, so quotes and line breaks in a reply are sent intact.
            json.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COMMENT_REPLY, json, listener);
    }

    /** Deletes one's own comment or reply; code 200 when deleted. */
    public void deleteComment(Context context, String commentId, OnHttpRequestListener<BaseBean> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("commentId", commentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postForCode(context, Urls.COMMENT_DELETE, json, listener);
    }
}
