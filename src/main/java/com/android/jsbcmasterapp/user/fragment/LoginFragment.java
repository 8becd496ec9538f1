/*
 * Runs the sign-in screen. It sets up the title bar and a policy notice with two tappable links.
 * It shows the social sign-in buttons and the ID-number option listed in HomBiz.loginPlatform, and
 * it checks the typed account before asking MeBiz to log in. Account-and-password login and the
 * WeChat, QQ and Weibo buttons all end in login(), which passes a platform code to the request: 1
 * or 7 for typed accounts, and 3, 2 or 4 for the social ones. A success only broadcasts refresh
 * actions; the screen finishes with RESULT_OK when updateReceiver hears the user-data action. That
 * receiver is registered in initListener and removed in onDestroy.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.common.WebJSActivity;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.user.activity.BindPhoneActivity;
import com.android.jsbcmasterapp.user.activity.ForgetPasswordActivity;
import com.android.jsbcmasterapp.user.activity.RegisterActivity;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.IDCard;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.LoginUtil;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;
import com.android.jsbcmasterapp.view.SpanTextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginFragment extends BaseFragment {

    private ImageView iv_back;

    private EditText et_phone, // 手机号
            et_pwd; // 密码

    private TextView tv_login, // 登录
            tv_register, // 注册
            tv_forget_pwd, // 忘记密码
            tv_wechat, // 微信登录
            tv_qq, // QQ登录
            tv_sina; // 新浪登录

    private LinearLayout ll_bottom;

    /**
     * Set only in initData, when code 7 appears in the platform list. The login click reads it to
     * choose between phone-only and phone-or-ID validation.
     */
    private boolean hasIdentity = false; // 是否有身份证登录方式

    private SpanTextView tv_content;

    /**
     * Besides returning the content layout id, this inflates and attaches the centre title view
     * and the right-side bar view. initViews later styles tv_title and view_line, which are not
     * declared in this class and so come from BaseFragment.
     */
    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));

        return Res.getLayoutID("activity_login");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because initListener and initData both use the views it looks
        // up and would otherwise dereference null fields.
        initViews(view);
        initListener();
        initData();
    }

    private void initData() {

        // An absent or empty list hides the whole social bar ll_bottom and leaves hasIdentity
        // false. Each entry maps by value: 3 shows WeChat, 2 shows QQ, 4 shows Weibo, and 7 turns
        // on ID-number login. Other values are skipped and repeats do no harm. For example, [3, 7]
        // makes the WeChat button visible and switches the account field to the phone-or-ID setup.
        if (HomBiz.loginPlatform != null && HomBiz.loginPlatform.size() > 0) {
            for (int i = 0; i < HomBiz.loginPlatform.size(); i++) {
                if (HomBiz.loginPlatform.get(i) == 3) {
                    tv_wechat.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 2) {
                    tv_qq.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 4) {
                    tv_sina.setVisibility(View.VISIBLE);
                } else if (HomBiz.loginPlatform.get(i) == 7) {
                    hasIdentity = true;
                }
            }
        } else {
            ll_bottom.setVisibility(View.GONE);
        }

        if (hasIdentity) {
            et_phone.setHint("手机号码/身份证号码");
            // ID numbers are 18 characters long, so the cap rises from 11 to 20 and the key
            // listener also admits letters. The phone-only mode below accepts digits alone.
            et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        } else {
            et_phone.setHint("手机号码");
            et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            et_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_phone.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        }
    }

    private void initViews(View view) {
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));

        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));

        tv_login = (TextView) view.findViewById(Res.getWidgetID("tv_login"));
        tv_register = (TextView) view.findViewById(Res.getWidgetID("tv_register"));

        tv_forget_pwd = (TextView) view.findViewById(Res.getWidgetID("tv_forget_pwd"));

        tv_wechat = (TextView) view.findViewById(Res.getWidgetID("tv_wechat"));
        tv_qq = (TextView) view.findViewById(Res.getWidgetID("tv_qq"));
        tv_sina = (TextView) view.findViewById(Res.getWidgetID("tv_sina"));

        ll_bottom = (LinearLayout) view.findViewById(Res.getWidgetID("ll_bottom"));

        tv_content = (SpanTextView) view.findViewById(Res.getWidgetID("tv_content"));

        tv_title.setText("登录");
        tv_title.setTextSize(20);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));

        view_line.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        // Besides being made visible, the divider under the bar is set to 10 dp, converted to
        // pixels for the current screen density.
        params.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(params);


        // Positions 1 and 3 are the list indexes of the two ClickSpanModel entries built by
        // createSpanTexts, and any other position is ignored here. Each link opens WebJSActivity
        // with a page path appended to the "javascript" entry of Urls.serverMap.
        tv_content.setText(createSpanTexts(), new SpanTextView.SpanClickListener() {
            @Override
            public void OnClickListener(int position) {
                if (position == 1) {
                    getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                            .putExtra("url", Urls.serverMap.get("javascript") + "info/privacy/index.html"));
                } else if (position == 3) {
                    getActivity().startActivity(new Intent(getActivity(), WebJSActivity.class)
                            .putExtra("url", Urls.serverMap.get("javascript") + "info/agreement/index.html"));
                }
            }
        });

    }

    /**
     * Builds the notice as four pieces in display order: plain, link, plain, link. Reordering or
     * inserting pieces shifts the positions that the click handler in initViews checks.
     */
    private List<SpanTextView.BaseSpanModel> createSpanTexts() {
        List<SpanTextView.BaseSpanModel> list = new ArrayList<>();

        SpanTextView.TextSpanModel span = new SpanTextView.TextSpanModel();
        span.setContent("登录即代表同意本应用");
        list.add(span);

        SpanTextView.ClickSpanModel span1 = new SpanTextView.ClickSpanModel();
        span1.setContent("《隐私政策》");
        list.add(span1);

        SpanTextView.TextSpanModel span2 = new SpanTextView.TextSpanModel();
        span2.setContent("和");
        list.add(span2);

        SpanTextView.ClickSpanModel span3 = new SpanTextView.ClickSpanModel();
        span3.setContent("《软件许可及用户服务协议》");
        list.add(span3);

        return list;
    }

    private void initListener() {

        if (baseToolBar != null) {
            // The toolbar back button finishes with RESULT_CANCELED and no_login=false. This tells
            // the caller the screen closed without a login, as iv_back does by setting no result.
            baseToolBar.showBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("no_login", false);
                    getActivity().setResult(Activity.RESULT_CANCELED, data);
                    getActivity().finish();
                }
            });
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // 登录
        tv_login.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {

                // Both fields are trimmed, so input made only of spaces counts as empty and gets
                // the matching prompt.
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    if (hasIdentity) {
                        ToastUtils.showLong(getActivity(), "请输入手机号/身份证号码");
                    } else {
                        ToastUtils.showLong(getActivity(), "请输入手机号");
                    }
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.showLong(getActivity(), "请输入密码");
                } else {

                    // An 11-character entry must pass the mobile-number check whether or not ID
                    // login is on. An 11-character string that is not a valid mobile number is
                    // therefore refused before the ID branch is reached.
                    if (phone.length() == 11 && !Utils.isMobile(phone)) {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                        return;
                    }

                    if (hasIdentity) {

                        // An ID number whose birth date cannot be read is refused like any wrong one.
                        try {
                            // Only 18-character entries go through ID validation; other lengths
                            // fall through to the length check below.
                            if (phone.length() == 18 && !IDCard.IDCardValidate(phone)) {
                                ToastUtils.showLong(getActivity(), "请输入正确的身份证号码");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            ToastUtils.showLong(getActivity(), "请输入正确的身份证号码");
                            return;
                        }

                        // With ID card login enabled, only 11-character or 18-character entries
                        // are accepted. Without it, the input filter caps the entry at 11 digits
                        // and a shorter one is a wrong phone number.
                        if (phone.length() != 11 && phone.length() != 18) {
                            ToastUtils.showLong(getActivity(), "请输入正确的号码格式");
                            return;
                        }
                    } else if (phone.length() != 11) {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                        return;
                    }

                    // Length picks the login type. An 11-character entry sends code 1 as a phone
                    // login; anything else that reaches here can only be an 18-character ID, which
                    // sends code 7. Nickname and icon are empty for typed logins.
                    login(phone.length() == 11 ? 1 : 7, phone, pwd, "", "");
                }
            }
        });

        // 注册
        tv_register.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // onActivityResult matches request code 0 to copy the registered phone number back
                // into et_phone.
                startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 0);
                redirectTransition();
            }
        });

        // 忘记密码页面
        tv_forget_pwd.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View view) {
                startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                redirectTransition();
            }
        });

        // 微信登录
        tv_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network state of 0 is treated as offline and only shows the no_net toast. Any
                // other value starts WeChat authorisation with platform code 3.
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(Wechat.NAME, 3);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        // qq 登录
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network check as WeChat; QQ continues with platform code 2.
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(QQ.NAME, 2);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        // 新浪 登录
        tv_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same network check; Weibo continues with platform code 4.
                if (NetTools.getInstance().getNetworkState(getActivity()) != 0) {
                    thirdLogin(SinaWeibo.NAME, 4);
                } else {
                    ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                }
            }
        });

        // Paired with the unregister call in onDestroy. Until then, the user-data action is the
        // only thing that closes this screen with a successful result.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,
                new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCASTGETUSERDATA_ACTION));

    }

    /**
     * Copies the saved uid into the shared user bean when that bean exists. Then returns RESULT_OK
     * with the bean and no_login=true, and finishes the activity.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String uid = Utils.obtainData(getActivity(), "uid", "");
            if (MyApplication.userInfoBean != null) {
                MyApplication.userInfoBean.uid = uid;
            }

            Intent data = new Intent();
            data.putExtra("data", MyApplication.userInfoBean);
            data.putExtra("no_login", true);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();

        }
    };

    /**
     * 登录
     */
    private void login(int thirdParty, String account, String password, String nickname, String icon) {
        // Sends the account, password, device imei, saved appId, nickname and icon to the server,
        // with the icon passed in two places. thirdParty is the platform code chosen by the
        // caller.
        MeBiz.getInstance().login(getActivity(), thirdParty, account, password,
                BaseApplication.imei, Utils.obtainData(getActivity(), "appId", ""),
                nickname, icon, icon, new OnHttpRequestListener<String>() {
                    @Override
                    public void onResult(int resultCode, String resultMsg, String data) {
                        // the page closed before the answer
                        if (getActivity() == null) {
                            return;
                        }
                        dismissLoading();
                        // Code 0 is success. It logs a behaviour record and broadcasts the focus,
                        // subscription and user refresh actions, but it does not finish the
                        // activity; closing is left to updateReceiver.
                        if (resultCode == 0) {

                            BehaviourUtil.collectBehaviour(getActivity(), "",
                                    0, 0L, "", 1,
                                    0, 0, 0);

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION)
                                    .putExtra("action", LocalBroadcastAction.FOCUS_REFRESH));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION)
                                    .putExtra("action", LocalBroadcastAction.SUBSCRIPTION_REFRESH));
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION)
                                    .putExtra("action", LocalBroadcastAction.USER_REFRESH));
                        } else if (resultCode == 305) {
                            // Code 305 opens BindPhoneActivity with resultMsg passed as the user
                            // id, under request code 1, which onActivityResult does not act on.
                            // Any other code shows resultMsg as the error text.
                            Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                            intent.putExtra("userId", resultMsg);
                            startActivityForResult(intent, 1);
                            redirectTransition();
                        } else {
                            ToastUtils.showLong(getActivity(), resultMsg);
                        }
                    }
                });
    }

    /**
     * 第三方登录
     *
     * @param platName 授权登录的平台
     */
    private void thirdLogin(String platName, final int thirdParty) {

        LoginUtil loginUtil = new LoginUtil();
        loginUtil.otherLogin(platName, new LoginUtil.OnLoginListener() {
            @Override
            public void onLogin(Platform platform, int resultCode) {

                // Results that arrive after the activity is gone or finishing are dropped, so no
                // dialog is opened on a closing window.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (resultCode == 0) { // 失败时
                        new GeneralNoticeSingleDialog(getActivity(), getString(Res.getStringID("third_login_error"))).show();
                    } else {
                        // Without a platform or its stored account data there is nothing to send,
                        // so the loading indicator is just dismissed.
                        if (platform != null && platform.getDb() != null) {

                            String userId = platform.getDb().getUserId();
                            String userIcon = platform.getDb().getUserIcon();

                            String userName = platform.getDb().getUserName();
                            String name;
                            // Nicknames longer than 8 characters are cut to their first 8. For
                            // example, a 10-character name keeps characters 0 through 7, while an
                            // 8-character name is kept whole.
                            if (userName.length() > 8) {
                                name = userName.substring(0, 8);
                            } else {
                                name = userName;
                            }

                            // The platform's user id becomes the account and the password is sent
                            // empty; thirdParty carries the platform code.
                            login(thirdParty, userId, "", name, userIcon);
                        } else {
                            dismissLoading();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from registration (request 0) is handled. A null data intent
        // leaves the field unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                et_phone.setText(phone);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in initListener, so a late user-data action
        // no longer reaches a receiver that calls getActivity() on a destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

}
