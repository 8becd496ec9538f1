/*
 * Lists the news of one topic channel, picked by the topic and channel ids from the intent, under
 * the title passed in. Each load, first from initData and then on every pull-to-refresh, fetches
 * the whole channel again and replaces the adapter's list. The no-data block shows when the reply
 * holds no articles.
 */
package com.android.jsbcmasterapp.activity.topic;

import android.view.View;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.SpecialetailBiz;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * All news of one channel of a topic (extras "globalId_string" topic, "channelid", "title").
 */
public class TopicAllNewsActivity extends BaseCompatActivity {
    private XRecyclerView listview;
    private NewsAdapter adapter;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_topic_all_news");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText(getIntent().getStringExtra("title"));
        listview = (XRecyclerView) getView(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(this, listview);
        // Load-more stays off, so the empty onLoadMore below is never triggered.
        listview.setLoadingMoreEnabled(false);
        adapter = new NewsAdapter(this);
        listview.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh repeats the first load with the same intent ids.
                initData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    @Override
    protected void initData() {
        SpecialetailBiz.getInstance().channelNews(this, getIntent().getStringExtra("globalId_string"), getIntent().getStringExtra("channelid"),
                new OnHttpRequestListener<ArrayList<NewsListBean>>() {
                    @Override
                    public void onResult(int code, String message, ArrayList<NewsListBean> news) {
                        // refreshComplete runs on every answer, empty or not, so the
                        // pull-to-refresh header does not keep spinning.
                        listview.refreshComplete();
                        // A null reply is stored as it is: getItemCount counts it as no rows, and
                        // the check below shows the no-data block.
                        adapter.list = news;
                        adapter.notifyDataSetChanged();
                        getView(Res.getWidgetID("ll_no_data")).setVisibility(news == null || news.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
