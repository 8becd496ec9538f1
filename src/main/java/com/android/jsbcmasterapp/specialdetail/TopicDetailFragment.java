/*
 * Topic detail screen: a collapsing app bar with the cover image, a list header with the summary
 * and a row of channel title tabs, and a list of channel sections. onViewCreated binds the views,
 * wires the toolbar and app-bar behaviour, shows loading and calls refreshData. refreshData asks
 * SpecialetailBiz.topicDetail for the topic and fills every view from the returned bean. It also
 * stores that bean in detailBean, which share later reads. The player follows resume and pause,
 * and onDestroy records one behaviour event.
 */
package com.android.jsbcmasterapp.specialdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.R;
import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.ImageLoadingListenerAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.adapter.TopicDetailAdapter;
import com.android.jsbcmasterapp.utils.BehaviourUtil;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.PlayerUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.android.jsbcmasterapp.view.LoadingView;
import com.android.jsbcmasterapp.view.MultipleTextView;
import com.android.jsbcmasterapp.view.share.ShareDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *描述：新闻专题的详情页
 */
public class TopicDetailFragment extends BaseFragment{
	
	public static final String TAG = "specialdetail";
	
	private Toolbar toolbar;
	private TextView title_tv;
	private ImageView share_btn;
	private ShareDialog shareDialog;
	private LoadingView loadingview;
	private ImageView news_img;
	private CollapsingToolbarLayout collapsing_toolbar_layout;
	private AppBarLayout barlayout;
	private XRecyclerView listview;
	private TextView dec_textview;
	private EmptyView empty_view;
	private TopicDetailAdapter adapter;
	private int titleColor;
	private String id;
	/**
	 * Guards the behaviour record in onDestroy so it is sent only once.
	 */
	public boolean isDestory = false;
	/**
	 * Replaced on every result and null after a failure, so share does nothing until a load
	 * succeeds.
	 */
	private TopicDetailBean detailBean;
	private MultipleTextView topic_titles;
	@Nullable
	@Override
	public View onCreateView(
			@NonNull 
			LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(Res.getLayoutID("topic_index_layout"), container, false);
	}
	
