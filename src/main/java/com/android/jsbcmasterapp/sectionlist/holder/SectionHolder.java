/*
 * Renders one section of a sectioned list: a header from the ChildListBean's navInfo, a nested
 * RecyclerView of its articles, and a "more" control. The header style depends on whether navInfo
 * has a picture. The nested layout depends on navInfo.nodeType: null navInfo, 1 or any unlisted
 * type gives a vertical NewsAdapter list; 2 gives a TwoColumnAdapter grid; 3 gives a three-column
 * MainGridAdapter grid; 4 or 5 gives a SectionGridAdapter grid with that many columns. Tapping
 * ll_more opens SectionDetailActivity with navInfo in the extras.
 */
package com.android.jsbcmasterapp.sectionlist.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.MainGridAdapter;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.ChildListBean;
import com.android.jsbcmasterapp.sectionlist.SectionDetailActivity;
import com.android.jsbcmasterapp.sectionlist.adapter.SectionGridAdapter;
import com.android.jsbcmasterapp.sectionlist.adapter.TwoColumnAdapter;
import com.android.jsbcmasterapp.utils.AppSettingConfig;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SectionHolder extends BaseViewHolder {

    private LinearLayout ll_more;
    private RelativeLayout rl_icon,rl_line;
    private TextView tv_icon,tv_line;
    private ItemColorFilterImageView iv_icon;
    private RecyclerView recyclerView;
    private View top_line,line;
    /**
     * Each refreshUi call creates a new nested adapter, so these fields hold only the adapter from
     * the latest bind.
     */
    private NewsAdapter newsAdapter;
    private MainGridAdapter mainGridAdapter;
    private SectionGridAdapter sectionGridAdapter;
    private TwoColumnAdapter twoColumnAdapter;


    public SectionHolder(Context context, View view) {
        super(context, view);
        rl_icon = (RelativeLayout)view.findViewById(Res.getWidgetID("rl_icon"));
        tv_icon = (TextView)view.findViewById(Res.getWidgetID("tv_icon"));
        iv_icon = (ItemColorFilterImageView)view.findViewById(Res.getWidgetID("iv_icon"));
        rl_line = (RelativeLayout)view.findViewById(Res.getWidgetID("rl_line"));
        tv_line = (TextView)view.findViewById(Res.getWidgetID("tv_line"));
        line =view.findViewById(Res.getWidgetID("line"));

        ll_more=(LinearLayout)view.findViewById(Res.getWidgetID("ll_more"));
        recyclerView=(RecyclerView)view.findViewById(Res.getWidgetID("recyclerView"));
        top_line=view.findViewById(Res.getWidgetID("top_line"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final ChildListBean childListBean=(ChildListBean)baseBean;
        // Only the first section hides its top divider.
        if(position==0){
            top_line.setVisibility(View.GONE);
        }else{
            top_line.setVisibility(View.VISIBLE);
        }
        //顶部
        if(childListBean.navInfo!=null) {
            //图片名
            if (!TextUtils.isEmpty(childListBean.navInfo.nodePic)) {
                // A picture URL selects the icon header and hides the line header, so only one of
                // the two shows.
                rl_icon.setVisibility(View.VISIBLE);
                rl_line.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(childListBean.navInfo.nodePic,iv_icon, MyApplication.initDisplayImageOptions(context));
                tv_icon.setText(childListBean.navInfo.nodeName);
            } else {
                // Without a picture the text header is used, and its divider color comes from
                // AppSettingConfig.
                rl_icon.setVisibility(View.GONE);
                rl_line.setVisibility(View.VISIBLE);
                tv_line.setText(childListBean.navInfo.nodeName);
                line.setBackgroundColor(AppSettingConfig.getsLineColor());
            }
        }
        //列表部分
        // LinearLayoutManager方式/ newsAdapter
        if (childListBean.navInfo == null || childListBean.navInfo.nodeType == 1) {
            // The null check comes first in the condition, so nodeType is never read through a
            // null navInfo. The cast requires recyclerView to sit inside a LinearLayout.
            LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)recyclerView.getLayoutParams();
            p.setMargins(0,0,0,0);
            recyclerView.setLayoutParams(p);
            //使用LinearLayoutManager
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(context);
            // The list returned by setRefreshData replaces articles on the bean itself, so later
            // binds of this section start from that returned list, and the same list backs
            // newsAdapter.
            childListBean.articles = newsAdapter.setRefreshData(false, null, childListBean.articles);
            newsAdapter.list = childListBean.articles;
            recyclerView.setAdapter(newsAdapter);
        } else if (childListBean.navInfo.nodeType == 2) {
            // Two spans, matching TwoColumnGridHolder, which uses position%2 to tell left cells
            // from right ones.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            twoColumnAdapter = new TwoColumnAdapter(context, childListBean.articles);
            recyclerView.setAdapter(twoColumnAdapter);
        } else if (childListBean.navInfo.nodeType == 3) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(layoutManager);
            mainGridAdapter = new MainGridAdapter(context, childListBean.articles,true);
            recyclerView.setAdapter(mainGridAdapter);
        } else if (childListBean.navInfo.nodeType == 4) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
            recyclerView.setLayoutManager(layoutManager);
            // The span count and the adapter's count are both 4, so SectionGridHolder's edge
            // margins fall on the grid's real first and last columns; the nodeType 5 branch does
            // the same with 5.
            sectionGridAdapter = new SectionGridAdapter(context, childListBean.articles,4);
            recyclerView.setAdapter(sectionGridAdapter);
        } else if (childListBean.navInfo.nodeType == 5) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(layoutManager);
            sectionGridAdapter = new SectionGridAdapter(context, childListBean.articles,5);
            recyclerView.setAdapter(sectionGridAdapter);
        }else{
            // Any other nodeType falls back to the same vertical NewsAdapter list as nodeType 1.
            LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)recyclerView.getLayoutParams();
            p.setMargins(0,0,0,0);
            recyclerView.setLayoutParams(p);
            //使用LinearLayoutManager
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            newsAdapter = new NewsAdapter(context);
            childListBean.articles = newsAdapter.setRefreshData(false, null, childListBean.articles);
            newsAdapter.list = childListBean.articles;
            recyclerView.setAdapter(newsAdapter);
        }

        // The listener is set on every bind so it uses the current childListBean. With a null
        // navInfo the activity gets a null "bean" extra.
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("bean",childListBean.navInfo);
                Intent intent=new Intent(context, SectionDetailActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }
}
