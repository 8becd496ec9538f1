/*
 * Two view helpers: one gives a RecyclerView a vertical linear layout, the other tells portrait
 * from landscape by the current configuration.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ViewTool {
    public static void setListviewStyleVertical(Context context, RecyclerView recyclerView) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    public static boolean isPortraitScreen(Context context) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
