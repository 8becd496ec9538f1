/*
 * Turns push payloads and channel items into screens. pushData parses the push JSON: a payload
 * with "nid" opens a radio or TV detail activity, and otherwise the nested "data" object picks a
 * NewsListBean subclass by articleType, fills in its ids and lets the bean route itself.
 * redirectFromNode decides whether a channel item goes through redirectByArticleType or becomes an
 * ItemFragment by node type. redirectByArticleType maps the article type to a fragment class,
 * mostly through ModuleConfig.classNames via getFragmentByReflect, and passes the item's ids in a
 * Bundle.
 */
package com.android.jsbcmasterapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.tvlive.EPGDetailBean;

import org.json.JSONObject;

/**
 * 跳转页面集合
 */

public class RedirectUtil {

    /**
     * 根据推送参数进行跳转
     *
     * @param json
     */
    public static void pushData(Context context, String json) {
        try {
            // Malformed JSON throws here and is caught below, so nothing opens.
            JSONObject jb = new JSONObject(json);
            // The "nid" key selects the live-program payload.
            if (jb.has("nid")) {
                jb = new JSONObject(json);
                // Gson maps the whole payload onto EPGDetailBean; when nid is absent from the
                // mapped bean, nothing opens.
                EPGDetailBean epgDetailBean = HomBiz.gson.fromJson(jb.toString(), EPGDetailBean.class);
                if (epgDetailBean.nid != null) {
                    // Radio programs open the radio detail screen with extraId, and other programs
                    // open the TV detail screen with channelId. NEW_TASK is required when the
                    // context is not an Activity, and CLEAR_TOP also pops screens above an
                    // existing TV detail instance.
                    if (epgDetailBean.isRadio)
                        context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.audio.RadioDetailActivity").putExtra("extraId", epgDetailBean.extraId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    else
                        context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.tvdetail.WatchTVDetailActivity")
                                .putExtra("channelId", epgDetailBean.channelId)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            } else {
                // The "data" field holds JSON text, which is parsed again as an object.
                JSONObject jbData = new JSONObject(JsonUtils.validStringIsNull(jb, "data"));
                JsonUtils.validStringIsNull(jbData, "pushType");
                // The class comes from articleType through TypeUtils; it must have a no-argument
                // constructor and cast to NewsListBean, and any failure is caught below.
                Class voClass = TypeUtils.getBean(JsonUtils.validIntIsNull(jbData, "articleType"));
                NewsListBean newsListBean = (NewsListBean) voClass.newInstance();
                newsListBean.globalId = JsonUtils.validLongIsNull(jbData, "globalId");
                newsListBean.articleType = JsonUtils.validIntIsNull(jbData, "articleType");
                newsListBean.extraId = JsonUtils.validStringIsNull(jbData, "extraId");
                // The bean decides its own destination once its ids are filled in.
                newsListBean.Route(context, newsListBean);
                // The slide-in transition is applied only when the context is an Activity.
                if (context instanceof Activity)
                    ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Fragment redirectFromNode(ChannelItem channelItem) {
        Fragment fragment = null;
        // Types 120, 121, 90, 91 and 100 always route by article type. Any other type routes by
        // article type only when it is not -1 and id or articleId is positive. Example: type 10
        // with both ids at 0 falls through to the node-type switch.
        if (channelItem.articleType == 120 || channelItem.articleType == 121)
            fragment = redirectByArticleType(channelItem);
        else if (channelItem.articleType == 90)
            fragment = redirectByArticleType(channelItem);
        else if (channelItem.articleType == 91)
            fragment = redirectByArticleType(channelItem);
        else if (channelItem.articleType == 100)
            fragment = redirectByArticleType(channelItem);
        else if (channelItem.articleType != -1
                && (channelItem.id > 0 || channelItem.articleId > 0))
            fragment = redirectByArticleType(channelItem);
        else
            switch (channelItem.NodeType) {
                // Node types 1 to 3 become an ItemFragment with a copy of the channel item; any
                // other node type gets NotFoundFragment.
                case 1:
                case 2:
                case 3:
                    try {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment").newInstance();
                        Bundle bundle = new Bundle();
                        // The seven-argument copy keeps isHideSearch and index, which the
                        // sub-channel copy in redirectByArticleType leaves out.
                        bundle.putSerializable("ChannelItem", new ChannelItem(
                                channelItem.isHideSearch,
                                channelItem.NodeType,
                                channelItem.id,
                                channelItem.ratio,
                                channelItem.buttonRowCount,
                                channelItem.buttonColumnCount,
                                channelItem.index
                        ));
                        bundle.putBoolean("isHideSearch", channelItem.isHideSearch);
                        fragment.setArguments(bundle);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    fragment = new NotFoundFragment();
                    break;
            }
        return fragment;
    }

    /**
     * 根据类型进行打开对应模块页面
     *
     * @param channelItem
     */
    public static Fragment redirectByArticleType(ChannelItem channelItem) {
        Fragment fragment = null;
        int articleType = channelItem.articleType;
        // An unset id of 0 becomes the string "0", which the type 90 branch tests for.
        String articleId = String.valueOf(channelItem.articleId);
        String globalId = String.valueOf(channelItem.id);
        String extraId = channelItem.extraId;
        String moduleName = channelItem.moduleName;
        try {
            switch (articleType) {
                case 10:
                    // getFragmentByReflect falls back to NotFoundFragment, so setting arguments
                    // here never hits null.
                    fragment = getFragmentByReflect(10);
                    Bundle b4 = new Bundle();
                    b4.putString("id", articleId);
                    b4.putBoolean("isShowTop", false);
                    fragment.setArguments(b4);
                    break;
                case 20://web
                    // The web type is loaded by a fixed class name rather than through
                    // ModuleConfig, so a missing class lands in the ClassNotFoundException
                    // fallback.
                    fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.activity.fragment.X5WebFragment").newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", articleId);
                    fragment.setArguments(bundle);
                    break;
                case 30:
                    fragment = getFragmentByReflect(30);
                    Bundle b = new Bundle();
                    b.putString("id", articleId);
                    fragment.setArguments(b);
                    break;
                case 40:
                    fragment = getFragmentByReflect(40);
                    Bundle b1 = new Bundle();
                    b1.putString("id", articleId);
                    fragment.setArguments(b1);
                    break;
                case 50:
                    fragment = getFragmentByReflect(50);
                    break;
                case 51:
                    fragment = getFragmentByReflect(51);
                    Bundle b7 = new Bundle();
                    // Types 51 and 81 pass the same id and extraId keys, told apart by type 1 or
                    // 0.
                    b7.putInt("type", 1);
                    b7.putString("id", articleId);
                    b7.putString("extraId", extraId);
                    fragment.setArguments(b7);
                    break;
                case 60:
                    fragment = getFragmentByReflect(60);
                    Bundle b2 = new Bundle();
                    b2.putString("id", articleId);
                    fragment.setArguments(b2);
                    break;
                case 70:
                    fragment = getFragmentByReflect(70);
                    Bundle b3 = new Bundle();
                    b3.putString("id", articleId);
                    fragment.setArguments(b3);
                    break;
                case 80:
                    fragment = getFragmentByReflect(80);
                    Bundle b5 = new Bundle();
                    b5.putString("extraId", extraId);
                    // For type 80 the article id travels under the "globalId" key.
                    b5.putString("globalId", articleId);
                    fragment.setArguments(b5);
                    break;
                case 81:
                    fragment = getFragmentByReflect(81);
                    Bundle b11 = new Bundle();
                    b11.putInt("type", 0);
                    b11.putString("id", articleId);
                    b11.putString("extraId", extraId);
                    fragment.setArguments(b11);
                    break;
                case 90://问政
                    // With no article id the list fragment opens without its header; otherwise the
                    // detail fragment opens with status 0.
                    if (articleId.equals("0")) {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsFragment").newInstance();
                        Bundle b9 = new Bundle();
                        b9.putBoolean("isShow", false);
                        b9.putString("title", "");
                        fragment.setArguments(b9);
                    } else {
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.policy.AskPoliticsDetailFragment").newInstance();
                        Bundle b10 = new Bundle();
                        b10.putString("globalId", articleId);
                        b10.putInt("status", 0);
                        fragment.setArguments(b10);
                    }
                    break;
                case 91:
                    fragment = getFragmentByReflect(91);
                    Bundle b6 = new Bundle();
                    // Types 91 and 120 pass the channel item's id, not articleId.
                    b6.putString("id", globalId);
                    b6.putBoolean("isShowTop", false);
                    b6.putString("title", "");
                    fragment.setArguments(b6);
                    break;
                case 100://子频道(模块)
                    // An unset moduleName takes the default sub-channel list.
                    switch (moduleName == null ? "" : moduleName) {
                        // "navitems" opens the node list; every other name, including the empty
                        // default, opens an ItemFragment.
                        case "navitems":
                            fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.navitems.NodesFragment").newInstance();
                            Bundle b8 = new Bundle();
                            b8.putString("id", globalId);
                            b8.putBoolean("isShowTopLine", false);
                            fragment.setArguments(b8);
                            break;
                        default:
                            fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.ItemFragment").newInstance();
                            Bundle bundle1 = new Bundle();
                            // The five-argument copy drops index, and search is always hidden for
                            // this branch.
                            bundle1.putSerializable("ChannelItem", new ChannelItem(
                                    channelItem.NodeType,
                                    channelItem.id,
                                    channelItem.ratio,
                                    channelItem.buttonRowCount,
                                    channelItem.buttonColumnCount
                            ));
                            bundle1.putBoolean("isHideSearch", true);
                            fragment.setArguments(bundle1);
                            break;
                    }
                    break;
                case 120:
                    fragment = getFragmentByReflect(120);
                    Bundle b9 = new Bundle();
                    b9.putString("id", globalId);
                    b9.putBoolean("isShowTop", false);
                    b9.putString("title", "");
                    fragment.setArguments(b9);
                    break;
                case 121:
                    fragment = getFragmentByReflect(121);
                    Bundle b10 = new Bundle();
                    // Type 121 sends the article id under the "extraId" key.
                    b10.putString("extraId", articleId);
                    fragment.setArguments(b10);
                    break;
                default:
                    // Any other type is looked up in ModuleConfig; a type with no mapped class
                    // gets NotFoundFragment.
                    if (ModuleConfig.classNames.get(articleType) != null) {
                        fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(articleType)).newInstance();
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("globalId", globalId);
                        bundle2.putBoolean("isHideSearch", channelItem.isHideSearch);
                        bundle2.putSerializable("ChannelItem", new ChannelItem(
                                channelItem.isHideSearch,
                                channelItem.NodeType,
                                channelItem.id,
                                channelItem.ratio,
                                channelItem.buttonRowCount,
                                channelItem.buttonColumnCount,
                                channelItem.index
                        ));
                        fragment.setArguments(bundle2);
                    } else
                        fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment").newInstance();
                    break;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName("com.android.jsbcmasterapp.fragment.NotFoundFragment").newInstance();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fragment;
    }

    /**
     * Any failure, including an unmapped index where Class.forName receives null, an unknown class
     * or a class that is not a Fragment, yields a directly constructed NotFoundFragment. Callers
     * can therefore set arguments without a null check.
     */
    public static Fragment getFragmentByReflect(int index) {
        Fragment fragment = null;
        try {
            fragment = (Fragment) Class.forName(ModuleConfig.classNames.get(index)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            fragment = new NotFoundFragment();
        }
        return fragment;
    }
}