	@Override
	public void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Needs arguments carrying an "id" string; that id is passed to both the detail request
		// and the behaviour record.
		id = getArguments().getString("id");
		titleColor = getResources().getColor(Res.getColorID("list_title_color"));
		barlayout = (AppBarLayout) getView(view,Res.getWidgetID("barlayout"));
		title_tv = (TextView) getView(view,Res.getWidgetID("title_tv"));
		collapsing_toolbar_layout = (CollapsingToolbarLayout) getView(view,Res.getWidgetID("collapsing_toolbar_layout"));
		toolbar = (Toolbar) getView(view,Res.getWidgetID("toolbar"));
		share_btn = (ImageView) getView(view,Res.getWidgetID("share_btn"));
		loadingview = (LoadingView) getView(view,Res.getWidgetID("loadingview"));
		news_img = (ImageView) getView(view,Res.getWidgetID("news_img"));
		listview = (XRecyclerView) getView(view,Res.getWidgetID("listview"));
		ViewTool.setListviewStyleVertical(getActivity(), listview);
		// Pull-to-refresh and load-more are off, so list content comes only from refreshData.
		listview.setPullRefreshEnabled(false);
		listview.setLoadingMoreEnabled(false);
		View headView = View.inflate(getActivity(), Res.getLayoutID("topic_detail_head_layout"), null);
		// Added as a list header so the summary and title tabs scroll with the channel sections.
		listview.addHeaderView(headView);
		dec_textview = (TextView) getView(headView,Res.getWidgetID("dec_textview"));
		topic_titles = (MultipleTextView) getView(headView,Res.getWidgetID("topic_titles"));
		empty_view = (EmptyView) getView(view,Res.getWidgetID("empty_view"));
		empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
		// The cast requires an AppCompatActivity host. The up arrow is shown only when that host
		// is a TopicDetailActivity.
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(getActivity() instanceof TopicDetailActivity);
		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		// A tap anywhere on the toolbar scrolls the list back to the top.
		toolbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listview.smoothScrollToPosition(0);
			}
		});
		barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// 3 is the initial "no state" value, so the first offset always applies icons. After
			// that: 0 means fully expanded, 1 fully collapsed and 2 in between. Icons are swapped
			// only when entering a state.
			private int mCurrentState = 3;
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				// The scrim fades from clear to white as the bar collapses. Example: offset -150
				// with a scroll range of 300 gives alpha 0.5.
				float alpha = Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange();
				collapsing_toolbar_layout.setContentScrimColor(Utils.changeAlpha(Color.WHITE, alpha));
				if(verticalOffset == 0){
					if(mCurrentState!=0){
						toolbar.setNavigationIcon(Res.getMipMapID("btn_back_white"));
						share_btn.setImageResource(Res.getMipMapID("btn_back_more"));
						title_tv.setVisibility(View.GONE);
					}
					mCurrentState = 0;
				}else if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
					if(mCurrentState != 1){
						toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
						share_btn.setImageResource(Res.getMipMapID("icon_more"));
						title_tv.setVisibility(View.VISIBLE);
					}
					mCurrentState = 1;
				}else{
					if(mCurrentState!=2){
						
					}
					mCurrentState = 2;
				}
			}
		});
		// The empty view's reload action simply repeats refreshData.
		empty_view.reloadListener = new EmptyView.OnReloadListener() {
			@Override
			public void onReload() {
				refreshData();						
			}
		};
		getView(view,Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// Loading is shown before the first request, and refreshData hides it on every path.
		loadingview.loading(true);
		refreshData();		
	}
	private void refreshData(){
		// With no network, no request is made: the bar collapses, the network warning shows and
		// loading stops.
		if(!NetTools.getInstance().hasNet(getActivity())){
			barlayout.setExpanded(false);
			empty_view.showEmptyView(0,Res.getString("net_warning"));
			empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_net"));
			loadingview.loading(false);
			return;
		}
		SpecialetailBiz.getInstance().topicDetail(getActivity(), id, new OnHttpRequestListener<TopicDetailBean>() {
			@SuppressLint("RestrictedApi")
			@Override
			public void onResult(int resultCode, String message, final TopicDetailBean bean) {
				detailBean = bean;
				if(null != bean){
					empty_view.showEmptyView(-1,null);
					dec_textview.setText(bean.summary);
					// With a cover, the bar opens and the title is hidden. Without one, the bar
					// stays collapsed with the title shown and list nested scrolling off. The
					// toolbar's parent is also told not to intercept touches on it.
					if(JsonUtils.checkStringIsNull(bean.articleCover)){
						barlayout.setExpanded(true);
						title_tv.setVisibility(View.GONE);
					}else{
						barlayout.setExpanded(false);
						title_tv.setVisibility(View.VISIBLE);
						listview.setNestedScrollingEnabled(false); 
						toolbar.setOnTouchListener(new View.OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								toolbar.getParent().requestDisallowInterceptTouchEvent(true);
								return false;
							}
						});
					}
					title_tv.setText(bean.title);
					// Once the cover loads, the bar height is set to MyApplication.width*419/750
					// in integer math. Example: a width of 1080 gives 603.
					ImageLoader.getInstance().displayImage(bean.articleCover,news_img,MyApplication.initDisplayImageOptions(getActivity()),new ImageLoadingListenerAdapter(){
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							ViewGroup.LayoutParams para = barlayout.getLayoutParams();
							para.height = MyApplication.width*419/750;
							barlayout.setLayoutParams(para);
						}
					});
					// One tab is created per titleList entry. Tapping a tab opens
					// TopicAllNewsActivity with the channel bean's _id (the topic id), its channel
					// id and its name.
					topic_titles.setTextViews(bean.titleList.size(), new MultipleTextView.OnSetTextValueListener() {
						
						@Override
						public void onSetTextValue(int position, TextView textview) {
							textview.setText(bean.titleList.get(position).title);
						}
					});
					topic_titles.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
						
						@Override
						public void onMultipleTVItemClick(View view, int position) {
							NewsListBean mBean = bean.titleList.get(position);
							startActivity(new Intent(getActivity(),TopicAllNewsActivity.class).putExtra("globalId_string",mBean._id).putExtra("channelid",mBean.getGlobalId()).putExtra("title", mBean.title).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
							getActivity().overridePendingTransition(R.anim.right_slide_in, 0);
						}
					});
					if(bean.topicList == null || bean.topicList.size() == 0){
						
					}else{
						for(int i=0;i<bean.topicList.size();i++){
							// The cast holds because topicDetail fills topicList with
							// TopicDetailBean channel beans. Each non-empty channel list is passed
							// through NewsHolderUtil.setRefreshData before the adapter receives
							// it.
							TopicDetailBean mBean = (TopicDetailBean) bean.topicList.get(i);
							if(mBean != null){
								if(mBean.topicList.size() != 0){
									mBean.topicList = NewsHolderUtil.setRefreshData(false, null, mBean.topicList);
								}
							}
						}
					}
					adapter = new TopicDetailAdapter(getActivity(),bean.topicList);
					listview.setAdapter(adapter);
				}else{
					// On failure the toolbar gets the collapsed-style dark icons, and the data
					// warning replaces the content.
					toolbar.setNavigationIcon(Res.getMipMapID("icon_detail_back"));
					share_btn.setImageResource(Res.getMipMapID("icon_more"));
					empty_view.showEmptyView(1,Res.getString("data_warning"));
					empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
				}
				// Loading stops after both success and failure, as it does when the net check
				// above returns before any request is made.
				loadingview.loading(false);
			}
		});
	}
	private void share() {
		// Sharing uses the title, summary, thumbnail, link, source and global id of the last
		// successful result.
		if(detailBean != null){
			shareDialog = new ShareDialog(getActivity(), false, detailBean.title,detailBean.summary, detailBean.shareThumbnail,detailBean.href);
			shareDialog.filterPlatform = new int[]{5, 6};
			shareDialog.docFrom = detailBean.articleFrom;
			shareDialog.globalId = detailBean.getGlobalId();
			shareDialog.show();
		}
	}
	@Override
	public void onResume() {
		// Playback is resumed and paused together with the fragment.
		PlayerUtils.getInstance().resumePlay(getActivity());
		super.onResume();
	}
	@Override
	public void onPause() {
		PlayerUtils.getInstance().pausePlay(getActivity());
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!isDestory){
			isDestory = true;
			// Sent once per fragment instance with the topic id.
			BehaviourUtil.collectBehaviour(getActivity(), id, 60, 0L, "", 2, 0, 0, 0);
		}
	}

	@Override
	public void onBackPress() {
		// In landscape, back first returns the player to its small screen instead of leaving the
		// page.
		if(!ViewTool.isPortraitScreen(getActivity())){
			PlayerUtils.getInstance().changeSmallScreen(getActivity());
		}else{
			super.onBackPress();
		}
	}

}
