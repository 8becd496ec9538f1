/*
 * Screen for binding a phone number to the account given by the userId argument: the user types a
 * number, requests an SMS code, then submits the number, code and password. The code request goes
 * straight to the server, or, when the stored validateCodeType is 2, first runs a GT3GeetestUtils
 * challenge. initGT fetches that challenge's parameters, and RequestAPI2 posts the dialog's
 * answer. Either path, on success, resets time to 60 and starts the Handler countdown, which keeps
 * the get-code button disabled. The text watcher changes that button only while the shared
 * MyApplication.time is zero, and initData resumes a countdown still running there.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.geetest.MyGT3ConfigBean;
import com.android.jsbcmasterapp.user.geetest.MyGT3Listener;
import com.android.jsbcmasterapp.user.geetest.RequestAPI2;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.geetest.sdk.GT3GeetestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */

    public class BindPhoneFragment extends BaseFragment {

        private ImageView iv_back;
        private EditText et_phone, et_code, et_pwd, et_invite;
        private TextView tv_get_code, tv_submit;

        /**
         * Built anew on each custom flow; initGT and the RequestAPI2 in onDialogResult both work
         * on this same instance.
         */
        private MyGT3ConfigBean gt3ConfigBean;
        private GT3GeetestUtils gt3GeetestUtils;
        /**
         * Seconds left on the resend countdown; the handler shows and decrements it, and it is
         * reset to 60 after a code is sent.
         */
        private int time = 60;
        /**
         * The success value from the last initGT reply, 0 until one arrives; it is passed with
         * both kinds of code request.
         */
        private int success;
        /**
         * Target account, read from the fragment arguments in initViews and sent with the bind and
         * code requests.
         */
        private String userId;

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Each tick with time above zero shows the seconds left, keeps the button
                        // disabled and reposts itself one second later; starting from 60 that is
                        // 60 ticks showing 60 down to 1. Ticks stop once the activity is gone or
                        // finishing.
                        if (time > 0 && getActivity() != null && !getActivity().isFinishing()) {
                            tv_get_code.setText("重新获取(" + time + "s)");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                            time--;
                            sendEmptyMessageDelayed(0, 1000);
                        } else {
                            // When the countdown ends, the button is enabled only if the field
                            // holds a number that Utils.isMobile accepts; otherwise it stays
                            // disabled.
                            if (TextUtils.isEmpty(et_phone.getText().toString()) || !Utils.isMobile(et_phone.getText().toString())) {
                                tv_get_code.setText("获取验证码");
                                tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                                tv_get_code.setEnabled(false);
                            } else {
                                tv_get_code.setText("获取验证码");
                                tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                                tv_get_code.setEnabled(true);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        @Override
        protected int getLayoutId() {
            // The title and back views go into the bar before the layout id is returned; the
            // inherited tv_title and view_line are then styled in initViews.
            View title_layout = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null);
            addBarCenter(title_layout);
            View backView = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null);
            addBarRight(backView);
            return Res.getLayoutID("activity_bind_phone");
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Views must be looked up first, because the listeners and initData both use
            // tv_get_code and the text fields.
            initViews(view);
            initListener();
            initData();
        }

        private void initViews(View view) {
            // The fragment must be created with arguments; getArguments() returns null otherwise
            // and this line throws.
            userId = getArguments().getString("userId");
            iv_back = view.findViewById(Res.getWidgetID("iv_back"));
            et_phone = view.findViewById(Res.getWidgetID("et_phone"));
            et_code = view.findViewById(Res.getWidgetID("et_code"));
            tv_get_code = view.findViewById(Res.getWidgetID("tv_get_code"));
            et_pwd = view.findViewById(Res.getWidgetID("et_pwd"));
            et_invite = view.findViewById(Res.getWidgetID("et_invite"));
            tv_submit = view.findViewById(Res.getWidgetID("tv_submit"));
            tv_title.setText("绑定手机号");
            tv_title.setTextSize(20);
            tv_title.setTextColor(Res.getColor("list_news_title_light"));
            view_line.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
            // A 10 dp line height converted to pixels for the screen density.
            layoutParams.height = Utils.dip2px(getActivity(), 10);
            view_line.setLayoutParams(layoutParams);
            initSdk();
        }

        /**
         * Creates the GT3GeetestUtils with the activity here, so customVerity and onDestroy can
         * use it.
         */
        private void initSdk() {
            //1. 实例化GT3GeetestUtils中的变量gt3GeetestUtils
            gt3GeetestUtils = new GT3GeetestUtils(getActivity());
        }

        private void initListener() {
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });

            tv_get_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: a valid number, then the network, then the stored
                    // validateCodeType (default 1) picks the flow, with 2 meaning the verification
                    // dialog comes first.
                    if (Utils.isMobile(et_phone.getText().toString().trim())){
                        if (NetTools.getInstance().isNetworkAvailable(getActivity())) {
                            if (Utils.obtainIntData(getActivity(), "validateCodeType", 1) == 2) {
                                customVerity();
                            } else {
                                getCode();
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), getString(Res.getStringID("no_net")));
                        }
                    }else {
                        ToastUtils.showShort(getActivity(), getString(Res.getStringID("phone_error")));
                    }
                }
            });

            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindPhone();
                }
            });


            et_phone.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The button is touched only while MyApplication.time is zero, so a countdown
                    // in progress is not overridden. With zero, the button is enabled only for 11
                    // characters that Utils.isMobile accepts: typing the 11th digit of a valid
                    // number enables it, and deleting one disables it.
                    if (charSequence.toString().length() == 11){
                        if (Utils.isMobile(charSequence.toString()) && MyApplication.time == 0){
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                            tv_get_code.setEnabled(true);
                        }else if (MyApplication.time == 0){
                            tv_get_code.setText("获取验证码");
                            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                            tv_get_code.setEnabled(false);
                        }
                    }else if (MyApplication.time == 0){
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        private void initData() {
            // A countdown already running, as tracked in MyApplication.time, is resumed: its
            // remaining seconds are copied into time and the handler ticks on from there.
            // Otherwise the button starts disabled until the watcher sees a valid number.
            if(MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()){
                time = MyApplication.time;
                tv_get_code.setText("重新获取("+time+")");
                tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                tv_get_code.setEnabled(false);
                handler.sendEmptyMessage(0);
            }else {
                tv_get_code.setText("获取验证码");
                tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                tv_get_code.setEnabled(false);
            }
        }

        //绑定接口
        private void bindPhone() {
            String phone = et_phone.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            // Phone and code must be non-empty; the password is sent as typed and may be empty.
            if (TextUtils.isEmpty(phone)){
                ToastUtils.showLong(getActivity(),"请输入手机号");
                return;
            }

            if (TextUtils.isEmpty(code)){
                ToastUtils.showLong(getActivity(),"请输入验证码");
                return;
            }

            // The reply's msg is shown whatever the outcome, and only code 0 closes the screen.
            UserBiz.getInstance().bindPhone(getActivity(), 1, phone, pwd, code, userId, new OnHttpRequestListener<BaseBean>() {
                @Override
                public void onResult(int code, String msg, BaseBean data) {
                    // the page closed before the answer
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.showLong(getActivity(),msg);
                    if (code == 0){
                        getActivity().finish();
                    }
                }
            });

        }

        //自定义验证方式获取验证码
        private void customVerity() {
            // A fresh config bean each time, whose listener drives the steps: the button click
            // fetches parameters, the dialog result posts the answer, and success starts the
            // countdown.
            gt3ConfigBean = new MyGT3ConfigBean();
            gt3ConfigBean.setListener(new MyGT3Listener() {
                @Override
                public void onButtonClick() {
                    super.onButtonClick();
                    initGT();
                }

                @Override
                public void onDialogResult(String result) {
                    super.onDialogResult(result);
                    // RequestAPI2 gets the current phone, the success value stored by initGT, type
                    // 3 and the same bean and utils, then runs with the dialog's result string.
                    RequestAPI2 requestAPI2 = new RequestAPI2(this, getActivity(), userId, Urls.BINDPHONE_SMSCODE, success, et_phone.getText().toString().trim(), 3, gt3ConfigBean, gt3GeetestUtils);
                    requestAPI2.execute(result);
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // An empty result leaves the button as it is; otherwise the 60-second
                    // countdown starts and TimeSerVice is started.
                    if (!TextUtils.isEmpty(result)){
                        if (!TextUtils.isEmpty(result)) {
                            time = 60;
                            handler.sendEmptyMessage(0);
                            getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
                        }
                    }
                }
            });
            // The bean must be handed over with init before startCustomFlow begins the flow.
            gt3GeetestUtils.init(gt3ConfigBean);
            // 开启自定义流程
            gt3GeetestUtils.startCustomFlow();
        }

        //初始化Geet参数
        private void initGT() {
            UserBiz.getInstance().getGeetGet(getActivity(), et_phone.getText().toString().trim(), new OnHttpRequestListener<GeetBean>() {
                @Override
                public void onResult(int code, String msg, GeetBean data) {
                    // the page closed before the answer
                    if (getActivity() == null) {
                        return;
                    }
                    // On 200 the listener's msg carries the JSON body. Its success field is kept
                    // for later requests, the whole object goes to the config bean, and getGeetest
                    // moves the flow on. A parse error is only logged, so the flow stops there.
                    if (code == 200){
                        try {
                            JSONObject object = new JSONObject(msg);
                            success = JsonUtils.validIntIsNull(object, "success");
                            gt3ConfigBean.setApi1Json(object);
                            gt3GeetestUtils.getGeetest();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(getActivity(), msg);
                    }
                }
            });
        }

        //获取验证码
        private void getCode() {
            // Requests the code directly with type 3, the stored success value, and null and an
            // empty string for the remaining arguments; the server message is always shown, and
            // code 200 starts the countdown and TimeSerVice.
            UserBiz.getInstance().obtainGeetestCode(getActivity(), userId, Urls.BINDPHONE_SMSCODE, success, 3, et_phone.getText().toString().trim(), null, "", new OnHttpRequestListener<String>() {
                @Override
                public void onResult(int code, String msg, String data) {
                    // the page closed before the answer
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.showLong(getActivity(), msg);
                    if (code == 200){
                        time = 60;
                        handler.sendEmptyMessage(0);
                        getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            gt3GeetestUtils.destory();
            // The resend countdown ends with the page.
            handler.removeCallbacksAndMessages(null);
            super.onDestroy();
        }
}
