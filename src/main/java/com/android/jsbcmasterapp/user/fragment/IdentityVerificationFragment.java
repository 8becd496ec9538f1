/*
 * Handles real-name verification. It sizes the ID-card picture to the screen width and, if
 * MyApplication.userInfoBean marks the user as verified, prefills name and ID number from the
 * server. Submit checks that both fields are filled and that IDCard accepts the number, then sends
 * them with UserBiz.submitIdentity. The server message appears in a one-button dialog. Confirming
 * it reloads user info and closes the activity, returning RESULT_OK with isIDNumberValid only when
 * submission answered 200.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.IdentityInfoBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ColorFilterImageView;
import com.android.jsbcmasterapp.utils.IDCard;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.GeneralNoticeSingleDialog;

import java.text.ParseException;

/**
 * 实名认证
 */
public class IdentityVerificationFragment extends  BaseFragment {
	/**
	 * 身份证图片
	 */
	private ColorFilterImageView iv_identity;
	/**
	 * 真实姓名
	 */
	private EditText et_name;
	/**
	 * 身份证号
	 */
	private EditText et_identity;
	/**
	 * 提交
	 */
	private TextView tv_submit;
	/**
	 * Puts the title and back views into the bar, then returns the content layout.
	 */
	@Override
	protected int getLayoutId() {
		//设置title
		addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
		addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
		return Res.getLayoutID("activity_identity_verification");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListener();
		initData();
	}

	private void initViews(View view) {
		tv_title.setText("实名认证");
		tv_title.setTextSize(20.0f);
		tv_title.setTextColor(Res.getColor("list_news_title_light"));
		view_line.setVisibility(View.VISIBLE);

		iv_identity=(ColorFilterImageView) view.findViewById(Res.getWidgetID("iv_identity"));
		et_name=(EditText) view.findViewById(Res.getWidgetID("et_name"));
		et_identity=(EditText) view.findViewById(Res.getWidgetID("et_identity"));
		tv_submit=(TextView) view.findViewById(Res.getWidgetID("tv_submit"));
		//按 606:375 的比例设置身份证图片大小
		LinearLayout.LayoutParams layoutParams =(LinearLayout.LayoutParams) iv_identity.getLayoutParams();
		// The width leaves 60dp of margin, and the height keeps the 606:375 ratio. For example, a
		// 1080px screen at density 3 gives 1080 − 180 = 900 wide and 900 × 375 / 606 = 556 high,
		// after integer division.
		layoutParams.width = BaseApplication.width - Utils.dip2px(getActivity(), 60);
		layoutParams.height = (BaseApplication.width - Utils.dip2px(getActivity(), 60)) * 375
				/606;
		iv_identity.setLayoutParams(layoutParams);
	}
	/**
	 * 初始化数据
	 */
	private void initData() {
		//已经通过了认证
		if(MyApplication.userInfoBean.isIDNumberValid) {
			// Only an already verified user triggers this request. Any code other than 200 leaves
			// both fields empty.
			UserBiz.getInstance().getIdentityInfo(getActivity(), new OnHttpRequestListener<IdentityInfoBean>() {
				@Override
				public void onResult(int code, String message, IdentityInfoBean data) {
					if (code == 200) {
						et_name.setText(data.realName);
						et_identity.setText(data.idNumber);
					}
				}
			});
		}
	}

	private void initListener(){
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
	}
	/** 
	 * 提交数据
	 */
	private void submitData() {
		String name = et_name.getText().toString().trim();
		String identity = et_identity.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ToastUtils.showLong(getActivity(), "请输入姓名");
			return;
		}
		if(TextUtils.isEmpty(identity)){
			ToastUtils.showLong(getActivity(), "请输入身份证号"); 
			return;
		}
		//进行身份证号码格式的判断
		try {
			// A false result stops the submission with the same message a parse failure gives.
			if(!IDCard.IDCardValidate(identity)){
				ToastUtils.showLong(getActivity(), "请输入正确的身份证号码"); 
				return;
			};
		} catch (ParseException e) {
			// a birth date that cannot be read is a wrong number too
			e.printStackTrace();
			ToastUtils.showLong(getActivity(), "请输入正确的身份证号码");
			return;
		}
		UserBiz.getInstance().submitIdentity(getActivity(), name, identity, new OnHttpRequestListener<String>() {
			@Override
			public void onResult(final int code, String message, String data) {
				// The dialog is shown for every result, so a failed submission is reported the
				// same way as a successful one.
				GeneralNoticeSingleDialog dialog = new GeneralNoticeSingleDialog(getActivity(), message);
				dialog.onSureClickListener = new GeneralNoticeSingleDialog.OnSureClickListener() {
					@Override
					public void onSure() {
						//返回上个界面，并且通知上个界面刷新用户信息
						MeBiz.getInstance().getUserInfo(getActivity(), new OnHttpRequestListener<UserInfoBean>() {
							@Override
							public void onResult(int infoCode, String infoMessage, UserInfoBean user) {
								// This checks the submit result code, not the user info request's
								// infoCode; RESULT_OK is set only when submission returned 200.
								if(code == 200){
									Intent intent=new Intent();
									intent.putExtra("isIDNumberValid", MyApplication.userInfoBean.isIDNumberValid);
									getActivity().setResult(Activity.RESULT_OK, intent);
								}
								// Runs for every submit result; only the result code and extra
								// depend on the submission having returned 200.
								getActivity().finish();
							}
						});
					}
				};
				dialog.show();
			}
		});
	}
}
