/*
 * Gives every Fresco ControllerListener callback an empty body, so a caller can subclass it and
 * override only the image events it cares about, such as the final image being set or a load
 * failing.
 */
package com.android.jsbcmasterapp.listener;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Because each method is a no-op, an event that a subclass leaves out is silently ignored.
 */
public class ControllerListenerAdapter implements ControllerListener<ImageInfo> {
    @Override
    public void onSubmit(String id, Object callerContext) {
    }

    @Override
    public void onFinalImageSet(final String id, final ImageInfo imageInfo, final Animatable animatable) {
    }

    @Override
    public void onIntermediateImageSet(final String id, final ImageInfo imageInfo) {
    }

    @Override
    public void onIntermediateImageFailed(final String id, final Throwable throwable) {
    }

    @Override
    public void onFailure(final String id, final Throwable throwable) {
    }

    @Override
    public void onRelease(final String id) {
    }
}
