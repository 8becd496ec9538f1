/*
 * Shows one channel's section list in a pull-to-refresh XRecyclerView, with a header that holds a
 * looping banner, a vertical flipper of recommended headlines and a paged grid of menu buttons.
 * onViewCreated reads the arguments, initView builds the header and the list adapter, initData
 * requests a page through HomBiz, and initListener wires reload, refresh, load-more and search.
 * The response callback rebuilds banner, recommendations and menu only on a fresh load (isMore
 * false), while child sections are replaced on a fresh load and appended on load-more. For two or
 * more banners the banner list is padded with a copy of the last item at the front and of the
 * first at the back, so pager listeners can jump silently and loop without end; imageList,
 * bannerCurIndex and curIndex are shared between the builders and those listeners.
 */
package com.android.jsbcmasterapp.sectionlist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.search.SearchActivity;
import com.android.jsbcmasterapp.adapter.GridViewAdapter;
import com.android.jsbcmasterapp.adapter.ViewPagerAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.ChannelItem;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.model.NavChildBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.sectionlist.adapter.SectionAdapter;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.JsonUtils;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.MyGridView;
import com.android.jsbcmasterapp.utils.NetTools;
import com.android.jsbcmasterapp.utils.WrapContentHeightViewPager;
import com.android.jsbcmasterapp.view.VerticalGestureDetector;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.crosswall.lib.coverflow.CoverFlow;

/**
 * Its arguments (globalId, isShowTop, title, isHideSearch, ChannelItem) are read from the Bundle
 * in onViewCreated, before any view is built.
 */
@SuppressLint("ValidFragment")
public class SectionListFragment extends BaseFragment {

    /**
     * Resolved by name in getLayoutId and returned from there.
     */
    private int layout_id;
    private String title;

    /**
     * Recomputed in initView as number_columns * columns; the default 8 is 4 * 2. setGridView uses
     * it to split menuList into pages.
     */
    private int item_grid_num = 8; //一页grid个数

    /**
     * Filled from channel.buttonRowCount in initView, with 4 when that is zero, and passed to
     * setNumColumns for each grid page.
     */
    private int number_columns = 4;//显示多少列
    /**
     * Filled from channel.buttonColumnCount in initView, with 2 when that is zero; it only enters
     * item_grid_num.
     */
    private int columns = 2;//显示多少行

    /**
     * Menu from the latest fresh load; grid clicks index into it as page * item_grid_num +
     * position.
     */
    private List<NewsListBean> menuList = new ArrayList<>();
    /**
     * One MyGridView per menu page, cleared and rebuilt by each setGridView call.
     */
    private List<View> gridList = new ArrayList<>();

    private SectionAdapter sectionAdapter;
    private View header;
    private XRecyclerView recyclerView;
    private FrameLayout frameLayout;
    private ImageView hot_recommend_img;
    private LinearLayout ll_no_data;
    private LinearLayout ll_no_net;
    private TextView tv_reload;
    private LinearLayout ll_recommend;
    private RelativeLayout rl_banner;
    private RelativeLayout rl_grid;
    private RelativeLayout rl_out_title;
    private TextView tv_out_title;
    private View divider;
    private RelativeLayout head_rl_search;

    /**
     * cardViewPager shows banners whose style is not 2, imageViewPager shows style-2 banners, and
     * viewPager pages the menu grid.
     */
    private WrapContentHeightViewPager cardViewPager, imageViewPager, viewPager;
    private LinearLayout ll_dot, banner_dot;
    /**
     * Grid-page adapter, created once in initView; setGridView hands it each rebuilt gridList.
     */
    private ViewPagerAdapter mAdapter;

    /**
     * Banner page views, including the two padded copies; its size decides where the loop listener
     * wraps.
     */
    private List<View> imageList = new ArrayList<>();
    private ViewPagerAdapter imageAdapter;
    /**
     * Starts at 1 because, after padding, the first real banner sits at pager index 1, and that is
     * the dot highlighted first.
     */
    private int bannerCurIndex = 1;
    /**
     * Grid page whose dot is currently highlighted; onPageSelected uses it to clear the old dot.
     */
    private int curIndex = 0;
    private String id;
    private boolean isShowTop;
    /**
     * Paging cursor for obtainNavNews: 0 on a fresh load, otherwise the navInfo.id of the last
     * loaded section.
     */
    private long orderIndex;

