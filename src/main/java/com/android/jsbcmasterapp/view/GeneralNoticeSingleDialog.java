/*
 * Titleless dialog that shows the message given at construction. Its one button closes the dialog
 * and then calls onSureClickListener if one is set.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * A message with one button that closes it.
 */
public class GeneralNoticeSingleDialog extends Dialog {
    public interface OnSureClickListener {
        void onSure();
    }

    public OnSureClickListener onSureClickListener;
    private final String message;

    public GeneralNoticeSingleDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is added, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_notice_single"));
        ((TextView) findViewById(Res.getWidgetID("tv_content"))).setText(message);
        findViewById(Res.getWidgetID("tv_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, and a null listener just
                // closes it.
                dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onSure();
                }
            }
        });
    }
}
