/*
 * Turns a list of channels into ListView rows and highlights the one row whose position equals
 * index. getView reuses or inflates a row, sets its title, and picks the colors and line
 * visibility by comparing its position with index. setData swaps the list and setPosition moves
 * the highlight, and each then redraws.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.MyBaseAdapter;
import com.android.jsbcmasterapp.subscription.model.PublishChannelBean;
import demo.android.com.devlib.utils.DevConfig;

import java.util.List;

public class LeftListviewAdapter extends MyBaseAdapter {

	private TextView tv_title;
	public View view_line;
	public List<PublishChannelBean> left_list;
	public LeftListviewAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return left_list == null ? 0 : left_list.size();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(Res.getLayoutID("left_listview_adapter_item"), null);
		}
		// Child views are looked up again on every call rather than cached, so view_line refers to
		// the row drawn last.
		view_line = getView(view, Res.getWidgetID("view_line"));
		tv_title = (TextView) getView(view, Res.getWidgetID("tv_title"));
		String title = left_list.get(position).title;
		tv_title.setText(title);

		// The selected row gets a white background and a visible line, with its text color chosen
		// by DevConfig.isFilter; every other row gets black text on gray_bg.
		if (index == position) {
			tv_title.setTextColor(context.getResources().getColor(Res.getColorID(DevConfig.isFilter ? "login_content_light" : "login_content_night")));
			tv_title.setBackgroundColor(context.getResources().getColor(Res.getColorID("white")));
			view_line.setVisibility(View.VISIBLE);
		} else {
			tv_title.setTextColor(context.getResources().getColor(Res.getColorID("black")));
			tv_title.setBackgroundColor(context.getResources().getColor(Res.getColorID("gray_bg")));
			view_line.setVisibility(View.GONE);
		}
		return view;
	}

	public void setData(List<PublishChannelBean> left_list) {
		this.left_list = left_list;
		notifyDataSetChanged();
	}

	/**
	 * Starts at 0, so the first row is highlighted until setPosition is called.
	 */
	public int index = 0;

	public void setPosition(int position) {
		index = position;
		notifyDataSetChanged();
	}

}