    private boolean isCardBanner = false;
    /**
     * After padding, n >= 2 banners are held as [last, b1 .. bn, first], so the list indices match
     * pager positions and dot indices.
     */
    private ArrayList<NewsListBean> bannerList = new ArrayList<>();
    private ViewFlipper viewFlipper_recommend;

    private VerticalGestureDetector gesture;

    private View view_recommend;
    /**
     * Shared with SectionAdapter, which reads it directly, so every change here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ChildListBean> sectionList = new ArrayList<>();
    private ChannelItem channel;
    /**
     * When true, the header search bar stays hidden even under the "topbar" home style.
     */
    public boolean isHideSearch = false;

    /**
     * Besides returning the layout id, installs a centered title view and a back layout on the
     * toolbar through BaseFragment helpers.
     */
    @Override
    protected int getLayoutId() {
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"),null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("default_back_layout"), null));
        layout_id = Res.getLayoutID("fragment_section_list");
        return layout_id;
    }

    /**
     * Arguments must be read before initView, which uses channel, title, isShowTop and
     * isHideSearch; initData and initListener both need the views that initView finds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("globalId");
            isShowTop = bundle.getBoolean("isShowTop");
            title = bundle.getString("title");
            isHideSearch = getArguments().getBoolean("isHideSearch");
            channel = (ChannelItem) getArguments().getSerializable("ChannelItem");
        }
        initView(view);
        initData(false);
        initListener();
    }

    /**
     * A missing ChannelItem is replaced by a new one, so zero button counts fall back to the
     * defaults.
     */
    private void initView(View view) {
        if (channel == null) {
            channel = new ChannelItem();
        }
        // Example: buttonRowCount 5 and buttonColumnCount 0 give 5 grid columns, 2 rows and 10
        // menu items per page.
        number_columns = channel.buttonRowCount == 0 ? 4 : channel.buttonRowCount;
        columns = channel.buttonColumnCount == 0 ? 2 : channel.buttonColumnCount;
        item_grid_num = number_columns * columns;

        recyclerView = (XRecyclerView) view.findViewById(Res.getWidgetID("recyclerView"));

        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }

        // The toolbar row shows only when isShowTop is set; nothing is done when the base class
        // has no linear_bar.
        if (linear_bar != null)
            if (isShowTop) {
                linear_bar.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
            } else {
                linear_bar.setVisibility(View.GONE);
            }

