/*
 * Turns a topic's channel sections into one flat row list for NewsAdapter, with each section
 * followed by its news only while it is expanded. Title and "more" rows get their own label
 * holder; every other row falls back to NewsAdapter's types and holders. Tapping a title flips its
 * expanded flag and rebuilds the list.
 */
package com.android.jsbcmasterapp.specialdetail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.activity.topic.TopicAllNewsActivity;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.specialdetail.TopicDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's channels: each a title row (a tap folds it) followed by its news rows and, when the
 * channel has more, a "more" row that opens all its news.
 */
public class TopicDetailAdapter extends NewsAdapter {
    /**
     * These view types must stay apart from any type NewsAdapter.getItemViewType returns, or a
     * news row would be given a label holder.
     */
    private static final int TITLE = 100, MORE = 101;
    private final List<NewsListBean> sections;

    public TopicDetailAdapter(Context context, List<NewsListBean> sections) {
        super(context);
        this.sections = sections == null ? new ArrayList<NewsListBean>() : sections;
        flatten();
    }

    /**
     * Rebuilds the inherited list from sections on every call. For section A (expanded, three
     * news) and section B (folded), it gives A, a1, a2, a3, B: five rows. Every section must be a
     * TopicDetailBean, or the cast throws.
     */
    private void flatten() {
        list = new ArrayList<>();
        for (NewsListBean section : sections) {
            list.add(section);
            TopicDetailBean channel = (TopicDetailBean) section;
            if (channel.isExpanded() && channel.topicList != null) {
                list.addAll(channel.topicList);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        NewsListBean bean = list.get(position);
        if (bean.isTitle) {
            return TITLE;
        }
        // A bean that is both a title and showType 90001 counts as a title, because isTitle is
        // checked first.
        return bean.showType == 90001 ? MORE : super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TITLE || viewType == MORE) {
            View row = LayoutInflater.from(context).inflate(Res.getLayoutID(viewType == TITLE ? "item_topic_title" : "item_topic_more"), parent, false);
            return new LabelHolder(context, row);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    private class LabelHolder extends BaseViewHolder {
        LabelHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void refreshUi(int position, BaseBean baseBean) {
            final NewsListBean bean = (NewsListBean) baseBean;
            TextView title = (TextView) getView(itemView, Res.getWidgetID("tv_title"));
            if (bean.isTitle) {
                title.setText(bean.title);
                // The listener is set on every bind because holders are reused for other rows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicDetailBean channel = (TopicDetailBean) bean;
                        // Only the flag changes here; flatten and a full notifyDataSetChanged then
                        // redraw, so rows after this section shift by its news count.
                        channel.setExpanded(!channel.isExpanded());
                        flatten();
                        notifyDataSetChanged();
                    }
                });
            } else {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the bean's _id, global id and title to TopicAllNewsActivity; the
                        // slide-in animation applies only when the context is an Activity.
                        startActivity(new Intent(context, TopicAllNewsActivity.class).putExtra("globalId_string", bean._id)
                                .putExtra("channelid", bean.getGlobalId()).putExtra("title", bean.title));
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
                        }
                    }
                });
            }
        }
    }
}
