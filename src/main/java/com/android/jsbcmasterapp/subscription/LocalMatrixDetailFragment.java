/*
 * Shows the detail page for one local matrix entry, identified by the "extraId" argument. The page
 * has a collapsing header with images, title and summary, a subscribe toggle, a share button and a
 * two-page pager holding a news list and an introduction. onViewCreated binds the views and sizes
 * the header, then initData sets the pager adapter and starts the detail request, and initListener
 * wires the toolbar, header, pager and buttons. The detail response fills the header and stores
 * the bean that sharing reads and the introduction text handed to the description page. A
 * subscribe change is sent to the server, flips isSubscribe only on code 200, and is announced
 * through two local broadcasts.
 */
package com.android.jsbcmasterapp.subscription;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.me.MeBiz;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 本地矩阵详情
 */
@SuppressLint("ValidFragment")
public class LocalMatrixDetailFragment extends BaseFragment {
	/**
	 * App bar whose scroll offset drives title fade, icon swaps and the news list's
	 * pull-to-refresh; expandBarlayout reopens it.
	 */
	private AppBarLayout barlayout;

	private CollapsingToolbarLayout collapsing_toolbar_layout;

	// toolbar属性
	private Toolbar toolbar;
	private ImageView loading_img;
	private AnimationDrawable animationDrawable;
	private View rl_loading;
	private ItemColorFilterImageView city_img;
	private TextView city_title;
	private TextView city_desc;

	/**
	 * Entry id from the arguments, reused for the detail request, both subscribe calls, the share
	 * screen and the news page.
	 */
	private String id;

	private TextView title_tv;
	private TextView newsnum_tv;
	/**
	 * Base title color whose alpha is scaled by how far the header has collapsed.
	 */
	private int titleColor;
	private ViewPager viewpager;
	private TextView desc_tv;

	private ImageView news_img;

	private ImageView share_btn;

	private ShareDialog shareDialog;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		return inflater.inflate(Res.getLayoutID("localmatrix_detail_layout"),
				container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view,
			@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The fragment must be created with arguments holding "extraId"; the id has to be set here
		// before initData starts the request that uses it.
		id = getArguments().getString("extraId");
		titleColor = getResources().getColor(
				Res.getColorID("list_title_color"));

		barlayout = (AppBarLayout) getView(view, Res.getWidgetID("barlayout"));
		collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view,
				Res.getWidgetID("collapsing_toolbar_layout"));
		toolbar = (Toolbar) getView(view, Res.getWidgetID("toolbar"));
		share_btn = (ImageView) getView(view, Res.getWidgetID("share_btn"));
		news_img = (ImageView) getView(view, Res.getWidgetID("news_img"));
		city_img = (ItemColorFilterImageView) getView(view, Res.getWidgetID("city_img"));
		city_img.setBorderColor(Color.WHITE);
		city_title = (TextView) getView(view, Res.getWidgetID("city_title"));
		city_desc = (TextView) getView(view, Res.getWidgetID("city_desc"));
		subscribe_tv = (TextView) getView(view,
				Res.getWidgetID("subscribe_tv"));
		newsnum_tv = (TextView) getView(view, Res.getWidgetID("newsnum_tv"));
		desc_tv = (TextView) getView(view, Res.getWidgetID("desc_tv"));
		title_tv = (TextView) getView(view, Res.getWidgetID("title_tv"));

		// 设置高度
		ViewGroup.LayoutParams barlayoutParams = barlayout.getLayoutParams();
		// Header height keeps a 419:750 ratio to the screen width; for a width of 1080, 1080 * 419
		// = 452520, and integer division by 750 gives 603 px. Multiplying first avoids losing the
		// fraction early.
		barlayoutParams.height = BaseApplication.width * 419 / 750;
		barlayout.setLayoutParams(barlayoutParams);

		viewpager = (ViewPager) getView(view, Res.getWidgetID("viewpager"));
		loading_img = (ImageView) getView(view, Res.getWidgetID("loading_img"));
		rl_loading = getView(view, Res.getWidgetID("rl_loading"));

