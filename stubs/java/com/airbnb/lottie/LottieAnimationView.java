/*
 * Stand-in for Lottie's LottieAnimationView, an animation renderer, which is not rebuilt (its
 * Android archive is built on the support libraries, which no registry serves).
 * It reads an animation's length (frames ip..op at fr per second) and its first solid layer's
 * colour from the asset, and over that time grows a circle of the colour, telling the update
 * listeners the animated fraction from 0 to 1.
 */
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;

public class LottieAnimationView extends ImageView {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(a -> invalidate());
    }

    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            double seconds = (json.getDouble("op") - json.getDouble("ip")) / json.getDouble("fr");
            animator.setDuration((long) (seconds * 1000));
            JSONArray layers = json.optJSONArray("layers");
            for (int i = 0; layers != null && i < layers.length(); i++) {
                if (layers.getJSONObject(i).optInt("ty") == 1) {
                    paint.setColor(Color.parseColor(layers.getJSONObject(i).getString("sc")));
                    break;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("unreadable animation " + assetName, e);
        }
    }

    public void loop(boolean loop) {
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void playAnimation() {
        animator.start();
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f * (float) animator.getAnimatedValue();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
