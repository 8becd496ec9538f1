/*
 * Greys out its picture by applying a zero-saturation ColorMatrix filter each time a drawable is
 * set while DevConfig.isFilter is true, and clears the filter otherwise.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import demo.android.com.devlib.utils.DevConfig;

/**
 * ImageView that draws its picture in grey while grey mode (DevConfig.isFilter) is on.
 */
public class ColorFilterImageView extends ImageView {
    public ColorFilterImageView(Context context) {
        super(context);
    }

    public ColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The flag is read only in setImageDrawable, so changing it affects a view only when its
        // drawable is next set; a picture already shown keeps its current filter until then.
        if (DevConfig.isFilter) {
            ColorMatrix grey = new ColorMatrix();
            grey.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(grey));
        } else {
            clearColorFilter();
        }
    }
}