		initData();
		initListener();
	}

	// 订阅按钮和订阅状态
	private TextView subscribe_tv;
	/**
	 * Mirrors the server's subscription state: it is set from each detail response and flipped
	 * only after a successful subscribe or unsubscribe call.
	 */
	private boolean isSubscribe;

	private void initListener() {
		subscribe_tv.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setHomeButtonEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar()
				.setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(Res
				.getMipMapID("btn_back_white"));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK to the caller before closing, the same as onBackPress, so the
				// opener can reload.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});

		barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// Starts at 3, which matches neither 0 nor 1, so the first callback at either end
			// always sets the icons. After that, icons change only when a new end state is
			// entered.
			private int mCurrentState = 3;// 3=初始状态

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
				// Collapse ratio from 0 (expanded) to 1 (collapsed). An offset of -150 with a
				// scroll range of 300 gives 0.5, so the title and the white scrim are half opaque.
				float radio = Math.abs(i * 1.0f)
						/ appBarLayout.getTotalScrollRange();
				title_tv.setTextColor(Utils.changeAlpha(
						titleColor, radio));
				collapsing_toolbar_layout.setContentScrimColor(Utils
						.changeAlpha(Color.WHITE, radio));

				// newsFragment stays null until the pager first builds page 0.
				if (null != newsFragment) {
					// Pull-to-refresh on the news list is allowed only while the header is fully
					// expanded.
					if (Math.abs(i) > 0) {// 有偏移量禁止下拉刷新
						newsFragment.setListRefreshEnabled(false);
					} else {// 没有偏移量打开下拉刷新
						newsFragment.setListRefreshEnabled(true);
					}
				}

				// White icons sit over the expanded header image and darker ones over the
				// collapsed white scrim. Between the two ends, the icons keep whatever was set
				// last.
				if (i == 0) {
					if (mCurrentState != 0) {
						toolbar.setNavigationIcon(Res
								.getMipMapID("btn_back_white"));
						share_btn.setImageResource(Res
								.getMipMapID("btn_back_more"));
					}
					mCurrentState = 0;// =0完全显示
				} else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
					if (mCurrentState != 1) {
						toolbar.setNavigationIcon(Res
								.getMipMapID("icon_detail_back"));
						share_btn.setImageResource(Res
								.getMipMapID("icon_more"));
					}
					mCurrentState = 1;// =1完全隐藏
				} else {
					mCurrentState = 2;// =2 中间
				}

			}
		});

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected tab is bold with a red underline, and the other tab gets the
				// transparent underline.
				newsnum_tv.getPaint().setFakeBoldText(position == 0);
				desc_tv.getPaint().setFakeBoldText(1 == position);

				Utils.setDrawable(getActivity(), 3,
						newsnum_tv, position == 0 ? Res
								.getMipMapID("bottom_line_red") : Res
								.getMipMapID("bottom_line_translate"));
				Utils.setDrawable(getActivity(), 3,
						desc_tv, 1 == position ? Res
								.getMipMapID("bottom_line_red") : Res
								.getMipMapID("bottom_line_translate"));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		subscribe_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A network state of 0 is treated as offline, so a toast is shown and nothing is
				// sent.
				if (NetTools.getInstance().getNetworkState(getActivity()) == 0) {
					ToastUtils.showToast(getActivity(), Res.getString("no_net"));
					return;
				}
				if (Configs.isLogin(getActivity())) {
					// 已订阅则取消订阅，否则订阅
					if (isSubscribe) {
						// Unsubscribing sends a one-element id list to deleteRecord, while
						// subscribing below goes through HomBiz.collection.
						ArrayList<String> id_list = new ArrayList<>();
						id_list.add(id);
						MeBiz.getInstance().deleteRecord(getActivity(), 3,
								id_list, new OnHttpRequestListener<BaseBean>() {
									@Override
									public void onResult(
											int code,
											String msg,
											BaseBean data) {
										// Any code other than 200 leaves the state and button
										// unchanged, and no message is shown.
										if (code == 200) {
											isSubscribe = !isSubscribe;
											isFavourite();
											refreshState();
										}
									}
								});
					} else {
						HomBiz.getInstance().collection(getActivity(), id, 1,
								new OnHttpRequestListener<BaseBean>() {
									@Override
									public void onResult(
											int code,
											String msg,
											BaseBean data) {
										if (code == 200) {
											isSubscribe = !isSubscribe;
											isFavourite();
											refreshState();
										}
									}
								});
					}
				} else {
					// A logged-out user is sent to login with request code 0. On RESULT_OK,
					// onActivityResult reloads the detail so the subscription state matches the
					// new account.
					startActivityForResult(new Intent()
							.setClassName(
									getActivity(),
									"com.android.jsbcmasterapp.user.activity.LoginActivity"),
							0);
				}
			}
		});
		newsnum_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(0);
			}
		});

		desc_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewpager.setCurrentItem(1);
			}
		});
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing does nothing until a detail response has supplied a non-null bean.
				if (localMatrixBean != null) {
					shareDialog = new ShareDialog(
							getActivity(),
							false,
							localMatrixBean.title,
							localMatrixBean.summary,
							localMatrixBean.photo,
							localMatrixBean.href);
					shareDialog.filterPlatform = new int[] { 5, 6 };
					shareDialog.setScreenParams(getActivity(), id,
							localMatrixBean.title, localMatrixBean.photo);
					shareDialog.flag_screen = true;
					shareDialog.show();
				}
			}
		});
	}

	/**
	 * Sends two actions on the shared local broadcast action so registered receivers can reload
	 * subscription and search lists after a subscribe change.
	 */
	private void refreshState() {
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra(
						"action",
						LocalBroadcastAction.SUBSCRIPTION_REFRESH));
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra(
						"action",
						LocalBroadcastAction.PUBLISHSEARCH_REFRESH));
	}

	/**
	 * 展开头部
	 */
	public void expandBarlayout() {
		// Called by the news page when the list is scrolled back up to its top.
		barlayout.setExpanded(true, true);
	}

	private void initData() {
		// Uses the child fragment manager so the pages belong to this fragment rather than the
		// activity.
		viewpager.setAdapter(new MyFragmentAdapter(getChildFragmentManager()));
		refreshData();
	}

	private void refreshData() {
		LocalMatrixBiz.getInstance().obtainMatrixDetail(getActivity(), id, 0,
				new OnHttpRequestListener<LocalMatrixBean>() {
					@Override
					public void onResult(int code, String msg,
							LocalMatrixBean data) {
						// An answer that comes after the page closed has nothing to show.
						if (!isAdded()) {
							return;
						}
						loadingAnim(false);
						// Assigned even when data is null, so a response without data turns
						// sharing off again.
						localMatrixBean = data;
						if (data != null) {
							isSubscribe = data.isSubscribe == 1;
							isFavourite();

							// desc is stored so that a description page created later by getItem
							// receives it. A page that already exists is refreshed directly.
							desc = data.introduction;
							if (descFragment != null) {
								descFragment.refresh(desc);
							}
							ImageLoader.getInstance().displayImage(
									data.backgroundImage, news_img,
									MyApplication
											.initDisplayImageOptions(getActivity()));
							ImageLoader.getInstance().displayImage(
									data.photo,
									city_img,
									MyApplication
											.initDisplayImageOptions(getActivity()));
							title_tv.setText(data.title);
							city_title.setText(data.title);
							city_desc.setText(data.summary);
							newsnum_tv.setText(getString(Res
									.getStringID("localmatrix_news_num")));

							newsnum_tv.getPaint().setFakeBoldText(true);
							// Posted so that it runs after layout. The tab width is then set to
							// the size Utils.getSize reports for the text.
							newsnum_tv.post(new Runnable() {
								@Override
								public void run() {
									int viewSize = Utils.getSize(newsnum_tv, 0);
									ViewGroup.LayoutParams params = newsnum_tv
											.getLayoutParams();
									params.width = viewSize;
									newsnum_tv.setLayoutParams(params);
								}
							});
						}
					}
				});
	}

	// 订阅状态刷新
	private void isFavourite() {
		// The icon is shown only when not subscribed; passing 0 clears it.
		subscribe_tv.setText(isSubscribe ? "取消订阅" : "订阅");
		Utils.setDrawable(getActivity(), 2,
				subscribe_tv, isSubscribe ? 0 : Res
						.getMipMapID("icon_localmatrix_subscribe"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK triggers a reload. Request code 0 comes from login, and 5000 reloads the
		// detail in the same way.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 0:
			refreshData();

			break;
		case 5000:
			refreshData();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPress() {
		// RESULT_OK is set before finishing so the caller can react to subscription changes.
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
		super.onBackPress();
	}

	/**
	 * Page instances are kept so the header listener and the detail response can reach them, and
	 * getItem reuses them instead of creating new ones.
	 */
	private LocalDescFragment descFragment;
	private LocalNewsFragment newsFragment;

	/**
	 * Two pages: position 0 is the news list and position 1 is the introduction. Any other
	 * position would return null.
	 */
	class MyFragmentAdapter extends FragmentStatePagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			// 新闻
			case 0:
				if (newsFragment == null)
					newsFragment = new LocalNewsFragment(LocalMatrixDetailFragment.this);
				// The id is reassigned on every getItem call, so the page always uses the current
				// entry.
				newsFragment.id = id;
				fragment = newsFragment;
				break;
			// 介绍
			case 1:
				if (descFragment == null)
					descFragment = new LocalDescFragment();
				// desc may still be null if the detail has not arrived yet; refreshData pushes it
				// once it does.
				descFragment.desc = desc;
				fragment = descFragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	private String desc;
	private LocalMatrixBean localMatrixBean;

	private void loadingAnim(boolean start) {
	}
}
