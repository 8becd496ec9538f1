/*
 * Lists the user's messages in an XRecyclerView: load fetches a page from UserBiz, a refresh
 * replaces the shared messages list and load-more appends to it, and MessageAdapter reads that
 * same list. Tapping a row tells the server the message is read, marks it read locally at once
 * and, when it points at content, routes there.
 */
package com.android.jsbcmasterapp.user.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.user.MessageBean;
import com.android.jsbcmasterapp.user.UserBiz;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The user's messages, newest first and paged; an unread one shows a dot. Opening a message
 * marks it read and opens what it points at.
 */
public class MyMessageActivity extends BaseCompatActivity {
    /**
     * The adapter's only data; every change here is followed by notifyDataSetChanged.
     */
    private final ArrayList<MessageBean> messages = new ArrayList<>();
    private XRecyclerView listview;
    private MessageAdapter adapter;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_list_page");
    }

    @Override
    protected void initViews() {
        ((TextView) getView(Res.getWidgetID("tv_title"))).setText("消息");
        listview = (XRecyclerView) getView(Res.getWidgetID("listview"));
        ViewTool.setListviewStyleVertical(this, listview);
        adapter = new MessageAdapter(this);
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
                load(false);
            }

            @Override
            public void onLoadMore() {
                load(true);
            }
        });
    }

    @Override
    protected void initData() {
        load(false);
    }

    private void load(final boolean isMore) {
        // The cursor is the orderIndex of the last loaded message, or 0 for a refresh or an empty
        // list. With 20 messages loaded and the last at orderIndex 1234, load-more sends 1234.
        long orderIndex = isMore && !messages.isEmpty() ? messages.get(messages.size() - 1).orderIndex : 0;
        UserBiz.getInstance().getMessageList(this, orderIndex, 0, new OnHttpRequestListener<ArrayList<MessageBean>>() {
            @Override
            public void onResult(int code, String message, ArrayList<MessageBean> page) {
                // Each branch ends the spinner it started; a refresh clears the old rows only once
                // its answer arrives, so they stay visible until then.
                if (isMore) {
                    listview.loadMoreComplete();
                } else {
                    listview.refreshComplete();
                    messages.clear();
                }
                // A null page adds nothing: after a refresh the list is then empty, and after
                // load-more it is unchanged.
                if (page != null) {
                    messages.addAll(page);
                }
                adapter.notifyDataSetChanged();
                // The no-data view follows the list, so a refresh that returns nothing shows it.
                getView(Res.getWidgetID("ll_no_data")).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Reads the activity's messages directly for both the count and the binding.
     */
    private class MessageAdapter extends BaseViewHolderAdapter {
        MessageAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MessageHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("item_message"), parent, false));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            holder.refreshUi(position, messages.get(position));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    private class MessageHolder extends BaseViewHolder {
        MessageHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        public void refreshUi(int position, BaseBean bean) {
            // Title, summary and time are set on every bind; createTime is in seconds, scaled to
            // milliseconds for Date and shown as month-day hour:minute.
            final MessageBean message = (MessageBean) bean;
            ((TextView) getView(itemView, Res.getWidgetID("tv_title"))).setText(message.title);
            ((TextView) getView(itemView, Res.getWidgetID("tv_summary"))).setText(message.summary);
            ((TextView) getView(itemView, Res.getWidgetID("tv_time"))).setText(
                    new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(message.createTime * 1000)));
            // Any isRead value other than 1 shows the unread dot.
            getView(itemView, Res.getWidgetID("tv_circle")).setVisibility(message.isRead == 1 ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whatever the read request returns, showUnreadDot runs afterwards to refresh
                    // the unread mark.
                    UserBiz.getInstance().messageRead(MyMessageActivity.this, message.messageId, new OnHttpRequestListener<String>() {
                        @Override
                        public void onResult(int code, String msg, String data) {
                            UserBiz.getInstance().showUnreadDot(MyMessageActivity.this);
                        }
                    });
                    // The message is marked read locally before the server answers, so the dot
                    // disappears at once even if the request fails.
                    message.isRead = 1;
                    adapter.notifyDataSetChanged();
                    // Only a positive globalId routes; otherwise the tap just marks the message
                    // read.
                    if (message.globalId > 0) {
                        message.Route(MyMessageActivity.this, message);
                    }
                }
            });
        }
    }
}
