/*
 * RecyclerView adapter for the two-column grid of NewsListBean items, used when a section's
 * nodeType is 2. It inflates item_gridview into a TwoColumnGridHolder, which works out its own
 * half-width cells. It binds each position's bean through refreshUi.
 */
package com.android.jsbcmasterapp.sectionlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.sectionlist.holder.TwoColumnGridHolder;

import java.util.ArrayList;

/**
 *
 * 两列
 */
public class TwoColumnAdapter extends BaseViewHolderAdapter {
    private ArrayList<NewsListBean> list;
    public TwoColumnAdapter(Context context, ArrayList<NewsListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TwoColumnGridHolder(context, View.inflate(context, Res.getLayoutID("item_gridview"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null article list gives zero items, so onBindViewHolder never reads from it.
        return list == null ? 0 : list.size();
    }
}