        ll_no_data = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_data"));
        ll_no_net = (LinearLayout) view.findViewById(Res.getWidgetID("ll_no_net"));
        tv_reload = (TextView) view.findViewById(Res.getWidgetID("tv_reload"));
        // Sets the vertical layout manager and the SectionAdapter over sectionList before the
        // header is attached at the end of this method.
        setRecyclerViewType();
        // The header is inflated with no parent; every banner, recommendation and grid widget
        // below is looked up inside it.
        header = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("section_list_header"), null);
        ll_recommend = (LinearLayout) header.findViewById(Res.getWidgetID("ll_recommend"));
        hot_recommend_img = (ImageView) header.findViewById(Res.getWidgetID("hot_recommend_img"));
        gesture = (VerticalGestureDetector) header.findViewById(Res.getWidgetID("gesture"));
        frameLayout = (FrameLayout) header.findViewById(Res.getWidgetID("frame_layout"));
        rl_banner = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_banner"));
        rl_grid = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_grid"));
        cardViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("cardViewPager"));
        imageViewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("imageViewPager"));
        banner_dot = (LinearLayout) header.findViewById(Res.getWidgetID("banner_dot"));
        rl_out_title = (RelativeLayout) header.findViewById(Res.getWidgetID("rl_out_title"));
        // This is the title under the plain banner, not the toolbar's tv_title.
        tv_out_title = (TextView) header.findViewById(Res.getWidgetID("tv_title"));
        viewPager = (WrapContentHeightViewPager) header.findViewById(Res.getWidgetID("viewPager"));
        ll_dot = (LinearLayout) header.findViewById(Res.getWidgetID("ll_dot"));
        divider = header.findViewById(Res.getWidgetID("divider"));
        head_rl_search = (RelativeLayout) getView(header, Res.getWidgetID("head_rl_search"));

        // The search bar shows only when the "home" module uses the "topbar" style and
        // isHideSearch is false; modulesMap must contain "home" here.
        if ("topbar".equals(ModuleConfig.modulesMap.get("home").getStyle())&&!isHideSearch) {
            head_rl_search.setVisibility(View.VISIBLE);
        } else {
            head_rl_search.setVisibility(View.GONE);
        }

        // Hidden until a response brings menu items.
        divider.setVisibility(View.GONE);
        mAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(mAdapter);
        recyclerView.addHeaderView(header);
    }

    /**
     * Called only after bannerList got at least one banner. Style 2 uses the full-width
     * imageViewPager with an outside title and dots; any other style uses the card pager with
     * in-image titles. A fresh adapter is built on every fresh load.
     */
    private void setBannerAdapter() {
        imageAdapter = new ViewPagerAdapter();
        if (bannerList.get(0).bannerStyle != 2) {
            cardViewPager.setAdapter(imageAdapter);
            rl_out_title.setVisibility(View.GONE);
            isCardBanner = true;
            initPagerScrollListener(cardViewPager);
        } else {
            imageViewPager.setAdapter(imageAdapter);
            isCardBanner = false;
            initPagerScrollListener(imageViewPager);
        }

        if (isCardBanner) {
            addCardBannerData();
        } else {
            rl_out_title.setVisibility(View.VISIBLE);
            addNormalBannerData();
        }
    }

    /**
     * Makes the banner loop endless: when scrolling settles on a padded copy, the pager jumps to
     * the matching real page without animation. Example with banners A,B,C padded to [C,A,B,C,A]:
     * settling on 0 jumps to 3, settling on 4 jumps to 1.
     */
    private void initPagerScrollListener(final WrapContentHeightViewPager viewPager) {
        // Each refresh builds a new banner adapter, so the previous listener goes first.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The last position reported by onPageSelected; it is read when scrolling goes idle.
            int currentPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (currentPosition == 0) {
                            viewPager.setCurrentItem(imageList.size() - 2, false);
                        } else if (currentPosition == imageList.size() - 1) {
                            viewPager.setCurrentItem(1, false);
                        }

                        break;
                }
            }
        });
    }

    /**
     * The adapter keeps the sectionList reference, so later in-place changes reach the list.
     */
    private void setRecyclerViewType() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        sectionAdapter = new SectionAdapter(getActivity(), sectionList);
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Reload and pull-to-refresh both start a fresh load, load-more requests the next page, and
     * the header search bar opens SearchActivity.
     */
    private void initListener() {
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(false);
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                initData(false);
            }

            @Override
            public void onLoadMore() {
                initData(true);
            }
        });

        head_rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
    }

    private void initData(final boolean isMore) {
        // With no network and nothing loaded yet, stop the spinner, show the no-network panel and
        // skip the request. The inner clear cannot run here, because sectionList is already known
        // to be empty.
        if (NetTools.getInstance().getNetworkState(getActivity()) == 0 && sectionList.size() == 0) {
            refreshComplete(isMore);
            if (sectionList != null && sectionList.size() != 0) {
                sectionList.clear();
                sectionAdapter.notifyDataSetChanged();
                rl_banner.setVisibility(View.GONE);
                rl_grid.setVisibility(View.GONE);
            }
            ll_no_net.setVisibility(View.VISIBLE);
            return;
        } else {
            ll_no_net.setVisibility(View.GONE);
        }

        // Example: if the last loaded section has navInfo.id 1523, load-more asks for up to 10
        // items from cursor 1523.
        if (isMore && sectionList != null && !sectionList.isEmpty()) {
            orderIndex = sectionList.get(sectionList.size() - 1).navInfo.id;
        } else {
            orderIndex = 0;
        }

        // Requests up to 10 child items for this channel's globalId; the callback updates every
        // header part and the list.
        HomBiz.getInstance().obtainNavNews(getActivity(), id, orderIndex, 10, new OnHttpRequestListener<NavChildBean>() {

            @Override
            public void onResult(int code, String msg, NavChildBean data) {
                // Stops the indicator for whichever gesture started this request, even when data
                // is null.
                refreshComplete(isMore);
                if (data != null) {
                    if (data.topBanners != null && data.topBanners.size() != 0) {
                        // Banners are rebuilt only on a fresh load; load-more leaves the current
                        // banner untouched.
                        if (!isMore) {
                            bannerList.clear();
                            bannerList.addAll(data.topBanners);

                            // Padding example: [A,B,C] becomes [A,B,C,A], then [C,A,B,C,A]. A
                            // single banner is not padded and does not loop.
                            if (bannerList.size() >= 2) {
                                NewsListBean firstItem = bannerList.get(0);
                                NewsListBean lastItem = bannerList.get(bannerList.size() - 1);
                                bannerList.add(firstItem);
                                bannerList.add(0, lastItem);
                            }
                            setBannerAdapter();
                        }
                    } else {
                        if (!isMore) {
                            rl_out_title.setVisibility(View.GONE);
                            bannerList.clear();
                        }
                    }

                    if (data.square != null) {
                        if (data.square.squareLines != null && data.square.squareLines.size() > 0) {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.VISIBLE);
                                // Drops the previous flipper before setRecommend adds a new one,
                                // so refreshes do not stack flippers.
                                frameLayout.removeAllViews();
                                setRecommend(data.square.squareLines);
                            }
                        } else {
                            if (!isMore) {
                                ll_recommend.setVisibility(View.GONE);
                            }
                        }
                        // The section icon is loaded only when JsonUtils.checkStringIsNull accepts
                        // nodePic.
                        if (data.square.squareStyle != null && JsonUtils.checkStringIsNull(data.square.squareStyle.nodePic)) {
                            ImageLoader.getInstance().displayImage(data.square.squareStyle.nodePic, hot_recommend_img, MyApplication.initDisplayImageOptions(getActivity()));
                        }
                    } else {
                        if (!isMore) {
                            ll_recommend.setVisibility(View.GONE);
                        }
                    }

                    if (data.menuList != null && data.menuList.size() > 0) {
                        if (!isMore) {
                            // On load-more the menu list is kept, and setGridView rebuilds the
                            // same pages from it.
                            menuList.clear();
                            menuList.addAll(data.menuList);
                        }

                        setGridView();
                        rl_grid.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    } else {
                        if (!isMore) {
                            rl_grid.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        }

                    }

                    // An empty or missing childList leaves the current sections untouched;
                    // otherwise a fresh load replaces them and load-more appends.
                    if (data.childList != null && data.childList.size() != 0) {
                        if (!isMore) {
                            sectionList.clear();
                        }
                        sectionList.addAll(data.childList);
                        sectionAdapter.notifyDataSetChanged();
                    }

                    // Once the request finishes, an empty list hides the banner and grid and shows
                    // the no-data view; the banner also hides while there are no banners.
                    if (sectionList.size() > 0) {
                        rl_banner.setVisibility(bannerList.isEmpty() ? View.GONE : View.VISIBLE);
                        ll_no_data.setVisibility(View.GONE);
                    } else {
                        rl_banner.setVisibility(View.GONE);
                        rl_grid.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }

                } else {
                    // With null data, the no-data view appears only after a fresh load with
                    // nothing shown; otherwise the current content stays.
                    if (!isMore && sectionList.size() == 0) {
                        rl_banner.setVisibility(View.GONE);
                        rl_grid.setVisibility(View.GONE);
                        ll_no_data.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }



    /**
     * The gesture callbacks read the viewFlipper_recommend field when they fire, so they act on
     * the flipper created below. Swiping up shows the next headline with bottom-to-top animations,
     * swiping down shows the previous one; each swipe stops and restarts flipping so the interval
     * counts again from that swipe.
     */
    private void setRecommend(ArrayList<NewsListBean> data) {
        gesture.setOnGesture(new VerticalGestureDetector.OnGesture() {
            @Override
            public void up() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
                viewFlipper_recommend.showNext();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void down() {
                viewFlipper_recommend.stopFlipping();
                viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_topbottom"));
                viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_topbottom"));
                viewFlipper_recommend.showPrevious();
                viewFlipper_recommend.startFlipping();
            }

            @Override
            public void left() {

            }

            @Override
            public void right() {

            }
        });

        // The inflated flipper goes into frameLayout, which initData emptied just before this
        // call.
        view_recommend = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("flipp_layout"), null);
        viewFlipper_recommend = (ViewFlipper) view_recommend.findViewById(Res.getWidgetID("homepage_notice_recommend"));
        frameLayout.addView(view_recommend);
        addFlipperItems(data);
    }

    /**
     * Adds one headline view per item in list order; auto-flipping starts only with two or more
     * items, so a single headline stays still.
     */
    private void addFlipperItems(ArrayList<NewsListBean> mList) {

        for (int i = 0; i < mList.size(); i++) {
            final NewsListBean bean = mList.get(i);
            addLayout(bean);
        }

        if (mList.size() > 1) {
            //进入动画：自下而上
            viewFlipper_recommend.setInAnimation(getActivity(), Res.getAnimID("in_bottomtop"));
            //退出动画：自下而上滑出
            viewFlipper_recommend.setOutAnimation(getActivity(), Res.getAnimID("out_bottomtop"));
            //设置viewFlipper轮播的间隔时间,时间设置的过小切换的速度就会越快
            viewFlipper_recommend.setFlipInterval(4000);
            //开始轮播
            viewFlipper_recommend.startFlipping();
        }
    }

    /**
     * Tapping the headline routes through the bean's own Route method with this fragment's
     * activity.
     */
    private void addLayout(final NewsListBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("text_recommend"), null);
        TextView tv_title = (TextView) view.findViewById(Res.getWidgetID("tv_title"));
        tv_title.setText(bean.title);

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bean.Route(getActivity(), bean);
            }
        });

        viewFlipper_recommend.addView(view);
    }

    /**
     * Closes the matching XRecyclerView indicator: load-more for paging requests, pull-refresh
     * otherwise.
     */
    private void refreshComplete(boolean isMore) {
        if (isMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
    }

    /**
     * Builds one full-width page per padded banner entry, with the in-image title hidden because
     * the outside title is used. Image height is screen width times bannerRatio; example: width
     * 1080 and ratio 0.5 give 540 px.
     */
    private void addNormalBannerData() {
        if (bannerList != null && bannerList.size() > 0) {
            imageList.clear();
            NewsListBean bean = null;

            for (int i = 0; i < bannerList.size(); i++) {
                bean = bannerList.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
                ImageView iv_pic = (ImageView) view.findViewById(Res.getWidgetID("image"));
                ViewGroup.LayoutParams layoutParams = iv_pic.getLayoutParams();
                layoutParams.width = MyApplication.width;
                layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
                iv_pic.setLayoutParams(layoutParams);

                if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                    ImageLoader.getInstance().displayImage(bean.thumbnailsJson.get(0), iv_pic, MyApplication.initDisplayImageOptions(getActivity()));
                }

                RelativeLayout rl_in_title = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_in_title"));
                rl_in_title.setVisibility(View.GONE);
                final int finalI = i;
                // The click reads bannerList at the page index, so a padded copy routes to the
                // same item as the real banner it copies.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsListBean bean = bannerList.get(finalI);
                        bean.Route(getActivity(), bean);
                    }
                });

                imageList.add(view);
            }

            imageAdapter.add(imageList);
            // With two or more pages the pager starts on index 1, the first real banner, not on
            // the padded copy at 0.
            imageViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
            // bean is the last entry from the loop; with padding that is the copy of the first
            // banner, so the outside title starts with the first real banner's title. With one
            // banner it is that banner.
            setBannerDot(bannerList.size(), bean);
        }
    }

    /**
     * Builds the card-style banner pages like the plain ones, but with the in-image title shown
     * and set to each banner's title.
     */
    private void addCardBannerData() {
        if (bannerList == null || bannerList.size() == 0) {
            return;
        }
        NewsListBean bean;
        imageList.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            bean = bannerList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("item_header_banner"), null);
            RelativeLayout rl_in_title = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_in_title"));
            rl_in_title.setVisibility(View.VISIBLE);
            ImageView iv_pic = (ImageView) view.findViewById(Res.getWidgetID("image"));
            ViewGroup.LayoutParams layoutParams = iv_pic.getLayoutParams();
            layoutParams.width = MyApplication.width;
            layoutParams.height = (int) (MyApplication.width * bean.bannerRatio);
            iv_pic.setLayoutParams(layoutParams);
            if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
                ImageLoader.getInstance().displayImage(bean.thumbnailsJson.get(0), iv_pic, MyApplication.initDisplayImageOptions(getActivity()));
            }

            TextView tv_in_title = (TextView) view.findViewById(Res.getWidgetID("tv_in_title"));
            tv_in_title.setText(bean.title);
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListBean bean = bannerList.get(finalI);
                    bean.Route(getActivity(), bean);
                }
            });

            imageList.add(view);
        }
        imageAdapter.add(imageList);
        // Keeping three pages on each side and turning off child clipping lets the neighbouring
        // cards draw beside the centered one.
        cardViewPager.setOffscreenPageLimit(3);
        cardViewPager.setClipChildren(false);
        cardViewPager.setCurrentItem(imageList.size() >= 2 ? 1 : 0);
        // Style 1 takes margin and spacing from dimension resources; other card styles use a fixed
        // 10 margin and scale 0 with the same spacing.
        if (bannerList.get(0).bannerStyle == 1) {
            new CoverFlow.Builder()
                    .with(cardViewPager)
                    .pagerMargin(getResources().getDimensionPixelSize(Res.getDimenID("pager_margin")))
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                    .build();
        } else {
            new CoverFlow.Builder()
                    .with(cardViewPager)
                    .pagerMargin(10f)
                    .scale(0f)
                    .spaceSize(getResources().getDimensionPixelSize(Res.getDimenID("pager_spacesize")))
                    .build();
        }
    }

    /**
     * 底部轮播小点
     */
    private void setBannerDot(int size, NewsListBean bean) {
        // A single banner gets its title and no dots.
        if (size < 2) {
            tv_out_title.setText(bean.title);
            return;
        }
        banner_dot.removeAllViews();
        // One dot per padded entry, with the first and last hidden because they stand for the
        // copies; with 3 banners that is 5 dots, 0 and 4 hidden, 1 to 3 visible, so dot indices
        // equal pager positions.
        for (int i = 0; i < size; i++) {
            View dot = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("banner_dot"), null);
            if (i == 0 || i == size - 1) {
                dot.setVisibility(View.GONE);
            }
            banner_dot.addView(dot);
        }
        // Highlighting dot 1 matches the pager's start at index 1 and bannerCurIndex 1.
        View iv_dot_init = banner_dot.getChildAt(1).findViewById(Res.getWidgetID("iv_dot"));
        iv_dot_init.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
        setShapeColor(iv_dot_init);

        tv_out_title.setText(bean.title);

        // setOnPageChangeListener keeps a single listener of its own, apart from the looping
        // listener added with addOnPageChangeListener, so both run on each page change.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Clears the previous dot, highlights and tints the new one, then takes the title
                // from bannerList at the same padded index.
                banner_dot.getChildAt(bannerCurIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("circle_white_shape"));
                View view = banner_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("circle_red_shape"));
                setShapeColor(view);
                bannerCurIndex = position;
                tv_out_title.setText(bannerList.get(position).title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 填充菜单项
     */
    private void setGridView() {
        // Menu pages are rebuilt from scratch on each call.
        if (gridList.size() > 0) {
            gridList.clear();
        }

        int pageCount = 0;
        // Page count is the ceiling of menuList.size() / item_grid_num; example: 10 items at 8 per
        // page give 2 pages, the second holding 2 items.
        if (menuList.size() % item_grid_num == 0) {
            pageCount = menuList.size() / item_grid_num;
        } else {
            pageCount = menuList.size() / item_grid_num + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            MyGridView gridView = new MyGridView(getActivity());
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setFocusable(false);
            // Each adapter gets the whole menu plus its page index, column count and page size to
            // pick its slice.
            GridViewAdapter adapter = new GridViewAdapter(getActivity(), menuList, i, number_columns, item_grid_num);
            gridView.setNumColumns(number_columns);
            gridView.setAdapter(adapter);
            gridList.add(gridView);
            final int finalI = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Maps a cell back to menuList; example: page 1, position 1 at 8 per page
                    // reads item 9.
                    NewsListBean bean = menuList.get(finalI * item_grid_num + position);
                    bean.Route(getActivity(), bean);
                }
            });
        }

        mAdapter.add(gridList);
        setOvalLayout(pageCount);

    }

    /**
     * One dot per grid page; with fewer than two pages no dots are built and no listener is set.
     */
    private void setOvalLayout(int size) {
        if (size < 2) {
            return;
        }
        ll_dot.removeAllViews();
        for (int i = 0; i < size; i++) {
            View dot = LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("dot"), null);
            ll_dot.addView(dot);
        }
        // The rebuilt dots mark the page the pager stays on.
        curIndex = viewPager.getCurrentItem();
        View iv_dot_init = ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot"));
        iv_dot_init.setBackgroundResource(Res.getDrawableID("line_red_shape"));
        setShapeColor(iv_dot_init);

        // On each page change the old dot goes white, the new one red and tinted, and curIndex
        // follows the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_dot.getChildAt(curIndex).findViewById(Res.getWidgetID("iv_dot")).setBackgroundResource(Res.getDrawableID("line_white_shape"));
                View view = ll_dot.getChildAt(position).findViewById(Res.getWidgetID("iv_dot"));
                view.setBackgroundResource(Res.getDrawableID("line_red_shape"));
                setShapeColor(view);
                curIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The background must be a GradientDrawable, as the dot shapes set just before each call are;
     * it is tinted with the configured line color.
     */
    private void setShapeColor(View view) {
        GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
        gradientDrawable.setColor(AppSettingConfig.getsLineColor());
    }

}
