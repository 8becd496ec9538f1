/*
 * Binds the full list of comments into holder-based rows for a scrolling comment list, using the
 * same row layout and the same like, reply and detail actions as the three-row CommentAdpater.
 * setData replaces the list and triggers a rebind. onBindViewHolder hands each CommentBean to
 * CommentListHolder.refreshUi, which fills the row and reattaches its click handlers. Likes and
 * posted replies update the bean in place, while a delete in the detail dialog is passed to
 * updateListener so the owner reloads the data.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.view.CommentDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentListAdapter extends BaseViewHolderAdapter {
    /**
     * Holds the most recently opened detail dialog; each tap replaces it.
     */
    public CommentDialog commentDialog;
    /**
     * Notified when a comment is deleted in the detail dialog; may be null.
     */
    public OnUpdateListener updateListener;
    private ReplyDialog replyDialog;
    public String globalId;
    /**
     * Set through setData, which also triggers a rebind; a null list gives zero items.
     */
    public List<CommentBean> list;

    public CommentListAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and layout, and the holder looks up its widgets
        // once here rather than on each bind.
        return new CommentListHolder(context, LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"), null));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder receives the bean as BaseBean and casts it back to CommentBean.
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * After a reply is posted, the local reply count goes up by one and rows rebind, so the button
     * switches from the bare reply label to the counted one without a reload, e.g. 0 becomes 1.
     */
    private void showReplyDialog(final CommentBean bean) {
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {
                bean.replyCount = bean.replyCount + 1;
                notifyDataSetChanged();
            }
        });
        // Uses the bean's own globalId, not the adapter's globalId field.
        replyDialog.globalId = bean.globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }

    /**
     * 显示评论详情
     */
    private void showComment(final CommentBean bean) {
        commentDialog = new CommentDialog(context, false);
        commentDialog.globalId = bean.globalId;
        commentDialog.commentId = bean.id;
        commentDialog.setDelete(new CommentDialog.OndeleteListener() {
            @Override
            public void delete() {
                // The deletion is not applied to the local list; removal is left to the owner
                // through update(), and nothing happens if no listener is set.
                if (updateListener != null)
                    updateListener.update();
            }
        });
        commentDialog.show();
    }

    /**
     * 点赞
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final CommentBean bean) {
        // On success the tapped row's views change and the like is kept in the bean, so a rebind
        // shows it.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id, 0, false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int flag, String msg, BaseBean data) {
                // The server message is toasted on every result, success or not.
                ToastUtils.showToast(context, msg);
                if (flag == 200) {
                    bean.isLiked = true;
                    bean.likeCount++;
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(bean.likeCount + "");
                }
            }
        });
    }

    /**
     * Holders are reused across positions, so refreshUi resets each widget's content and replaces
     * each listener on every bind.
     */
    public class CommentListHolder extends BaseViewHolder {
        public View itemView;
        public TextView tv_to_examine;
        public ImageView ic_head;
        public TextView nickname;
        public LinearLayout ll_dianzan;
        public ImageView icon_dianzan;
        public TextView tv_prise;
        public TextView date;
        public TextView comment;
        public TextView to_comment;

        /**
         * Widgets are found once per holder at creation; refreshUi only sets their contents.
         */
        public CommentListHolder(Context context, View itemView) {
            super(context, itemView);
            this.itemView = itemView;
            tv_to_examine = (TextView) getView(itemView, Res.getWidgetID("tv_to_examine"));
            ic_head = (ImageView) getView(itemView, Res.getWidgetID("ic_head"));
            nickname = (TextView) getView(itemView, Res.getWidgetID("nickname"));
            ll_dianzan = (LinearLayout) getView(itemView, Res.getWidgetID("ll_dianzan"));
            icon_dianzan = (ImageView) getView(itemView, Res.getWidgetID("icon_dianzan"));
            tv_prise = (TextView) getView(itemView, Res.getWidgetID("dianzan"));
            date = (TextView) getView(itemView, Res.getWidgetID("date"));
            comment = (TextView) getView(itemView, Res.getWidgetID("comment"));
            to_comment = (TextView) getView(itemView, Res.getWidgetID("to_comment"));
        }

        @Override
        public void refreshUi(int position, BaseBean data) {
            final CommentBean bean = (CommentBean) data;
            // Status 0 shows the pending-review label; both branches are set because holders are
            // reused.
            if (bean.status == 0) {
                tv_to_examine.setVisibility(View.VISIBLE);
            } else {
                tv_to_examine.setVisibility(View.GONE);
            }

            Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
            if (!TextUtils.isEmpty(bean.userName)) {
                // Names that Utils.isMobile accepts keep characters 0-2 and everything from index
                // 7 on, e.g. 12345678901 becomes 123****8901; the result replaces the bean's name.
                if (Utils.isMobile(bean.userName)) {
                    bean.userName = bean.userName.substring(0, 3) + "****" + bean.userName.substring(7, bean.userName.length());
                }
                nickname.setText(bean.userName);
            }
            if (bean.likeCount == 0) {
                tv_prise.setText("");
            } else {
                tv_prise.setText(bean.likeCount + "");
            }
            // Seconds are scaled to milliseconds in long arithmetic, avoiding int overflow.
            date.setText(Timeutil.getTime(bean.createTimeStamp * 1000L));
            comment.setText(bean.commentContent);
            Drawable drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

            Drawable drawable2 = context.getResources().getDrawable(Res.getMipMapID("open"));
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            // Zero replies show the bare label; a positive count is prefixed, e.g. 3 gives "3"
            // plus the label.
            to_comment.setText(bean.replyCount == 0 ? context.getString(Res.getStringID("replay")) : bean.replyCount + "" + context.getString(Res.getStringID("replay")));

            if (bean.replyCount == 0) {
                to_comment.setBackgroundColor(0);
            } else {
                to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));
            }
            if (bean.isLiked) {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                tv_prise.setTextColor(Res.getColor("red"));
            } else {
                icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
                tv_prise.setTextColor(Res.getColor("prise_gray"));
            }
            ll_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this holder's own views so the like result can update them directly.
                    if (bean.isLiked) {
                        ToastUtils.showToast(context, "已点赞");
                    } else {
                        prise(icon_dianzan, tv_prise, bean);
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showComment(bean);
                }
            });

            to_comment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no replies a tap starts a reply if logged in, and otherwise opens the
                    // login activity by class name; with replies it shows the detail dialog.
                    if (bean.replyCount == 0) {
                        if (Configs.isLogin(context)) {
                            showReplyDialog(bean);
                        } else {
                            context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                        }
                    } else {
                        showComment(bean);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds.
     */
    public void setData(List<CommentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the owner to reload after a deletion.
     */
    public interface OnUpdateListener {
        public void update();
    }

}
