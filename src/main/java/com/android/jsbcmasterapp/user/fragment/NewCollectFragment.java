/*
 * Hosts a two-page collection screen: page 0 is an embedded CollectFragment, and page 1 is a
 * fragment loaded by class name at run time, with a NotFoundFragment used if loading fails.
 * onViewCreated runs initViews, then initData, then initListener, and the listeners depend on the
 * views and pages those earlier steps set up. One toolbar edit label acts on whichever page `pos`
 * says is showing. The fields `pos`, `isEdit`, `baseFragment` and `method` are shared by the
 * page-change listener, the click handlers and the local broadcast receiver. The receiver is
 * registered when the view is created and unregistered in onDestroy.
 */
package com.android.jsbcmasterapp.user.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.LocalBroadcastAction;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NewCollectFragment extends BaseFragment {

    private View line_left, line_right;
    private RelativeLayout rl_news, rl_post;
    private TextView tv_news, tv_post, tv_edit;
    private ViewPager viewPager;
    /**
     * The pager adapter reads this list. initData fills it in fixed order, so index 0 is the
     * collect page and index 1 is the loaded page.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * The index of the page last selected in the pager. The edit label and the receiver use it to
     * decide which page they act on.
     */
    private int pos = 0;
    private CollectFragment collectFragment = new CollectFragment();
    /**
     * This is null until initData runs. After that it holds either the reflected fragment or a
     * NotFoundFragment, so it is not null once the pager is set up.
     */
    BaseFragment baseFragment = null;

    /**
     * Mirrors the edit label. It is true after the label is switched to "取消" and false after it is
     * switched back to "编辑".
     */
    private boolean isEdit = false;

    @Override
    protected int getLayoutId() {
        // Builds the toolbar before the layout is inflated, so the title view and the right-side
        // edit view exist when initViews looks them up.
        standToolBarCenter();
        addBarCenter(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("title_layout"), null));
        addBarRight(LayoutInflater.from(getActivity()).inflate(Res.getLayoutID("edit_layout"), null));
        return Res.getLayoutID("fragment_new_collect");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initData();
        initListener();
    }


    /**
     * Holds the cached showBottomView lookup, which is filled only by postEditClick. The broadcast
     * receiver reuses it for page 1 rather than looking it up again.
     */
    Method method = null;

    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Records the new page first, because the later edit-label clicks and broadcasts
                // branch on `pos`.
                pos = i;
                if (i == 0) {
                    tv_news.setTextColor(Color.parseColor("#F54343"));
                    line_left.setVisibility(View.VISIBLE);
                    tv_post.setTextColor(Color.parseColor("#8E8E8E"));
                    line_right.setVisibility(View.GONE);
                    // Leaving page 1 while in edit mode toggles that page's edit state through
                    // postEditClick. Because the label reads "取消" at this point, the toggle sets
                    // it back to "编辑" and clears isEdit.
                    if (isEdit) {
                        postEditClick();
                    }
                } else {
                    tv_news.setTextColor(Color.parseColor("#8E8E8E"));
                    line_left.setVisibility(View.GONE);
                    tv_post.setTextColor(Color.parseColor("#F54343"));
                    line_right.setVisibility(View.VISIBLE);
                    // This is the mirror case: leaving page 0 in edit mode toggles the collect
                    // page out through newsEditClick before page 1 is shown.
                    if (isEdit) {
                        newsEditClick();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pos == 0) {
                    newsEditClick();
                } else {
                    postEditClick();
                }
            }
        });

        rl_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });

        rl_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

    }

    /**
     * Toggles edit mode on the loaded page. It looks up a public showBottomView(boolean) method by
     * reflection, because that page's type is known only at run time. The current label text picks
     * the direction: "编辑" leads to invoke(true) and the label "取消", while anything else leads to
     * invoke(false) and the label "编辑". If the page has no such method (for example, a
     * NotFoundFragment), the exception is printed, and the label and isEdit stay as they were.
     */
    private void postEditClick() {
        try {
            method = baseFragment.getClass().getMethod("showBottomView", boolean.class);
            method.setAccessible(true);
            if (tv_edit.getText().toString().equals("编辑")) {
                tv_edit.setText("取消");
                method.invoke(baseFragment, true);

                isEdit = true;
            } else {
                tv_edit.setText("编辑");
                method.invoke(baseFragment, false);
                isEdit = false;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the collect page. As in postEditClick, the label text alone picks the branch, and
     * isEdit is set to match the new label.
     */
    private void newsEditClick() {
        if (tv_edit.getText().toString().equals("编辑")) {
            tv_edit.setText("取消");
            collectFragment.cancelEdit();
            isEdit = true;
        } else {
            tv_edit.setText("编辑");
            collectFragment.Edit();
            isEdit = false;
        }
    }

    private void initData() {
        // A recreated view builds the page list again, and the embedded page keeps its arguments.
        fragmentList.clear();
        Bundle bundle_collect = new Bundle();
        // The "hideBar" flag is handed to the embedded collect page through its arguments.
        // Arguments are set only when none exist yet.
        bundle_collect.putBoolean("hideBar", true);
        if (collectFragment.getArguments() == null)
            collectFragment.setArguments(bundle_collect);
        fragmentList.add(collectFragment);

        Bundle bundle = new Bundle();
        // The loaded page receives type 6 in its arguments.
        bundle.putInt("type", 6);
        try {
            // Loaded by name through reflection; if the class is missing or cannot be created, the
            // not-found page stands in for it.
            baseFragment = (BaseFragment) Class.forName("com.example.community.activity.fragment.RecommendFragment").newInstance();
            baseFragment.setArguments(bundle);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        if (baseFragment == null)
            baseFragment = new NotFoundFragment();
        fragmentList.add(baseFragment);
        // The child fragment manager is used because these pages are nested inside this fragment.
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    private void initViews(View view) {
        rl_news = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_news"));
        tv_news = (TextView) view.findViewById(Res.getWidgetID("tv_news"));
        line_left = (View) view.findViewById(Res.getWidgetID("line_left"));
        rl_post = (RelativeLayout) view.findViewById(Res.getWidgetID("rl_post"));
        tv_post = (TextView) view.findViewById(Res.getWidgetID("tv_post"));
        line_right = (View) view.findViewById(Res.getWidgetID("line_right"));
        viewPager = (ViewPager) view.findViewById(Res.getWidgetID("viewPager"));

        tv_title.setTextSize(20f);
        tv_title.setTextColor(Res.getColor("list_news_title_light"));
        tv_title.setText("我的收藏");
        view_line.setVisibility(View.VISIBLE);

        tv_edit = (TextView) view.findViewById(Res.getWidgetID("tv_edit"));
        // Listens on the app-wide local action. onReceive filters further on the "action" extra.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(localReceiver, new IntentFilter(LocalBroadcastAction.JSBC_LOCALBROADCAST_ACTION));
    }

    /**
     * When the "action" extra equals "refreshEditStatus", the page selected by `pos` is forced out
     * of edit mode and the label is reset to "编辑". An empty or missing action is ignored. For page
     * 1 it calls the cached `method` with false.
     */
    BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            if (!TextUtils.isEmpty(action) && action.equals("refreshEditStatus")) {
                if (pos == 0) {
                    tv_edit.setText("编辑");
                    collectFragment.Edit();
                    isEdit = false;
                } else {
                    tv_edit.setText("编辑");
                    try {
                        method.invoke(baseFragment, false);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    isEdit = false;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Paired with the registration in initViews so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    /**
     * Serves the prebuilt instances from fragmentList, so the adapter never creates pages itself.
     * With the list built by initData, getCount returns 2.
     */
    class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

}
