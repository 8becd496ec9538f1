/*
 * RecyclerView adapter base that holds the Context to pass to the BaseViewHolders it creates.
 */
package com.android.jsbcmasterapp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Adapter whose rows are BaseViewHolders.
 */
public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }
}
