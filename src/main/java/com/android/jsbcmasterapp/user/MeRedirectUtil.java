/*
 * Maps a numeric entry position on the user's "me" page to one navigation action: opening a native
 * screen, loading a web page in WebJSActivity, fetching a URL from the server before opening it,
 * or showing a toast. Most branches first pass Utils.isNotFastClick() to drop repeated taps. Most
 * then check Configs.isLogin and send a guest to LoginActivity through startActivityForResult with
 * request code 0. Web addresses are built by appending a fixed path to the "javascript" entry of
 * Urls.serverMap. A position outside 1 to 14 matches no case and does nothing.
 */
package com.android.jsbcmasterapp.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.user.activity.CollectActivity;
import com.android.jsbcmasterapp.user.activity.FeedBackActivity;
import com.android.jsbcmasterapp.user.activity.MyMessageActivity;
import com.android.jsbcmasterapp.user.activity.MyOrderActivity;
import com.android.jsbcmasterapp.user.activity.NewCollectActivity;
import com.android.jsbcmasterapp.user.activity.SettingActivity;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;

/**
 * 我的页面的的跳转逻辑
 */

public class MeRedirectUtil {

    /**
     * When a login-gated branch (positions 1 to 5, 7 and 14) finds no logged-in user, the context
     * is cast to Activity, so the cast succeeds only when the caller passes an Activity.
     */
    public static void redirectByPosition(final Context context,int position) {
        switch (position) {
            case 1:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) { // 积分
                        // The points page URL is the "javascript" server base plus a fixed path,
                        // and showShare is set to false for WebJSActivity.
                        context.startActivity(new Intent(context, WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "hd/score/index.html")
                                .putExtra("showShare", false));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 2:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) { // 收藏
                        // The type extra (2 here, 3 in the next case) is the only difference
                        // between these two entries when both open CollectActivity.
                        context.startActivity(new Intent(context, CollectActivity.class).putExtra("type", 2));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 3:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) { // 收藏
                        // Only this case chooses between two screens: NewCollectActivity when
                        // ModuleConfig.checkCommunity() is true, otherwise the same
                        // CollectActivity as position 2 with type 3.
                        if (ModuleConfig.checkCommunity()) {
                            context.startActivity(new Intent(context, NewCollectActivity.class).putExtra("type", 3));
                        } else {
                            context.startActivity(new Intent(context, CollectActivity.class).putExtra("type", 3));
                        }
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 4:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        context.startActivity(new Intent(context, MyMessageActivity.class));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;

            case 5:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        // The URL is fetched asynchronously, and the page opens only inside the
                        // callback when code is 200. Any other code shows msg as a long toast and
                        // opens nothing. The callback captures context, which is why the parameter
                        // is final.
                        UserBiz.getInstance().getDuiBaUrl(context, AppSettingConfig.duibaUrl, new OnHttpRequestListener<String>() {
                            @Override
                            public void onResult(int code, String msg, String url) {
                                if (code == 200)
                                    context.startActivity(new Intent(context, WebJSActivity.class)
                                            .putExtra("url", url)
                                            .putExtra("showShare", false));
                                else
                                    ToastUtils.showLong(context, msg);
                            }
                        });
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 6:
                // This placeholder entry only shows a toast and skips both the fast-click and
                // login checks.
                ToastUtils.showLong(context, "敬请期待！");
                break;
            case 7: // 兑换码
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        // Unlike positions 1 and 5, this branch sets no showShare extra, so
                        // WebJSActivity uses whatever default it applies.
                        context.startActivity(new Intent(context, WebJSActivity.class)
                                .putExtra("url", Urls.serverMap.get("javascript") + "hd/code/"));
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
            case 8:
                if (Utils.isNotFastClick()) {
                    // Positions 8 to 11 skip the login check and open their screens for guests as
                    // well.
                    context.startActivity(new Intent(context, MyOrderActivity.class));
                }
                break;
            case 9:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, FeedBackActivity.class));
                }
                break;
            case 10:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, WebJSActivity.class)
                            .putExtra("url", Urls.serverMap.get("javascript") + "info/about/index.html"));
                }
                break;
            case 11:
                if (Utils.isNotFastClick()) {
                    context.startActivity(new Intent(context, SettingActivity.class));
                }
                break;
            case 12:
                ToastUtils.showLong(context, "敬请期待！");
                break;
            case 13:
                // Opens a screen in another package by class name, with neither the fast-click
                // guard nor the login check. The uid extra comes from MyApplication.getUid called
                // with an empty-string argument.
                Intent intent = new Intent().setClassName(context, "com.example.community.activity.UserDetailsActivity");
                intent.putExtra("uid", MyApplication.getUid(""));
                context.startActivity(intent);
                break;
            case 14:
                if (Utils.isNotFastClick()) {
                    if (Configs.isLogin(context)) {
                        // Follows the same flow as position 5 and differs only in the address it
                        // passes: AppSettingConfig.duibaSignUrl instead of duibaUrl.
                        UserBiz.getInstance().getDuiBaUrl(context, AppSettingConfig.duibaSignUrl, new OnHttpRequestListener<String>() {
                            @Override
                            public void onResult(int code, String msg, String url) {
                                if (code == 200)
                                    context.startActivity(new Intent(context, WebJSActivity.class)
                                            .putExtra("url", url)
                                            .putExtra("showShare", false));
                                else
                                    ToastUtils.showLong(context, msg);
                            }
                        });
                    } else {
                        ((Activity) context).startActivityForResult(new Intent()
                                .setClassName(context, "com.android.jsbcmasterapp.user.activity.LoginActivity"), 0);
                    }
                }
                break;
        }
    }
}
