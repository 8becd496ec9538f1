/*
 * Shows a frame-by-frame loading animation. init inflates loading_layout, puts the loging_anim
 * drawable into loading_img and keeps it as an AnimationDrawable. loading(true) starts that
 * animation and shows the view; loading(false) stops it and hides the view.
 */
package com.android.jsbcmasterapp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;

public class LoadingView extends RelativeLayout {
    Context context;
    private AnimationDrawable animationDrawable;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.loading_layout, null);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView loading_img = view.findViewById(R.id.loading_img);
        loading_img.setImageResource(Res.getDrawableID("loging_anim"));
        // The cast needs the drawable to be an AnimationDrawable; any other drawable makes
        // construction throw ClassCastException.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
    }
    public void loading(boolean flag) {
        if (flag) {
            animationDrawable.start();
            this.setVisibility(View.VISIBLE);
        } else {
            animationDrawable.stop();
            // GONE rather than INVISIBLE, so the hidden view takes no space in its parent's
            // layout.
            this.setVisibility(View.GONE);
        }
    }

}
