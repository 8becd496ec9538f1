/*
 * Maps resource names to ids at run time through Resources.getIdentifier, so callers can look up
 * layouts, views, strings, images, colours, animations, dimensions and styles by their text name.
 * Every lookup goes through the one static context, so init must run before any other method. Each
 * typed getter only fixes the resource type that id receives, and the value getters resolve the id
 * first and then read the value.
 */
package com.android.jsbcmasterapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Resolves resources by name through the application's resources; a missing name gives 0.
 */
public final class Res {
    private static Context context;

    private Res() {
    }

    public static void init(Context appContext) {
        // Keeps the application context rather than the one passed in, so holding it in a static
        // does not keep an activity alive.
        context = appContext.getApplicationContext();
    }

    /** The application context. */
    public static Context context() {
        return context;
    }

    private static int id(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutID(String name) {
        return id(name, "layout");
    }

    public static int getWidgetID(String name) {
        return id(name, "id");
    }

    public static int getStringID(String name) {
        return id(name, "string");
    }

    public static String getString(String name) {
        return context.getString(getStringID(name));
    }

    public static int getMipMapID(String name) {
        return id(name, "mipmap");
    }

    public static int getDrawableID(String name) {
        return id(name, "drawable");
    }

    public static Drawable getDrawable(String name) {
        return context.getResources().getDrawable(getDrawableID(name), null);
    }

    public static int getColorID(String name) {
        return id(name, "color");
    }

    public static int getColor(String name) {
        return context.getResources().getColor(getColorID(name), null);
    }

    public static int getAnimID(String name) {
        return id(name, "anim");
    }

    public static int getDimenID(String name) {
        return id(name, "dimen");
    }

    public static int getStyleID(String name) {
        return id(name, "style");
    }
}
