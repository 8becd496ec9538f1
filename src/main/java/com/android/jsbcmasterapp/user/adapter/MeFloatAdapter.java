/*
 * Fills the user centre's lower grid. Each element of entries is a 1-based entry number that
 * selects an icon and a title from UserFragment's arrays, using the same item_me_column layout as
 * the top row. No click listener is set on the cells here.
 */
package com.android.jsbcmasterapp.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.user.UserFragment;

import java.util.ArrayList;

/**
 * The user centre's lower entries as grid cells (entry numbers 1..14).
 */
public class MeFloatAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> entries;

    public MeFloatAdapter(Context context, ArrayList<Integer> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, and both its icon and its title are overwritten, so
        // nothing from the entry it showed before remains.
        View cell = convertView != null ? convertView : LayoutInflater.from(context).inflate(Res.getLayoutID("item_me_column"), parent, false);
        // Entry 3 reads imgs[2] and titles[2]; 0 or a number above the arrays' length throws.
        int entry = entries.get(position);
        ((ImageView) cell.findViewById(Res.getWidgetID("iv_icon"))).setImageResource(UserFragment.imgs[entry - 1]);
        ((TextView) cell.findViewById(Res.getWidgetID("tv_name"))).setText(UserFragment.titles[entry - 1]);
        return cell;
    }
}
