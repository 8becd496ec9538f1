/*
 * Bottom sheet whose buttons come from BUTTONS. onCreate hides each index listed in filterPlatform
 * and wires each remaining button to close the dialog and pass its index to ShareUtils. ShareUtils
 * is built in the constructor with the title, summary, image and link.
 */
package com.android.jsbcmasterapp.view.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.ShareUtils;

/**
 * Share picker at the bottom of the screen: WeChat, moments, QQ, Weibo and copy link (0-4, as
 * ShareUtils numbers them), less the platforms in filterPlatform.
 */
public class ShareDialog extends Dialog {
    /**
     * An id's position here is the platform number sent to shareByPlatFrom, so the order must stay
     * in step with ShareUtils' numbering.
     */
    private static final String[] BUTTONS = {"share_wechat", "share_moments", "share_qq", "share_weibo", "share_link"};
    /**
     * Set this before the first show(), because onCreate reads it once; null hides nothing.
     */
    public int[] filterPlatform;
    public String docFrom;
    public String globalId;
    /** Whether the picker offers a poster of the page (setScreenParams). */
    public boolean flag_screen;
    private final ShareUtils shareUtils;

    public ShareDialog(Context context, boolean isMyPost, String title, String summary, String imageUrl, String url) {
        super(context);
        shareUtils = new ShareUtils(context, title, summary, imageUrl, url);
    }

    /** The page a poster would show. */
    public void setScreenParams(Context context, String id, String title, String imageUrl) {
        globalId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_share"));
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, filterPlatform {2, 4} hides the third and fifth buttons and leaves indices
        // 0, 1 and 3 clickable.
        for (int i = 0; i < BUTTONS.length; i++) {
            final int platform = i;
            View button = findViewById(Res.getWidgetID(BUTTONS[i]));
            button.setVisibility(filtered(i) ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the picker before handing the index to ShareUtils.
                    dismiss();
                    shareUtils.shareByPlatFrom(platform);
                }
            });
        }
        findViewById(Res.getWidgetID("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Linear search of filterPlatform; duplicate entries change nothing.
     */
    private boolean filtered(int platform) {
        for (int i = 0; filterPlatform != null && i < filterPlatform.length; i++) {
            if (filterPlatform[i] == platform) {
                return true;
            }
        }
        return false;
    }
}
