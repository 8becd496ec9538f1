/*
 * Drives phone-number registration. It enables the code button only for a valid mobile number,
 * requests an SMS code either directly or after a Geetest check, runs a 60-second resend
 * countdown, and then submits the registration. The choice between the direct request and the
 * Geetest flow comes from the stored "validateCodeType" setting. In the Geetest path, initGT
 * stores the server's `success` value and API1 JSON for the later RequestAPI2 call. The handler
 * and the shared MyApplication.time value together decide the state of the code button. A
 * successful registration returns the phone number to the calling activity with RESULT_OK.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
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
import com.android.jsbcmasterapp.model.me.GeetBean;
import com.android.jsbcmasterapp.service.TimeSerVice;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.user.geetest.MyGT3ConfigBean;
import com.android.jsbcmasterapp.user.geetest.MyGT3Listener;
import com.android.jsbcmasterapp.user.geetest.RequestAPI2;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Urls;
import com.android.jsbcmasterapp.utils.Utils;
import com.geetest.sdk.GT3GeetestUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterFragment extends BaseFragment {

    private EditText et_phone, et_code, et_pwd, et_invite;
    private TextView tv_get_code, tv_submit;
    private ImageView iv_back;
    /**
     * The seconds left in the resend countdown that the handler shows. It is set to 60 when a code
     * is sent, or resumed from MyApplication.time when the page opens.
     */
    private int time = 60;


    private MyGT3ConfigBean gt3ConfigBean;
    /**
     * The "success" value parsed from the Geetest API1 response in initGT. It is passed to both
     * code-request paths and stays 0 until initGT sets it.
     */
    private int success;
    private GT3GeetestUtils gt3GeetestUtils;

    /**
     * Message 0 is one countdown tick. While time > 0 and the activity is alive, each tick shows
     * the remaining seconds, decrements time and schedules the next tick 1000 ms later. Starting
     * from 60, the labels run 60s down to 1s; the next tick finds time == 0 and restores "获取验证码".
     * That restore enables the button only if the current phone text passes Utils.isMobile.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // A finishing or detached activity also ends the loop, because the else branch
                // sends no further message.
                if (time > 0 && getActivity() != null && !getActivity().isFinishing()) {
                    tv_get_code.setText("重新获取(" + time + "s)");
                    tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                    tv_get_code.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(0, 1000);
                } else {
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
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected int getLayoutId() {
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        return Res.getLayoutID("activity_register");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListener();
        initData();
    }

    private void initViews(View view) {
        iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
        et_phone = (EditText) view.findViewById(Res.getWidgetID("et_phone"));
        et_code = (EditText) view.findViewById(Res.getWidgetID("et_code"));
        tv_get_code = (TextView) view.findViewById(Res.getWidgetID("tv_get_code"));
        et_pwd = (EditText) view.findViewById(Res.getWidgetID("et_pwd"));
        et_invite = (EditText) view.findViewById(Res.getWidgetID("et_invite"));
        tv_submit = (TextView) view.findViewById(Res.getWidgetID("tv_submit"));

        tv_title.setText("注册");
        tv_title.setTextSize(20f);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        view_line.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
        // The divider under the title is resized to 10 dp, converted to pixels for this screen.
        lp.height = Utils.dip2px(getActivity(), 10);
        view_line.setLayoutParams(lp);

        initSdk();
    }

    private void initSdk() {
        // Created here and released in onDestroy, so onDestroy expects the view to have been
        // created.
        gt3GeetestUtils = new GT3GeetestUtils(getActivity());
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        tv_get_code.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (Utils.isMobile(et_phone.getText().toString().trim())) {
                    if (!NetTools.getInstance().isNetworkAvailable(getActivity())) {
                        ToastUtils.showLong(getActivity().getApplicationContext(), getString(Res.getStringID("no_net")));
                    } else {
                        // Defaults to 1 when no value is stored. Only a value of 2 routes the
                        // request through the Geetest custom flow; any other value requests the
                        // code directly.
                        int validateCodeType = Utils.obtainIntData(getActivity(), "validateCodeType", 1);
                        if (validateCodeType == 2) {
                            customVerity();
                        } else {
                            getCode();
                        }
                    }
                } else {
                    ToastUtils.showShort(getActivity().getApplicationContext(), getString(Res.getStringID("phone_error")));
                }
            }
        });

        tv_submit.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                registerUser();
            }
        });

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only for an 11-character number that passes
                // Utils.isMobile. Each branch changes the button only while MyApplication.time is
                // 0, so typing during a running countdown leaves the countdown label alone.
                if (charSequence.toString().length() == 11) {
                    if (Utils.isMobile(charSequence.toString()) && MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
                        tv_get_code.setEnabled(true);
                    } else if (MyApplication.time == 0) {
                        tv_get_code.setText("获取验证码");
                        tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
                        tv_get_code.setEnabled(false);
                    }
                } else if (MyApplication.time == 0) {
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
        // Resumes a countdown that is still running from an earlier visit. The immediate message 0
        // replaces this label with the ticking "(Ns)" form.
        if (MyApplication.time > 0 && getActivity() != null && !getActivity().isFinishing()) {
            time = MyApplication.time;
            tv_get_code.setText("重新获取(" + time + ")");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
            handler.sendEmptyMessage(0);
        } else {
            tv_get_code.setText("获取验证码");
            tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
            tv_get_code.setEnabled(false);
        }
    }

    //获取验证码
    private void getCode() {
        // Requests the SMS code directly, passing the current `success` value and the trimmed
        // phone. On code 200 the countdown restarts at 60 and TimeSerVice is started. The server
        // message is shown in a toast either way.
        UserBiz.getInstance().obtainGeetestCode(getActivity(), "", Urls.SMS_CODE, success, 1, et_phone.getText().toString().trim(), null, "", new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                // the page closed before the answer
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showLong(getActivity(), msg);
                if (code == 200) {
                    time = 60;
                    handler.sendEmptyMessage(0);
                    getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
                }
            }
        });
    }

    //注册
    private void registerUser() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = et_pwd.getText().toString().trim();
        String invite_code = et_invite.getText().toString().trim();
        // The checks run in this order: empty phone, empty code, empty password, phone format,
        // then spaces in the password. The first failure shows a toast and stops. Because the
        // password is trimmed first, only inner spaces are rejected: " abc " becomes "abc" and
        // passes, while "ab c" is refused.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong(getActivity(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showLong(getActivity(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showLong(getActivity(), "请输入密码");
            return;
        }
        if (!Utils.isMobile(phone)) {
            ToastUtils.showLong(getActivity(), "请输入正确的手机号");
            return;
        }
        if(password.contains(" ")){
            ToastUtils.showLong(getActivity(),"密码不能包含空格");
            return;
        }
        UserBiz.getInstance().register(getActivity(), 1, phone, password, "", code, "", invite_code, new OnHttpRequestListener<String>() {
            @Override
            public void onResult(int code, String msg, String data) {
                // the page closed before the answer
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showLong(getActivity(), msg);
                // On success the phone is returned to the caller in the result intent before the
                // activity finishes.
                if (code == 200) {
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }


    // 自定义验证模式
    private void customVerity() {
        // Starts the Geetest custom flow with a new config bean. Its listener links the steps: a
        // button click fetches the API1 data (initGT), the dialog result is sent with RequestAPI2,
        // and a non-empty success result starts the 60-second countdown and TimeSerVice.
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
                // Sends the dialog result to the SMS code endpoint, together with the `success`
                // value that initGT stored and the same config bean.
                new RequestAPI2(this, getActivity(), "", Urls.SMS_CODE, success, et_phone.getText().toString().trim(), 1, gt3ConfigBean, gt3GeetestUtils).execute(result);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                if (!TextUtils.isEmpty(result)) {
                    time = 60;
                    handler.sendEmptyMessage(0);
                    getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
                }
            }
        });
        gt3GeetestUtils.init(gt3ConfigBean);
        gt3GeetestUtils.startCustomFlow();
    }

    private void initGT() {
        // Fetches the Geetest API1 parameters for this phone. On code 200 the JSON is parsed from
        // `msg` rather than from the GeetBean argument. Its "success" field is stored for the
        // later code request, and the whole object is handed to the config bean before getGeetest
        // continues the flow. A JSON parse failure is only printed, so the flow does not continue.
        // Any other code shows `msg` in a toast.
        UserBiz.getInstance().getGeetGet(getActivity(), et_phone.getText().toString().trim(), new OnHttpRequestListener<GeetBean>() {
            @Override
            public void onResult(int code, String msg, GeetBean result) {
                // the page closed before the answer
                if (getActivity() == null) {
                    return;
                }
                if (code == 200) {
                    try {
                        JSONObject jo = new JSONObject(msg);

                        success = JsonUtils.validIntIsNull(jo, "success");

                        gt3ConfigBean.setApi1Json(jo);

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

    @Override
    public void onDestroy() {
        // Releases the Geetest helper created in initSdk before the base class tears down.
        gt3GeetestUtils.destory();

        super.onDestroy();
    }
}
