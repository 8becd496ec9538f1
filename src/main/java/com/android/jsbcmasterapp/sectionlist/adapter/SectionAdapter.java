/*
 * RecyclerView adapter with one SectionHolder row per ChildListBean. onCreateViewHolder inflates
 * item_section with no parent. onBindViewHolder passes the bean at each position to the holder's
 * refreshUi, which builds that section's header and nested list.
 */
package com.android.jsbcmasterapp.sectionlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.sectionlist.holder.SectionHolder;

import java.util.ArrayList;

/**
 * 适配器
 *
 */

public class SectionAdapter extends BaseViewHolderAdapter {

    private ArrayList<ChildListBean> list;

    public SectionAdapter(Context context,ArrayList<ChildListBean> list) {
        super(context);
        this.list = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(context, View.inflate(context, Res.getLayoutID("item_section"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder never calls list.get on it.
        return list == null ? 0 : list.size();
    }
}
