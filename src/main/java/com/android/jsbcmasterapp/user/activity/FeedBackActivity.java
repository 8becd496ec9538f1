/*
 * Sends user feedback: a tap on submit checks the trimmed text, then passes it with the trimmed
 * phone number to UserBiz.submitSuggestion. The screen closes only after the server answers with
 * code 200.
 */
package com.android.jsbcmasterapp.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Feedback: the text and an optional phone number go to the server.
 */
public class FeedBackActivity extends BaseCompatActivity {
    private EditText et_content, et_phone;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_feedback");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText("用户反馈");
        et_content = (EditText) getView(Res.getWidgetID("et_content"));
        et_phone = (EditText) getView(Res.getWidgetID("et_phone"));
    }

    @Override
    protected void initListener() {
        // The back icon closes the screen without sending anything.
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getView(Res.getWidgetID("tv_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_content.getText().toString().trim();
                // Text that is only whitespace counts as empty after trim; in that case only a
                // toast shows and no request goes out.
                if (content.isEmpty()) {
                    ToastUtils.showShort(FeedBackActivity.this, "请输入反馈内容");
                    return;
                }
                // The second field is always sent empty; the phone is trimmed and may be empty as
                // well.
                UserBiz.getInstance().submitSuggestion(FeedBackActivity.this, content, "", et_phone.getText().toString().trim(), new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String message, BaseBean data) {
                        // The server's message shows whatever the code, so on failure the screen
                        // stays open with the text kept for another try.
                        ToastUtils.showShort(FeedBackActivity.this, message);
                        if (code == 200) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
    }
}
