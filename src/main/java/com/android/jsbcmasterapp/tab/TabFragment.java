/*
 * Builds the bottom tab bar from the tab list in ModuleConfig and swaps the content area between
 * fragments, one per tab. onViewCreated finds the views, applies the theme and registers a local
 * broadcast receiver; initMenu then inflates buttons for up to five tabs and shows the default
 * tab. changeMenu picks or creates a tab's fragment by node type or module name and caches it in
 * fragmentMap by tab index. changeMenuStyle recolors every button and picks its icons. The
 * receiver stays registered until onDestroy and handles the unread-dot, tab-reselect, refresh,
 * theme and fullscreen-video actions.
 */
package com.android.jsbcmasterapp.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.ModuleBean;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import demo.android.com.devlib.utils.DevConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends BaseFragment {

	private LinearLayout bottom_menu;
	private LinearLayout bottom_menu_layout;
	/**
	 * Once initMenu or showCircle runs, this is the same list object as
	 * ModuleConfig.moduleBean.tabs, so removals made through it change the shared config list.
	 */
	private List<ModuleBean> moduleList;
	/**
	 * Tab fragments keyed by tab index. changeMenu reuses an entry instead of creating a new
	 * fragment, and that includes a cached NotFoundFragment.
	 */
	private Map<Integer, Fragment> fragmentMap = new HashMap<>();
	private ImageView bottom_menu_bg;

	@Override
	protected int getLayoutId() {
		return Res.getLayoutID("tab_fragment");
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initMenu, because initMenu adds buttons to bottom_menu and
		// reads its children.
		initView(view);
		initData();
		initListener();
		initMenu(getActivity());
		updata();
	}

	private void initView(View view) {
		bottom_menu_layout = (LinearLayout) view.findViewById(Res.getWidgetID("bottom_menu_layout"));
		bottom_menu = (LinearLayout) getView(view, Res.getWidgetID("bottom_menu"));
		bottom_menu_bg = (ImageView) getView(view, Res.getWidgetID("bottom_menu_bg"));
		getTheme();
	}

	private void getTheme() {
		// The configured bottom color is applied only when it is set and DevConfig.isFilter is
		// off.
		if(!TextUtils.isEmpty(AppSettingConfig.bottomColor) && !DevConfig.isFilter) {
			bottom_menu_layout.setBackgroundColor(AppSettingConfig.getBottomColor());
		}

		String bottomBarBg = AppSettingConfig.getBottomBarBg();
		// A configured bar image URL wins. Otherwise the local mipmap named bottom is used, but
		// only if Res finds it (id above zero).
		if(JsonUtils.checkStringIsNull(bottomBarBg)) {
			ImageLoader.getInstance().displayImage(bottomBarBg,bottom_menu_bg,MyApplication.initDisplayImageOptions(getActivity()));
		} else {
			int mipMapID = Res.getMipMapID("bottom");
			if (mipMapID > 0) {
				bottom_menu_bg.setImageResource(mipMapID);
			}
		}
	}

	private void initData() {

	}

	private void initListener() {
		// Every action arrives through this one filter and is told apart by the int extra named
		// action; the receiver is unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));
	}

	private void updata() {

	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
		super.onDestroy();
	}

	private void initMenu(Context context) {
		// moduleList aliases the shared tab list, so the user-tab removal below also shifts the
		// entries changeMenu reads from ModuleConfig.moduleBean.tabs. This keeps button index and
		// tab index aligned.
		moduleList= ModuleConfig.moduleBean.tabs;
		String homeStyle = "";
		// Takes the style of the first tab whose module is home; homeStyle stays empty if there is
		// none.
		if (moduleList != null && moduleList.size() != 0){
			for (int i=0;i<moduleList.size();i++){
				if (moduleList.get(i).moduleName.equals("home")){
					homeStyle= moduleList.get(i).getStyle();
					break;
				}
			}
		}

		// With the logocenter home style, the first user tab is dropped from the list before any
		// button is made.
		if(!TextUtils.isEmpty(homeStyle) && homeStyle.equals("logocenter")){
			if (moduleList!=null && moduleList.size()!=0){
				for (int i=0;i<moduleList.size();i++){
					if (moduleList.get(i).moduleName.equals("user")){
						moduleList.remove(i);
						break;
					}
				}
			}
		}

		// defaultIndex ends as the last of the first five tabs with defaultSelect 1, else 0. For
		// example, defaultSelect values 0,1,0,1 give index 3.
		int defaultIndex = 0;
		if(moduleList == null || moduleList.isEmpty())
			return;
		int size = moduleList.size();
		// at most the first five tabs get a bottom menu button
		for(int i = 0; i < size; i ++) {
			final ModuleBean moduleBean = moduleList.get(i);
			final int index = i;
			if (i<=4){
				View view = View.inflate(context, Res.getLayoutID("index_bottom_menu_item"), null);
				// Zero width with weight 1 splits the bar evenly between the buttons.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1;
				view.setLayoutParams(params);
				bottom_menu.addView(view);
				initMenu(view, moduleBean);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//1 切换内容
						switchContent(fragment, changeMenu(index), Res.getWidgetID("content"));
						//2 变更菜单的样式
						changeMenuStyle(bottom_menu, index);

						// Tells listeners of INDEX_BOTTOM_AD_ACTION whether the clicked tab is a
						// default-selected one.
						Intent intent =new Intent(LocalBroadcastAction.INDEX_BOTTOM_AD_ACTION);
						if (moduleBean.defaultSelect == 1){
							intent.putExtra("isShow", true);
						}else {
							intent.putExtra("isShow", false);
						}
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
					}
				});
				if(moduleBean.defaultSelect == 1) {
					defaultIndex = i;
				}
			}
		}
		// Styling and the first fragment come only after all buttons exist, since changeMenuStyle
		// walks every child.
		changeMenuStyle(bottom_menu, defaultIndex);
		changeFragment(defaultIndex);
	}

	private void changeFragment(int pos) {
		// Stores the chosen fragment in the inherited fragment field, so later switchContent calls
		// receive it as the current one.
		fragment = changeMenu(pos);
		changeContent(fragment,Res.getWidgetID("content"));
	}

	private void initMenu(View view, ModuleBean moduleBean) {
		TextView menuTxt = (TextView) view.findViewById(Res.getWidgetID("menu_text"));
		ImageView menuImg = (ImageView) view.findViewById(Res.getWidgetID("menu_img"));
		menuTxt.setText(moduleBean.title);
		if(DevConfig.isFilter){
			menuTxt.setTextColor(Res.getColor("list_news_title_light"));
		}else {
			if (!TextUtils.isEmpty(AppSettingConfig.tabTextColor)){
				menuTxt.setTextColor(AppSettingConfig.getTabTextColor());
			}
		}
		// The tag keeps the tab's ModuleBean on its button view.
		view.setTag(moduleBean);
	}

	//切换Fragment
	private Fragment changeMenu(int pos){
		Fragment fragment = null;
		// Any playing media is released before switching, even when a cached fragment is reused.
		PlayerUtils.getInstance().release();
		fragment = fragmentMap.get(pos);
		ModuleBean moduleBean = ModuleConfig.moduleBean.tabs.get(pos);
		int nodeType = moduleBean.nodeType;
		String moduleName = moduleBean.moduleName;
		String id = moduleBean.extend == null ? null :moduleBean.extend.globalId;
		// A positive nodeType maps to CommonTabFragment, with the extend globalId parsed to an
		// int, or 0 when extend or its globalId is null. Other tabs are chosen by moduleName
		// below.
		if(nodeType > 0) {
			if(fragment == null) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isShowTopLine",true);
				bundle.putInt("globalId", id == null ? 0 : Integer.parseInt(id));
				bundle.putInt("nodeType", nodeType);
				bundle.putString("title", moduleBean.title);
				fragment = getFragmentByReflect(pos, "com.android.jsbcmasterapp.fragment.CommonTabFragment", bundle);
			}
		}else {
			try {
				// The class name comes from ModuleConfig.modulesMap. A null moduleName, a missing
				// map entry or a failed instantiation throws and lands in the catch below.
				switch (moduleBean.moduleName) {
					case ("policy")://政务
						if(fragment == null) {
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShow",true);
							bundle.putString("title", moduleBean.title);
							fragment = getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					case ("user")://个人中心
						if (fragment == null){
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShowClose",false);
							fragment = getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					case ("home")://首页
						if (fragment == null){
							Bundle bundle = new Bundle();
							fragment= getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					case ("pubservices")://公共服务
						if (fragment == null){
							Bundle bundle = new Bundle();
							bundle.putString("id",id);
							bundle.putBoolean("isShowTop",true);
							bundle.putString("title", moduleBean.title);
							fragment= getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					case ("navitems")://按钮
						if (fragment == null){
							Bundle bundle = new Bundle();
							bundle.putString("id",id);
							bundle.putBoolean("isShowTopLine",true);
							fragment = getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					case ("subscription"):
						if (fragment == null){
							Bundle bundle = new Bundle();
							bundle.putString("id",id);
							bundle.putBoolean("isShowTop",true);
							bundle.putString("title", moduleBean.title);
							fragment = getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
					// Any other module shows a top bar with search hidden and passes globalId as a
					// String, unlike the int globalId on the nodeType path.
					default:
						if (fragment == null){
							Bundle bundle = new Bundle();
							bundle.putBoolean("isShowTop",true);
							bundle.putString("globalId",id);
							bundle.putString("title", moduleBean.title);
							bundle.putBoolean("isHideSearch",true);
							fragment = getFragmentByReflect(pos, ModuleConfig.modulesMap.get(moduleName).vcClassName, bundle);
						}
						break;
				}
			}catch (Exception e){
				e.printStackTrace();
				try {
					// On failure a NotFoundFragment is cached for this index, so later visits
					// reuse it without retrying the lookup.
					fragment = Fragment.instantiate(getActivity(), "com.android.jsbcmasterapp.fragment.NotFoundFragment");
					fragmentMap.put(pos, fragment);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		// Every returned fragment, cached or new, gets the module name and style through
		// BaseFragment.setModule.
		String style = moduleBean.getStyle();
		((BaseFragment)fragment).setModule(moduleName, style);
		return fragment;
	}

	private BaseFragment getFragmentByReflect(int pos, String targetClassName, Bundle bundle) {
		BaseFragment fragment;
		fragment = (BaseFragment) Fragment.instantiate(getActivity(), targetClassName, bundle);
		// Each fragment made here is flagged as a home fragment and cached under its tab index.
		fragment.is_home_fragment = true;
		fragmentMap.put(pos, fragment);
		return fragment;
	}

	private void changeMenuStyle(ViewGroup bottom_menu, int selectPos) {
		int count = bottom_menu.getChildCount();//得到底部menu的子View的数量
		for(int i = 0; i < count; i ++) {
			// Button i matches list entry i because the buttons were added in list order.
			ModuleBean moduleBean = moduleList.get(i);

			View parent = bottom_menu.getChildAt(i);//得到子View里面的View，标签为menu_text及menu_img的内容
			TextView menuTxt = (TextView) parent.findViewById(Res.getWidgetID("menu_text"));
			ImageView menuImg = (ImageView) parent.findViewById(Res.getWidgetID("menu_img"));
			if(DevConfig.isFilter){
				menuTxt.setTextColor(Res.getColor("list_news_title_light"));
			}else {
				menuTxt.setTextColor(i == selectPos ? AppSettingConfig.getsTabTextColor() : AppSettingConfig.getTabTextColor());//设置菜单选中及没选中的颜色
			}


			boolean flag = true;
			// A remote icon is tried only when the theme has both URL arrays. The array is indexed
			// by button position: with button 2 selected, button 2 loads selectArray.get(2) and
			// the others read their own unselectArray entry.
			if(AppSettingConfig.theme !=null && AppSettingConfig.theme.selectArray!= null && AppSettingConfig.theme.unselectArray != null){

				try {
					List<String> dataList = i == selectPos ? AppSettingConfig.theme.selectArray : AppSettingConfig.theme.unselectArray;
					String url = dataList.get(i);
					// When JsonUtils.checkStringIsNull accepts the URL, Glide loads it and the
					// local icon is skipped.
					if(JsonUtils.checkStringIsNull(url)) {
						Glide.with(this).load(url).into(menuImg);
						resetMenuImgSize(menuImg, i == selectPos);
						flag = false;
					}
				} catch (Exception e) {
					flag = true;
				}
			}

			if(flag) {
				changeMenuBtnImg(menuImg, moduleBean, i, selectPos);//使用本地图标
			}
		}
	}

	private void resetMenuImgSize(ImageView img, boolean isSelect) {
		ViewGroup.LayoutParams params = img.getLayoutParams();
		// Remote icons are set to 30dp square, while local icons get 25dp in changeMenuBtnImg.
		params.width = Utils.dip2px(getActivity(), 30);
		params.height = Utils.dip2px(getActivity(), 30);
	}

	private void changeMenuBtnImg(ImageView menuImg, ModuleBean moduleBean, int index, int pos) {
		String icon = moduleBean.getTabIcon();
		icon = Utils.exChange(icon);//获取到接口地址，取出名称，进行拼装
		// The selected button gets select_ plus the icon name and the others get unselect_; for
		// example, icon news gives select_news or unselect_news.
		menuImg.setImageResource(Res.getDrawableID(pos == index ? "select_" + icon : "unselect_" + icon));//得到图片资源icon_news
		Utils.resetViewSize(menuImg, Utils.dip2px(getActivity(), 25), Utils.dip2px(getActivity(), 25));//并重置大小

	}

	BroadcastReceiver localReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int action = intent.getIntExtra("action", 0);
			switch(action) {
				case LocalBroadcastAction.INDEX_SHOWCIRCLE://设置未读消息小红点
					boolean isShow = intent.getBooleanExtra("isShow", false);
					showCircle(isShow);
					break;
				case LocalBroadcastAction.TAB_CHANGESTYLE:
					// Reselects the first tab in the whole tab list that has defaultSelect 1. If
					// no tab has it, nothing changes.
					for (int i = 0; i < ModuleConfig.moduleBean.tabs.size(); i++) {
						if (ModuleConfig.moduleBean.tabs.get(i).defaultSelect == 1){
							switchContent(fragment, changeMenu(i), Res.getWidgetID("content"));
							changeMenuStyle(bottom_menu, i);
							break;
						}
					}
					break;
				case LocalBroadcastAction.CIRCLE_VISIIBLE://重新广播当前未读消息小红点状态
					// Re-sends the last dot state from showCircle as an INDEX_SHOWCIRCLE
					// broadcast, which this same receiver then handles.
					if(isVisible){
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.INDEX_SHOWCIRCLE).putExtra("isShow", true));

					} else {
						LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION).putExtra("action", LocalBroadcastAction.INDEX_SHOWCIRCLE).putExtra("isShow", false));
					}
					break;
				case LocalBroadcastAction.REFRESH:
					// Old buttons are removed before initMenu adds new ones. fragmentMap keeps its
					// cached fragments by index across the rebuild.
					bottom_menu.removeAllViews();
					initMenu(getActivity());
					break;
				case LocalBroadcastAction.REFRESTHEME:
					getTheme();
					break;
				case LocalBroadcastAction.VIDEO_FULLSCREEN:
					boolean needFullScreen = intent.getBooleanExtra("isFullScreen", false);
					// Fullscreen video hides the whole bottom bar; leaving fullscreen shows it
					// again.
					if(needFullScreen) {
						bottom_menu_layout.setVisibility(View.GONE);
					} else {
						bottom_menu_layout.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * The last dot state given to showCircle; it stays false until the first INDEX_SHOWCIRCLE
	 * arrives.
	 */
	private boolean isVisible = false;
	private void showCircle(boolean isShow) {
		isVisible = isShow;
		// Rereads the shared tab list, then shows or hides the tv_circle dot on each user-tab
		// button.
		moduleList = ModuleConfig.moduleBean.tabs;
		if (moduleList != null && !moduleList.isEmpty()) {
			// Index i is used as a button index; a "user" tab past the fifth has no button.
			for (int i = 0; i < moduleList.size() && i < bottom_menu.getChildCount(); i++) {
				// Tabs with a null or empty module name are skipped.
				if (moduleList.get(i).moduleName == null || TextUtils.isEmpty(moduleList.get(i).moduleName)){
					continue;
				}else {
					if (moduleList.get(i).moduleName.equals("user")){//个人中心模块
						if (isShow){
							bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.VISIBLE);
						}else {
							bottom_menu.getChildAt(i).findViewById(Res.getWidgetID("tv_circle")).setVisibility(View.GONE);
						}
					}
				}
			}
		}

	}
}
