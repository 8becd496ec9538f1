/*
 * Shows publisher photos, at most ten, through a view-holder adapter. setData replaces the list
 * and redraws it. Each holder loads the item's photo and, on tap, opens LocalMatrixDetailActivity
 * with the item's publisherId.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MediaAdapter extends BaseViewHolderAdapter {


	public List<PubLishBean> list;

	public MediaAdapter(Context context) {
		super(context);
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PressHolder(context, View.inflate(context, Res.getLayoutID("media_holder_item"), null));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		holder.refreshUi(position, list.get(position));
	}

	@Override
	public int getItemCount() {
		// Caps the count at 10: a list of 25 shows 10, a list of 4 shows 4, and a null list shows
		// 0. The stored list itself is not trimmed.
		return list == null ? 0 : list.size() < 10 ? list.size() : 10;
	}

	public void setData(List<PubLishBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}


	public class PressHolder extends BaseViewHolder {

		public View itemView;
		private ImageView image_press;

		public PressHolder(Context context, View v) {
			super(context, v);
			image_press = (ImageView) v.findViewById(Res.getWidgetID("image_press"));
			this.itemView = v;
		}

		@Override
		public void refreshUi(final int position, BaseBean info) {
			final PubLishBean publishBean = (PubLishBean) info;
			// Display options are fetched from MyApplication on every bind, and ImageLoader fills
			// image_press asynchronously.
			ImageLoader.getInstance().displayImage(publishBean.photo, image_press, MyApplication.initDisplayImageOptions(context));
			// The listener is replaced on every bind, so a recycled holder always opens the
			// publisher it currently shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", publishBean.publisherId));
				}
			});
		}

	}
}
