/*
 * Lists publishers as rows that show a title, summary and photo. setData replaces the list and
 * triggers a redraw, and onBindViewHolder passes the item at each position to the holder, which
 * casts it to PubLishBean. Tapping anywhere on a row opens LocalMatrixDetailActivity with the
 * publisher's id under the extra key extraId.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySubScriptionFragmentAdapter extends BaseViewHolderAdapter {


	public MySubScriptionFragmentAdapter(Context context) {
		super(context);
	}

	public List<PubLishBean> list;

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new MySubScriptionHolder(context, View.inflate(context, Res.getLayoutID("my_sub_scription_adapter_item"), null));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// Only reached for positions below getItemCount, which stays at 0 while list is null.
		holder.refreshUi(position, list.get(position));
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	public void setData(List<PubLishBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}


	public class MySubScriptionHolder extends BaseViewHolder {

		private TextView tv_title;
		private TextView tv_sub;
		private ImageView image_public;
		public View itemView;

		public MySubScriptionHolder(Context context, View itemView) {
			super(context, itemView);
			this.itemView = itemView;
			tv_title = (TextView) getView(itemView, Res.getWidgetID("tv_title"));
			tv_sub = (TextView) getView(itemView, Res.getWidgetID("tv_sub"));
			image_public = (ImageView) getView(itemView, Res.getWidgetID("image_public"));
		}

		@Override
		public void refreshUi(int position, BaseBean bean) {
			// The cast holds because setData accepts only a List of PubLishBean, so every bound
			// item has that type.
			final PubLishBean pubLishBean = (PubLishBean) bean;
			tv_title.setText(pubLishBean.title);
			tv_sub.setText(pubLishBean.summary);
			ImageLoader.getInstance().displayImage(pubLishBean.photo, image_public, MyApplication.initDisplayImageOptions(context));
			// Set again on each bind so that a recycled row opens the publisher it currently
			// shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", pubLishBean.publisherId));
				}
			});

		}
	}


}
