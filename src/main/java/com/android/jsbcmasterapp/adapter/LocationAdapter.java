/*
 * Lists Pois entries, one address per row from the item_comm_location layout, and passes a tapped
 * row's address to the subclass through setLocation. The list stays null until setData supplies
 * it. Each setData call replaces the whole list and redraws every row.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.utils.search.Pois;

import java.util.ArrayList;

public abstract class LocationAdapter extends BaseViewHolderAdapter {

    public ArrayList<Pois> list;

    public LocationAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_comm_location"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // This only runs for positions below getItemCount, so list is non-null here. The listener
        // is rebound every time, so it captures the bean at the current position rather than one
        // from an earlier use of this holder.
        final Pois bean = list.get(position);
        holder.refreshUi(position, bean);
        if (holder.itemView != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLocation(bean.address);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return list == null ? 0 : list.size();
    }

    public void setData(ArrayList<Pois> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public abstract void setLocation(String address);

    public class ViewHolder extends BaseViewHolder {

        public TextView tv_address;
        public View itemView;

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_address = (TextView) getView(itemView, Res.getWidgetID("tv_address"));
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            Pois item = (Pois) bean;
            tv_address.setText(item.address);
        }
    }
}
