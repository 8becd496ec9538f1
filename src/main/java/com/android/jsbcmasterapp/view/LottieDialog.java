/*
 * Shows a one-shot Lottie animation in a dialog that neither back nor an outside touch can cancel,
 * and that dismisses itself when the animation ends. Dialog runs onCreate on the first show; it
 * sets the layout and calls initData, which chooses love.json when flag is 0 and thumb.json
 * otherwise, so flag must be set before show().
 */
package com.android.jsbcmasterapp.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;

public class LottieDialog extends Dialog {
    private LottieAnimationView lottie_indicator;
    private Activity mContext;
    public int flag;

    public LottieDialog(Context context) {
        super(context, Res.getStyleID("dialog"));
        // The context must be an Activity, or this cast throws.
        mContext = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottie_view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initData();
    }

    private void initData() {
        lottie_indicator = findViewById(Res.getWidgetID("lottie_indicator"));
        if (flag == 0) {
            lottie_indicator.setAnimation("love.json");
        } else
            lottie_indicator.setAnimation("thumb.json");
        // Playing only once means the fraction ends at 1, which triggers the dismiss below.
        lottie_indicator.loop(false);
        lottie_indicator.playAnimation();
        lottie_indicator.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // 窗口弹出监听
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // 窗口消失监听
            }
        });
        lottie_indicator.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Log.i("TAG", "-----------------" + valueAnimator.getAnimatedFraction() * 100);
                // The fraction runs from 0 to 1 and the int cast truncates, so 0.99 gives 0 and
                // only the final 1.0 gives 1, which dismisses the dialog.
                int flag = (int) valueAnimator.getAnimatedFraction();
                if (flag == 1) {
                    dismiss();
                }
            }
        });

    }

}
