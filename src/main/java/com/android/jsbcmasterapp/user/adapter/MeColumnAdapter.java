/*
 * Binds the user centre's top row of entries in a RecyclerView. Each MeColunmBean's pos picks an
 * icon and a title from UserFragment's parallel arrays, and its isShowCircle flag shows or hides
 * the red dot. A tap hands pos to MeRedirectUtil to open the entry. The adapter keeps the caller's
 * list by reference, so the owner changes that list and then notifies the adapter.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.MeColunmBean;
import com.android.jsbcmasterapp.user.MeRedirectUtil;
import com.android.jsbcmasterapp.user.UserFragment;

import java.util.List;

/**
 * The user centre's top entries: icon, title and red dot; a tap opens the entry.
 */
public class MeColumnAdapter extends RecyclerView.Adapter<MeColumnAdapter.Holder> {
    private final Context context;
    private final List<MeColunmBean> list;

    public MeColumnAdapter(Context context, List<MeColunmBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(Res.getLayoutID("item_me_column"), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MeColunmBean bean = list.get(position);
        // pos is 1-based: pos 1 reads imgs[0] and titles[0]. A pos of 0, or one above the arrays'
        // length, throws ArrayIndexOutOfBoundsException.
        holder.icon.setImageResource(UserFragment.imgs[bean.pos - 1]);
        holder.title.setText(UserFragment.titles[bean.pos - 1]);
        holder.circle.setVisibility(bean.isShowCircle ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean is final and captured on each bind, so a recycled holder's listener always
                // opens the entry currently bound to it.
                MeRedirectUtil.redirectByPosition(context, bean.pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View circle;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(Res.getWidgetID("iv_icon"));
            title = (TextView) itemView.findViewById(Res.getWidgetID("tv_name"));
            circle = itemView.findViewById(Res.getWidgetID("tv_circle"));
        }
    }
}
