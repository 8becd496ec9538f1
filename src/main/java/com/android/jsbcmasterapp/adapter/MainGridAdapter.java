/*
 * Binds news beans to grid cells, picking the holder class by the grid flag that is fixed at
 * construction.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.holder.MainGridHolder;
import com.android.jsbcmasterapp.adapter.holder.MainStaggeredGridHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;

import java.util.ArrayList;

/**
 * Three-column grid cells, aligned (grid) or staggered.
 */
public class MainGridAdapter extends BaseViewHolderAdapter {
    /**
     * Held by reference, not copied, so the caller's changes show after notifyDataSetChanged; null
     * counts as no cells.
     */
    private final ArrayList<NewsListBean> list;
    private final boolean grid;

    public MainGridAdapter(Context context, ArrayList<NewsListBean> list, boolean grid) {
        super(context);
        this.list = list;
        this.grid = grid;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both modes inflate item_gridview; only the holder that fills the cell changes.
        return grid ? new MainGridHolder(context, inflater.inflate(Res.getLayoutID("item_gridview"), parent, false))
                : new MainStaggeredGridHolder(context, inflater.inflate(Res.getLayoutID("item_gridview"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Each holder draws itself from its position and bean through refreshUi.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
