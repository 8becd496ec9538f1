/*
 * Empty-state panel that inflates its layout into itself and stays hidden from construction until
 * showEmptyView sets visibility from the type. A tap on the reload text reaches reloadListener
 * only when one is set.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;

/**
 * Empty state over a page: a picture and a message; type 0 (no network) offers a reload, -1
 * hides it.
 */
public class EmptyView extends LinearLayout {
    public interface OnReloadListener {
        void onReload();
    }

    public OnReloadListener reloadListener;
    private final ImageView image;
    private final TextView message;
    private final TextView reload;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, Res.getLayoutID("empty_view"), this);
        image = (ImageView) findViewById(Res.getWidgetID("iv_empty"));
        message = (TextView) findViewById(Res.getWidgetID("tv_empty"));
        reload = (TextView) findViewById(Res.getWidgetID("tv_reload"));
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        });
        // Starts hidden, so nothing covers the page until showEmptyView is called with a type
        // other than -1.
        setVisibility(GONE);
    }

    public void setEmptyViewImg(int resId) {
        image.setImageResource(resId);
    }

    /**
     * Any type other than -1 shows the panel, and only 0 adds the reload text; type 1, for
     * example, shows the picture and message without reload. The message is set even when -1 hides
     * everything.
     */
    public void showEmptyView(int type, String msg) {
        setVisibility(type == -1 ? GONE : VISIBLE);
        message.setText(msg);
        reload.setVisibility(type == 0 ? VISIBLE : GONE);
    }
}
