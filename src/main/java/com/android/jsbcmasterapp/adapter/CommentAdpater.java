/*
 * Binds comment records into a preview list of at most three rows, reusing recycled row views, and
 * wires each row to like, reply and detail actions. getView fills a row from a CommentBean. Its
 * click handlers open a CommentDialog for details, open a ReplyDialog when the comment has no
 * replies yet, or send a like request through HomBiz. The list and globalId are public fields the
 * caller sets before the list is drawn, and globalId is copied into each dialog. A successful
 * like, or a delete from the detail dialog, edits the bean or list in place and calls
 * notifyDataSetChanged so rows are rebound from the updated data.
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
import com.android.jsbcmasterapp.base.MyBaseAdapter;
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

public class CommentAdpater extends MyBaseAdapter {
    public List<CommentBean> list;
    /**
     * The widget fields are reassigned on every getView call, so they hold only the views of the
     * row bound last; the click handlers work from locals captured per row instead.
     */
    public TextView comment;
    public CommentDialog commentDialog;
    public TextView to_comment;
    public TextView date;
    public TextView nickname;
    public TextView tv_prise;
    public ImageView icon_dianzan;
    public LinearLayout ll_dianzan;
    public ImageView ic_head;
    public TextView tv_to_examine;
    public OnCommentListener commentListener;
    /**
     * Holds only the most recently opened reply dialog, so disMissDialog can close just that one.
     */
    private ReplyDialog replyDialog;
    public String globalId;
    public CommentAdpater(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Caps the row count at three: a null list gives 0, five comments give 3 and two comments
        // give 2.
        int count = 0;
        if(list==null){
            count =0;
        }else{
            if(list.size()>3){
                count = 3;
            }else{
                count = list.size();
            }
        }
        return count;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row keeps its old contents, so
        // the status, like and reply widgets are set in both branches of each condition below.
        if(convertview==null){
            convertview = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_list_group_item"),null);
        }
        tv_to_examine = (TextView) getView(convertview, Res.getWidgetID("tv_to_examine"));
        ic_head = (ImageView) getView(convertview,Res.getWidgetID("ic_head"));
        nickname = (TextView) getView(convertview,Res.getWidgetID("nickname"));
        ll_dianzan = (LinearLayout) getView(convertview,Res.getWidgetID("ll_dianzan"));
        icon_dianzan = (ImageView) getView(convertview,Res.getWidgetID("icon_dianzan"));
        tv_prise = (TextView) getView(convertview,Res.getWidgetID("dianzan"));
        date = (TextView) getView(convertview,Res.getWidgetID("date"));
        comment = (TextView) getView(convertview,Res.getWidgetID("comment"));
        to_comment = (TextView) getView(convertview,Res.getWidgetID("to_comment"));
        // Rows map one to one onto list positions, so the cap in getCount means only the first
        // three comments are ever bound.
        final CommentBean bean = list.get(position);
        final ImageView rowIcon = icon_dianzan;
        final TextView rowPrise = tv_prise;

        // A status of 0 shows the pending-review label; any other value hides it.
        if (bean.status==0) {
            tv_to_examine.setVisibility(View.VISIBLE);
        } else {
            tv_to_examine.setVisibility(View.GONE);
        }

        Glide.with(context).load(bean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);

        if(!TextUtils.isEmpty(bean.userName)){
            // Names that Utils.isMobile accepts keep characters 0-2 and everything from index 7
            // on, e.g. 12345678901 becomes 123****8901; the masked name is written back into the
            // bean, so later binds start from it.
            if (Utils.isMobile(bean.userName)) {
                bean.userName = bean.userName.substring(0, 3) + "****" + bean.userName.substring(7, bean.userName.length());
            }
            nickname.setText(bean.userName);
        }
        // A like count of 0 shows empty text rather than the digit.
        if(bean.likeCount==0){
            tv_prise.setText("");
        }else{
            tv_prise.setText(bean.likeCount+"");
        }
        // The timestamp is multiplied by 1000 in long arithmetic, turning seconds into
        // milliseconds without int overflow, e.g. 1700000000 becomes 1700000000000.
        date.setText(Timeutil.getTime(bean.createTimeStamp*1000L));
        comment.setText(bean.commentContent);
        Drawable drawable = context.getResources().getDrawable(Res.getMipMapID("icon_comment"));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        Drawable drawable2 = context.getResources().getDrawable(Res.getMipMapID("open"));
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        // With no replies the label is just the reply string; otherwise the count is prefixed,
        // e.g. 4 replies gives "4" followed by that string.
        to_comment.setText(bean.replyCount==0?context.getString(Res.getStringID("replay")):bean.replyCount+""+context.getString(Res.getStringID("replay")));

        if(bean.replyCount==0){
            to_comment.setBackgroundColor(0);
        }else{
            to_comment.setBackground(Res.getDrawable("grey_textview_fill_radius_shape"));
        }
        if(bean.isLiked){
            icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        }else{
            icon_dianzan.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }
        ll_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row already liked only gets a toast; otherwise a like request is sent.
                if (bean.isLiked) {
                    ToastUtils.showToast(context, "已点赞");
                } else {
                    prise(rowIcon, rowPrise, bean);
                }
            }
        });

        convertview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showComment(bean,position);
            }
        });

        to_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no replies a tap starts a reply, which needs a login and otherwise opens
                // the login activity by class name; with replies it opens the detail dialog just
                // as a tap on the row does.
                if (bean.replyCount == 0) {
                    if (Configs.isLogin(context)) {
                        showReplyDialog(bean);
                    } else {
                        context.startActivity(new Intent().setClassName(context.getPackageName(), "com.android.jsbcmasterapp.user.activity.LoginActivity"));
                    }
                } else {
                    showComment(bean,position);
                }
            }
        });
        return convertview;
    }

    private void showReplyDialog(final CommentBean bean){
        replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
            @Override
            public void finish() {

            }
        });
        replyDialog.globalId=globalId;
        replyDialog.commentId = bean.id;
        replyDialog.show();
    }
    /**
     * Closes the last reply dialog if it is still showing; does nothing if none has been opened or
     * it is already closed.
     */
    public void disMissDialog(){
        if (replyDialog != null) {
            if (replyDialog.isShowing()) {
                replyDialog.dismiss();
            }
        }

    }

    /**
     * 显示评论详情
     */
    private void showComment(CommentBean bean,final int position){
        commentDialog = new CommentDialog(context,false);
        commentDialog.setDelete(new CommentDialog.OndeleteListener(){
            @Override
            public void delete() {
                // Removes by the position captured when the row was bound, then redraws the list
                // from the shortened data.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        commentDialog.globalId=globalId;
        commentDialog.commentId = bean.id;
        commentDialog.show();
    }

    /**
     * 点赞
     */
    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final CommentBean bean){
        // The server message is toasted whatever the result, and only flag 200 marks the bean
        // liked, adds one to its count and rebinds the rows.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id,0,false, new OnHttpRequestListener<BaseBean>() {
            @Override
            public void onResult(int flag, String msg, BaseBean data) {
                ToastUtils.showToast(context,msg);
                if(flag==200){
                    bean.isLiked = true;
                    bean.likeCount = bean.likeCount+1;
                    notifyDataSetChanged();
                }
            }
        });
    }
    public void setCommentListener(OnCommentListener commentListener){
        this.commentListener = commentListener;
    }
    /**
     * Callback type taking an id and a comment id, stored through setCommentListener.
     */
    public interface OnCommentListener{
        public void comment(String id,String commentId);
    }
}
