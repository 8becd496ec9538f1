/*
 * Bottom-anchored, full-width reply box. onCreate reads replyName for the hint, and the send
 * button posts the trimmed text with globalId and commentId through the home request helper. The
 * dialog closes and calls the listener only on success.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * Writes a reply to a comment (to replyName when set); the listener hears when it is posted.
 */
public class ReplyDialog extends Dialog {
    public interface OnFinshListener {
        void finish();
    }

    /**
     * The caller sets globalId, commentId and replyName before show(); replyName is read once in
     * onCreate, the two ids at each send.
     */
    public String globalId;
    public String commentId;
    public String replyName;
    private final OnFinshListener listener;

    public ReplyDialog(Context context, OnFinshListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_reply"));
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final EditText et_reply = (EditText) findViewById(Res.getWidgetID("et_reply"));
        // Without a replyName, the layout's own hint stays.
        if (!TextUtils.isEmpty(replyName)) {
            et_reply.setHint("回复 @" + replyName);
        }
        findViewById(Res.getWidgetID("tv_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_reply.getText().toString().trim();
                // Blank or space-only input is refused with a toast, and nothing is sent.
                if (content.isEmpty()) {
                    ToastUtils.showShort(getContext(), "请输入回复内容");
                    return;
                }
                HomBiz.getInstance().reply(getContext(), globalId, commentId, content, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String message, BaseBean data) {
                        // The server's message is shown for every result. Only code 200 closes the
                        // dialog and calls the listener, so on any other code the typed text stays
                        // for another try.
                        ToastUtils.showShort(getContext(), message);
                        if (code == 200) {
                            dismiss();
                            listener.finish();
                        }
                    }
                });
            }
        });
    }
}
