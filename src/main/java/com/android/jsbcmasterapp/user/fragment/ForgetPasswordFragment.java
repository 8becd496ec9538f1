/*
 * Lets a user reset a forgotten password by phone number. Once the phone field holds a valid
 * 11-character number, the code button requests an SMS code. It does this either through the
 * GT3GeetestUtils captcha flow (when the stored validateCodeType is 2) or directly through
 * UserBiz. A successful request restarts the countdown held in `time`, which `handler` shows on
 * the button and lowers once per second. `success`, read from the captcha first-step response, is
 * passed to both kinds of code request. Submit checks phone, code and new password before sending
 * them, and closes the activity when the server answers 0.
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
 * 忘记密码页
 */
public class ForgetPasswordFragment extends  BaseFragment {
	/**
	 * 关闭
	 */
	private ImageView iv_back;
	/**
	 * 手机号
	 */
	private EditText et_phone;
	/**
	 * 验证码
	 */
	private EditText et_code;
	/**
	 * 获取验证码
	 */
	private TextView tv_get_code;
	/**
	 * 密码
	 */
	private EditText et_pwd;
	/**
	 * 提交
	 */
	private TextView tv_submit;
	/**
	 * 计时时间
	 */
	private int time = 60;

	/**
	 * Adds the title and back views to the bar before returning the content layout. initViews then
	 * styles tv_title and view_line, which this class does not declare itself.
	 */
	@Override
	protected int getLayoutId() {
		//设置title
		addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
		addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
		return Res.getLayoutID("activity_forget_password");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initViews must run first, because initListener and initData use the views it finds. It
		// also creates gt3GeetestUtils, so the captcha helper exists before any click can reach
		// customVerity.
		initViews(view);
		initListener();
		initData();
	}

	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(Res.getWidgetID("iv_back"));
		et_phone=(EditText) view.findViewById(Res.getWidgetID("et_phone"));
		et_code=(EditText) view.findViewById(Res.getWidgetID("et_code"));
		tv_get_code=(TextView) view.findViewById(Res.getWidgetID("tv_get_code"));
		et_pwd=(EditText) view.findViewById(Res.getWidgetID("et_pwd"));
		tv_submit=(TextView) view.findViewById(Res.getWidgetID("tv_submit"));

