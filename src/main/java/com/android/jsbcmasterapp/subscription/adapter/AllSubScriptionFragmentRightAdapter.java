/*
 * Binds a list of publishers to rows that show a photo, title, summary and a subscribe or
 * subscribed control. setData replaces the list and redraws it, and each bind casts the item to
 * PubLishBean and sets the control from its isSubscribe flag. Tapping the row opens
 * LocalMatrixDetailActivity with the publisherId. Tapping the control checks the network and login
 * state, then asks the server to subscribe or unsubscribe. On a 200 reply the bean's flag and both
 * views flip, and a local SUBSCRIPTION_REFRESH broadcast goes out to other receivers.
 */
package com.android.jsbcmasterapp.subscription.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.mediaorder.model.PubLishBean;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.LocalMatrixDetailActivity;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllSubScriptionFragmentRightAdapter extends BaseViewHolderAdapter {


	public AllSubScriptionFragmentRightAdapter(Context context) {
		super(context);
	}

	public List<PubLishBean> itemLists;
	public List<PubLishBean> userlist;

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new AllSubScriptionHolder(context, View.inflate(context, Res.getLayoutID("all_sub_scription_adapter_item"), null));
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		// itemLists is read without a null check here; getItemCount returns 0 while it is null, so
		// no bind runs then.
		holder.refreshUi(position, itemLists.get(position));
	}

	@Override
	public int getItemCount() {
		return itemLists == null ? 0 : itemLists.size();
	}

	public void setData(List<PubLishBean> itemLists) {
		this.itemLists = itemLists;
		notifyDataSetChanged();
	}


	public class AllSubScriptionHolder extends BaseViewHolder {

		private TextView tv_title;
		private TextView tv_sub;
		private LinearLayout tv_public;
		private TextView tv_have_public;
		private ItemColorFilterImageView image_public;
		private View itemview;
		public View itemView;

		public AllSubScriptionHolder(Context context, View itemView) {
			super(context, itemView);
			this.itemView = itemView;
			itemview = getView(itemView, Res.getWidgetID("itemview"));
			image_public = (ItemColorFilterImageView) getView(itemView, Res.getWidgetID("image_public"));
			tv_title = (TextView) getView(itemView, Res.getWidgetID("tv_title"));
			tv_sub = (TextView) getView(itemView, Res.getWidgetID("tv_sub"));
			tv_public = (LinearLayout) getView(itemView, Res.getWidgetID("tv_public"));
			tv_have_public = (TextView) getView(itemView, Res.getWidgetID("tv_have_public"));
		}

		@Override
		public void refreshUi(int position, BaseBean bean) {
			final PubLishBean pubLishBean = (PubLishBean) bean;
			// Only the value 1 counts as subscribed; any other value shows the subscribe button
			// instead.
			if (pubLishBean.isSubscribe == 1) {
				tv_have_public.setVisibility(View.VISIBLE);
				tv_public.setVisibility(View.GONE);
			} else {
				tv_have_public.setVisibility(View.GONE);
				tv_public.setVisibility(View.VISIBLE);
			}
			tv_title.setText(pubLishBean.title);
			tv_sub.setText(pubLishBean.summary);
			ImageLoader.getInstance().displayImage(pubLishBean.photo, image_public, MyApplication.initDisplayImageOptions(context));

			// All three listeners are set again on every bind, so a recycled holder's closures
			// capture the bean it shows now rather than an earlier one.
			itemview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, LocalMatrixDetailActivity.class).putExtra("extraId", pubLishBean.publisherId));
				}
			});

			tv_public.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A network state of 0 is treated as offline: the no_net toast appears and no
					// request is sent.
					if (NetTools.getInstance().getNetworkState(context) == 0) {
						ToastUtils.showToast(context, Res.getString("no_net"));
						return;
					}
					// When Configs.isLogin returns false, this handler sends nothing and leaves
					// the views unchanged.
					if (Configs.isLogin(context, 0)) {
						HomBiz.getInstance().collection(context, pubLishBean.publisherId, 1, new OnHttpRequestListener<BaseBean>() {

							@Override
							public void onResult(int code, String message, BaseBean result) {
								// The bean itself is updated, not just the views, so a later
								// rebind of this row keeps the new state; replies other than 200
								// leave everything as it was.
								if (code == 200) {
									pubLishBean.isSubscribe = 1;//1为订阅，0为未订阅
									tv_public.setVisibility(View.GONE);
									tv_have_public.setVisibility(View.VISIBLE);
									// The broadcast is sent only after the server confirms the
									// change, so receivers reload against the updated state.
									LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.SUBSCRIPTION_REFRESH));
								}
							}
						});
					}
				}
			});

			tv_have_public.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetTools.getInstance().getNetworkState(context) == 0) {
						ToastUtils.showToast(context, Res.getString("no_net"));
						return;
					}
					if (Configs.isLogin(context, 0)) {
						// deleteRecord takes a list of ids; this call sends one element, the
						// publisherId, with record type 3.
						ArrayList<String> list = new ArrayList<>();
						list.add(pubLishBean.publisherId);
						MeBiz.getInstance().deleteRecord(context, 3, list, new OnHttpRequestListener<BaseBean>() {
							@Override
							public void onResult(int code, String message, BaseBean result) {
								if (code == 200) {
									pubLishBean.isSubscribe = 0;//1为订阅，0为未订阅
									tv_have_public.setVisibility(View.GONE);
									tv_public.setVisibility(View.VISIBLE);
									LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.SUBSCRIPTION_REFRESH));
								}
							}
						});
					}
				}
			});

		}
	}


	/****item点击事件  接口回调*/
	public interface OnItemClickListener {
		void onItemClick(PubLishBean info);
	}

	public OnItemClickListener onItemClickListener;

}
