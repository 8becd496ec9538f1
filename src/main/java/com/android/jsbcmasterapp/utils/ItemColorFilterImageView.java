/*
 * Adds an optional rectangular border, drawn over the picture, to the grey-mode image view. The
 * border appears only after setBorderColor has given the paint a non-zero colour.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Row picture (icons, avatars) that can draw a border.
 */
public class ItemColorFilterImageView extends ColorFilterImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemColorFilterImageView(Context context) {
        super(context);
    }

    public ItemColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderColor(int color) {
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(Utils.dip2px(getContext(), 2));
        border.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour 0 means no border. The rectangle is inset by half the stroke width, so the
        // stroke's outer edge lies on the view bounds instead of being clipped.
        if (border.getColor() != 0) {
            float half = border.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, border);
        }
    }
}