		tv_title.setText("忘记密码");
		tv_title.setTextSize(20.0f);
		tv_title.setTextColor(Res.getColor("list_news_title_light"));
		view_line.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view_line.getLayoutParams();
		// Makes the divider 10dp tall, converted to pixels for the current screen.
		layoutParams.height = Utils.dip2px(getActivity(), 10);
		view_line.setLayoutParams(layoutParams);
		//初始化sdk
		initSdk();
	}

	/**
	 * Holds the "success" value from the captcha first-step JSON (set in initGT). It stays 0 until
	 * that response arrives, and is sent with both code requests.
	 */
	private int success;
	/**
	 * 极验验证码组件
	 */
	private GT3GeetestUtils gt3GeetestUtils;
	/**
	 * Built anew on every customVerity call, so each captcha attempt carries its own listener and
	 * first-step JSON.
	 */
	private MyGT3ConfigBean gt3ConfigBean;

	private void initSdk() {
		gt3GeetestUtils = new GT3GeetestUtils(getActivity());
	}

	private void initListener(){
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is trimmed before checking. An invalid number only shows phone_error,
				// and having no network stops before any request.
				if(Utils.isMobile(et_phone.getText().toString().trim())){
					if(!NetTools.getInstance().isNetworkAvailable(getActivity())) {
						ToastUtils.showLong(getActivity().getApplicationContext(), getString(Res.getStringID("no_net")));
						return;
					} else if (Utils.obtainIntData(getActivity(), "validateCodeType", 1) == 2) { //自定义验证码
						customVerity();
					} else {
						getCode();
					}
				}else{
					ToastUtils.showShort(getActivity().getApplicationContext(), getString(Res.getStringID("phone_error")));
				}
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forgetPwd();
			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
											  int count) {
				// Only an 11-character input can enable the button, and only while
				// MyApplication.time is 0. For example, typing the last digit of a valid number
				// with no countdown running turns the button on. While a countdown runs, the label
				// and disabled state are left untouched.
				if (s.toString().length() == 11) {
					if (Utils.isMobile(s.toString()) && MyApplication.time == 0) {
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
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		//倒计时未结束时，继续显示剩余时间
		if (MyApplication.time > 0 && getActivity() != null &&
				!getActivity().isFinishing()) {
			// Resumes a countdown still running from an earlier screen: it copies the remaining
			// seconds, and message 0 starts the one-second ticks.
			time = MyApplication.time;
			tv_get_code.setText("重新获取(" + time +")");
			tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
			tv_get_code.setEnabled(false);
			handler.sendEmptyMessage(0);
		} else {
			tv_get_code.setText("获取验证码");
			// With no countdown, the button starts disabled until the text watcher sees a valid
			// number.
			tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
			tv_get_code.setEnabled(false);
		}
	}
	/**
	 * 验证码倒计时
	 */
	private Handler handler = new Handler() {
		// Each message 0 shows the current value, decrements it and schedules the next tick 1000
		// ms later. Starting at 60, the labels run 60s down to 1s, then the tick with time 0
		// restores the button. Ticks also stop once the activity is gone or finishing.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(time>0 && getActivity() != null &&
						!getActivity().isFinishing()){//用于显示时间
					//设置倒计时
					tv_get_code.setText("重新获取(" + time +"s)");
					tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
					tv_get_code.setEnabled(false);
					time--;
					sendEmptyMessageDelayed(0, 1000);
				}else{//倒计时结束，按手机号是否有效恢复按钮
					// After the countdown, the button is enabled only if the phone field is
					// non-empty and passes Utils.isMobile.
					if(TextUtils.isEmpty(et_phone.getText().toString()) || !Utils
							.isMobile(et_phone.getText().toString())){
						tv_get_code.setText("获取验证码");
						tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_unable"));
						tv_get_code.setEnabled(false);
					}else{
						tv_get_code.setText("获取验证码");
						tv_get_code.setBackgroundResource(Res.getDrawableID("get_code_able"));
						tv_get_code.setEnabled(true);
					}
				}
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 忘记密码
	 */
	private void forgetPwd(){
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		// Fields are trimmed, so only spaces inside the password are rejected below. For example,
		// " ab c" becomes "ab c" and is refused.
		String pwd = et_pwd.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			ToastUtils.showLong(getActivity(), "请输入手机号");
			return;
		}
		if(TextUtils.isEmpty(code)){
			ToastUtils.showLong(getActivity(), "请输入验证码");
			return;
		}
		if(TextUtils.isEmpty(pwd)){
			ToastUtils.showLong(getActivity(), "请输入密码");
			return;
		}
		if(pwd.contains(" ")){
			ToastUtils.showLong(getActivity(), "密码不能包含空格");
			return;
		}
		// The server message is always toasted. Here code 0 means success, whereas the code
		// requests below treat 200 as success.
		UserBiz.getInstance().forgetPwd(getActivity(),phone,code,pwd, new OnHttpRequestListener<String>() {
			@Override
			public void onResult(int code, String message, String data) {
				ToastUtils.showLong(getActivity(), message);
				if(code == 0){
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * 自定义验证码
	 */
	private void customVerity() {
		//设置dialog基本配置信息
		gt3ConfigBean = new MyGT3ConfigBean();
		// The captcha callbacks run in order. onButtonClick fetches first-step data through
		// initGT. onDialogResult sends the dialog result, phone, `success` and the config to
		// FORGETPWD_SMSCODE via RequestAPI2. onSuccess starts the countdown.
		gt3ConfigBean.setListener(new MyGT3Listener() {
			@Override
			public void onButtonClick() {
				super.onButtonClick();
				initGT();
			}

			@Override
			public void onDialogResult(String result) {
				super.onDialogResult(result);
				RequestAPI2 requestAPI2 = new RequestAPI2(this, getActivity(), "", Urls
						.FORGETPWD_SMSCODE, success,  et_phone.getText().toString().trim(), 2, gt3ConfigBean, gt3GeetestUtils);
				requestAPI2.execute(result);
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				//防止重复点击
				if(!TextUtils.isEmpty(result)){
					time = 60;
					handler.sendEmptyMessage(0);
					getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
				}
			}
		});
		// The config, with its listener, must be passed to init before startCustomFlow begins the
		// verification.
		gt3GeetestUtils.init(gt3ConfigBean);
		//启动验证
		gt3GeetestUtils.startCustomFlow();
	}


	private void initGT() {
		UserBiz.getInstance().getGeetGet(getActivity(), et_phone.getText().toString().trim(), new
				OnHttpRequestListener<GeetBean>() {
					@Override
					public void onResult(int code, String message, GeetBean data) {
						// On 200 the message string, not `data`, is parsed as JSON. Its "success"
						// value is kept and the JSON is handed to the config before getGeetest
						// continues the flow. A parse failure is only logged, and the flow goes no
						// further.
						if (code == 200) {
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(message);
								success = JsonUtils.validIntIsNull(jsonObject, "success");
								gt3ConfigBean.setApi1Json(jsonObject);
								gt3GeetestUtils.getGeetest();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (getActivity() != null) {
							ToastUtils.showShort(getActivity(), message);
						}
					}
				});
	}

	private void getCode(){
		// Requests the SMS code without captcha data, passing empty strings and null in the
		// captcha-related slots.
		UserBiz.getInstance().obtainGeetestCode(getActivity(), "", Urls
				.FORGETPWD_SMSCODE, success, 2,  et_phone.getText().toString().trim(), null, "", new OnHttpRequestListener<String>() {
			@Override
			public void onResult(int code, String message, String data) {
				ToastUtils.showLong(getActivity(), message);
				//防止重复点击
				if(code == 200){
					time = 60;
					handler.sendEmptyMessage(0);
					getActivity().startService(new Intent(getActivity(), TimeSerVice.class));
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the captcha helper before the base class tears down the fragment.
		gt3GeetestUtils.destory();
		super.onDestroy();
	}
}
