package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * Row picture, still or GIF; keeps the size of the picture it shows.
 */
public class ItemGifColorFilterImageView extends ColorFilterImageView {
    public interface OnPicLoadListener {
        /**
         * Called with the loaded picture's width, height and bitmap.
         */
        void loadComplate(int w, int h, Bitmap bitmap);
    }

    /**
     * Set directly by the owner; there is no setter.
     */
    public OnPicLoadListener picLoadListener;
    /** Size of the loaded picture. */
    public int w;
    public int h;

    public ItemGifColorFilterImageView(Context context) {
        super(context);
    }

    public ItemGifColorFilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
