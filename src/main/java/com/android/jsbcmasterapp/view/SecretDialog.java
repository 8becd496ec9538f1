/*
 * Consent dialog that shows the text given at construction. Each of its two buttons dismisses it
 * and then calls onSure or onExit on onSureClickListener.
 */
package com.android.jsbcmasterapp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * Privacy consent: agree goes on, exit leaves the app.
 */
public class SecretDialog extends Dialog {
    public interface OnSureClickListener {
        void onSure();

        void onExit();
    }

    public OnSureClickListener onSureClickListener;
    private final String text;

    public SecretDialog(Context context, String text) {
        super(context);
        this.text = text;
        // Not cancelable, so back and outside taps do not close it; only the two buttons do.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_secret"));
        ((TextView) findViewById(Res.getWidgetID("tv_content"))).setText(text);
        // onSureClickListener is called without a null check, so it has to be set before either
        // button can be tapped.
        findViewById(Res.getWidgetID("tv_sure")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSureClickListener.onSure();
            }
        });
        findViewById(Res.getWidgetID("tv_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSureClickListener.onExit();
            }
        });
    }
}
