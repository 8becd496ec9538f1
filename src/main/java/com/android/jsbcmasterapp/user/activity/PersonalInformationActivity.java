/*
 * Shows and edits the user's profile: initData loads the user through MeBiz, and show fills the
 * name, phone and verification label. Save sends only the edited name through
 * UserBiz.editUserInfo. A returned user replaces the app-wide MyApplication.userInfoBean, refills
 * the views and is announced with a USER_REFRESH local broadcast.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.model.me.UserInfoBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The profile: edit the name, see the phone, open identity verification. An edit refreshes the
 * user centre (broadcast 112).
 */
public class PersonalInformationActivity extends BaseCompatActivity {
    private EditText et_name;
    private TextView tv_phone, tv_identity;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_personal_information");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText("个人资料");
        et_name = (EditText) getView(Res.getWidgetID("et_name"));
        tv_phone = (TextView) getView(Res.getWidgetID("tv_phone"));
        tv_identity = (TextView) getView(Res.getWidgetID("tv_identity"));
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens identity verification with no extras.
        tv_identity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalInformationActivity.this, IdentityVerificationActivity.class));
            }
        });
        getView(Res.getWidgetID("tv_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only userName goes into the edit, trimmed; an empty field sends an empty name.
                JSONObject edit = new JSONObject();
                try {
                    edit.put("userName", et_name.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserBiz.getInstance().editUserInfo(PersonalInformationActivity.this, edit, new OnHttpRequestListener<UserInfoBean>() {
                    @Override
                    public void onResult(int code, String message, UserInfoBean user) {
                        // The server's message shows whether or not the edit worked.
                        ToastUtils.showShort(PersonalInformationActivity.this, message);
                        if (user != null) {
                            // Updating the shared user before broadcasting means any receiver that
                            // reads MyApplication.userInfoBean sees the new name.
                            MyApplication.userInfoBean = user;
                            show(user);
                            LocalBroadcastManager.getInstance(PersonalInformationActivity.this)
                                    .sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.USER_REFRESH));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        MeBiz.getInstance().getUserInfo(this, new OnHttpRequestListener<UserInfoBean>() {
            @Override
            public void onResult(int code, String message, UserInfoBean user) {
                // A failed load leaves the fields untouched.
                if (user != null) {
                    show(user);
                }
            }
        });
    }

    private void show(UserInfoBean user) {
        et_name.setText(user.userName);
        tv_phone.setText(user.phone);
        // isIDNumberValid picks the label: verified, or an invitation to verify.
        tv_identity.setText(user.isIDNumberValid ? "实名认证：已认证" : "实名认证：去认证");
    }
}
