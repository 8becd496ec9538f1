/*
 * Hosts a two-page subscription screen made of a ViewPager of fragments with a tab strip above it.
 * initViews finds the views, tints the tab indicator, fills the title list and creates a static
 * Handler. initData then wires up an adapter whose page count and titles come from that list.
 * Other code can send message 100 to the static handler to jump back to the first page, and
 * onDestroy clears the handler.
 */
package com.android.jsbcmasterapp.subscription;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import demo.android.com.devlib.utils.DevConfig;
import com.androidkun.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseCompatActivity {

	public ViewPager mViewPager;
	public XTabLayout mTabLayout;
	private MyFragmentAdapter adapter;
	/**
	 * Tab titles in page order; getCount and getPageTitle read this list, so its order must match
	 * the cases in getItem.
	 */
	private List<String> list = new ArrayList<>();
	/**
	 * Static so other screens can reach it without a reference to this activity; it is null before
	 * initViews runs and after onDestroy.
	 */
	public static Handler handler;


	@Override
	protected int getContentViews() {
		return Res.getLayoutID("subcription_activity");
	}

	@Override
	protected void initViews() {
		mViewPager = (ViewPager) findViewById(Res.getWidgetID("viewpager"));
		mTabLayout = (XTabLayout) findViewById(Res.getWidgetID("tabs"));
		mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(Res.getColorID(DevConfig.isFilter ? "line" : "main_red")));
		list.add("全部订阅");
		list.add("我的订阅");
		upData();
	}

	/***
	 * handler收到100时切换到第一页（全部订阅）
	 */
	private void upData() {
		// Created without a Looper argument, so messages run on the looper of the thread that
		// calls initViews.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					mViewPager.setCurrentItem(0);
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// A later message 100 finds no handler instead of this closed screen.
		handler = null;
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// Relies on mViewPager already being found in initViews, and on list already holding both
		// titles, because the adapter takes its count and titles from that list.
		adapter = new MyFragmentAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mTabLayout.setupWithViewPager(mViewPager);
		mTabLayout.setTabsFromPagerAdapter(adapter);
	}


	@SuppressWarnings("rawtypes")
	class MyFragmentAdapter extends FragmentStatePagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = new AllSubScriptionFragment();
					break;
				case 1:
					fragment = new MySubScriptionFragment();
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position).toString();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild every page whenever
			// notifyDataSetChanged is called, instead of keeping the existing fragments.
			return FragmentStatePagerAdapter.POSITION_NONE;
		}

	}

	@Override
	protected void initListener() {

	}

}
