/*
 * ListView adapter base holding a Context. getItem returns null and item ids equal positions, so a
 * subclass that needs getItem must override it.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * ListView adapter; subclasses give the count and the rows.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Context context;

    public MyBaseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the data changes.
        return position;
    }

    protected View getView(View parent, int id) {
        return parent.findViewById(id);
    }
}
