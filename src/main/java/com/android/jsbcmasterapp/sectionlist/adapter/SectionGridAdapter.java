/*
 * RecyclerView adapter for a grid of NewsListBean items, which SectionHolder uses for four- and
 * five-column sections. Each SectionGridHolder is built from item_gridview and gets the column
 * count, which it needs to size and space its cells. Binding passes the bean at the position to
 * refreshUi.
 */
package com.android.jsbcmasterapp.sectionlist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.sectionlist.holder.SectionGridHolder;

import java.util.ArrayList;

/**
 * 适配器
 */

public class SectionGridAdapter extends BaseViewHolderAdapter {

    private ArrayList<NewsListBean> list;
    /**
     * Column count handed to every holder; it should equal the grid's span count so position%count
     * finds the real first and last columns.
     */
    private int count;
    public SectionGridAdapter(Context context,ArrayList<NewsListBean> list,int count) {
        super(context);
        this.list = list;
        this.count=count;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionGridHolder(context, View.inflate(context, Res.getLayoutID("item_gridview"), null),count);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position,list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
