/*
 * Binds the replies under one comment into rows for the comment detail dialog. Each row shows the
 * reply's author, text, time and review state, plus a highlighted quote block when the reply
 * quotes another comment. replyList and isMyPost are public fields set by the owner; isMyPost both
 * gates the V badge and is passed with each like request. Likes go through HomBiz and update the
 * tapped row's views right away. Replies open a ReplyDialog whose completion is reported to the
 * OnfinishListener given at construction, so the owner can reload.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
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
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.model.home.ReplyBean;
import com.android.jsbcmasterapp.utils.Configs;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.view.LottieDialog;
import com.android.jsbcmasterapp.view.ReplyDialog;
import com.android.jsbcmasterapp.view.Timeutil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 评论详情适配器
 */
public class CommentDialogAdapter extends MyBaseAdapter {
    /**
     * Every reply becomes a row; unlike CommentAdpater there is no cap on the count.
     */
    public List<ReplyBean> replyList;
    /**
     * Widget fields are reassigned on each getView call and hold the last bound row only, which is
     * why the like handler uses the per-row locals captured below.
     */
    private ImageView ic_head;//头像
    private TextView nickname;//昵称
    private TextView tv_content;//评论内容
    private TextView tv_date;//时间
    private TextView tv_prise;//点赞数
    private LinearLayout ll_prise;//点赞区
    private ImageView icon_prise;//点赞图标
    private TextView tv_report;//回复
    private LinearLayout ll_report;
    private TextView tv_report_content;
    private TextView tv_report_date;
    public boolean isMyPost = false;//是否是我的帖子
    /**
     * Told when a reply posted from a row finishes; it may be null, which is checked before use.
     */
    public OnfinishListener onfinishListener;
    private ReplyDialog replyDialog;
    public ItemColorFilterImageView iv_isvip;
    private TextView tv_to_examine;
    public CommentDialogAdapter(Context context,OnfinishListener onfinishListener) {
        super(context);
        this.onfinishListener = onfinishListener;
    }

    @Override
    public int getCount() {
        return replyList==null?0:replyList.size();
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // Recycled rows keep their previous state, so visibility, text and color below are set in
        // both branches.
        if(converView==null){
            converView = LayoutInflater.from(context).inflate(Res.getLayoutID("comment_dialog_item"),null);
        }
        final ReplyBean replyBean = replyList.get(position);
        tv_to_examine = (TextView) getView(converView,Res.getWidgetID("tv_to_examine"));
        iv_isvip = (ItemColorFilterImageView) getView(converView,Res.getWidgetID("iv_isvip"));
        ic_head = (ImageView) getView(converView,Res.getWidgetID("ic_head"));
        nickname = (TextView) getView(converView,Res.getWidgetID("nickname"));
        ll_prise = (LinearLayout) getView(converView,Res.getWidgetID("ll_prise"));
        icon_prise = (ImageView) getView(converView,Res.getWidgetID("icon_prise"));
        tv_prise = (TextView) getView(converView,Res.getWidgetID("tv_prise"));
        tv_content = (TextView) getView(converView,Res.getWidgetID("tv_content"));
        ll_report = (LinearLayout) getView(converView,Res.getWidgetID("ll_report"));
        tv_report_content = (TextView) getView(converView,Res.getWidgetID("tv_report_content"));
        tv_report_date = (TextView) getView(converView,Res.getWidgetID("tv_report_date"));
        tv_date = (TextView) getView(converView,Res.getWidgetID("tv_date"));
        tv_report = (TextView) getView(converView,Res.getWidgetID("tv_report"));
        final ImageView rowIcon = icon_prise;
        final TextView rowPrise = tv_prise;
        Glide.with(context).load(replyBean.userAvatar).error(Res.getMipMapID("person_default")).placeholder(Res.getMipMapID("person_default")).into(ic_head);
        nickname.setText(replyBean.userName);

        // A status of 0 marks a reply still under review and shows its label.
        if (replyBean.status== 0) {
            tv_to_examine.setVisibility(View.VISIBLE);
        } else{
            tv_to_examine.setVisibility(View.GONE);
        }
        // Zero likes leaves the count text empty.
        if(replyBean.likeCount==0){
            tv_prise.setText("");
        }else{
            tv_prise.setText(replyBean.likeCount+"");
        }
        // The badge needs both isV equal to 1 and isMyPost; either one alone hides it.
        if(replyBean.isV==1&&isMyPost){
            iv_isvip.setVisibility(View.VISIBLE);
        }else{
            iv_isvip.setVisibility(View.GONE);
        }
        tv_content.setText(replyBean.commentContent);
        // Seconds become milliseconds in long arithmetic before formatting.
        tv_date.setText(Timeutil.getTime(replyBean.createTimeStamp*1000L));
        if(replyBean.isLiked){
            icon_prise.setImageResource(Res.getMipMapID("icon_like_on"));
            tv_prise.setTextColor(Res.getColor("red"));
        }else{
            icon_prise.setImageResource(Res.getMipMapID("icon_praise"));
            tv_prise.setTextColor(Res.getColor("prise_gray"));
        }
        if(replyBean.quoteComment!=null){
            // The quote line is built as 回复@name: text, e.g. a quote by A with text hi gives 回复@A:
            // hi, and only the @name: segment is colored.
            String quoteIdName = "@"+replyBean.quoteComment.userName+": ";
            String contentStr = "回复"+quoteIdName+replyBean.quoteComment.commentContent;
            SpannableStringBuilder builder =new SpannableStringBuilder(contentStr);
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(Res.getColor("builder_color"));
            // Scans from the end: each found index is colored, then the search repeats on the
            // prefix before it. Every occurrence of the @name: segment is therefore colored,
            // including one inside the quoted text, and the loop ends when none is left.
            int lastIndex=contentStr.lastIndexOf(quoteIdName);
            while(lastIndex>-1){
                // A span object can be attached in only one place, so each range gets its own copy.
                builder.setSpan(CharacterStyle.wrap(blueSpan), lastIndex, lastIndex+quoteIdName.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastIndex=contentStr.substring(0,lastIndex).lastIndexOf(quoteIdName);
            }
            tv_report_content .setText(builder);
            // The quote block shows the quoted comment's own time, not the reply's.
            tv_report_date .setText(Timeutil.getTime(replyBean.quoteComment.createTimeStamp*1000L));
            ll_report.setVisibility(View.VISIBLE);
        }else{
            ll_report.setVisibility(View.GONE);
        }
        ll_prise.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A reply already liked only gets a toast; otherwise a like request is sent.
                if(replyBean.isLiked){
                    ToastUtils.showToast(context,"已点赞");
                }else{
                    prise(rowIcon,rowPrise,replyBean);
                }
            }
        });
        tv_report.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Replying needs a login; without one only a toast is shown and no dialog opens.
                if(!Configs.isLogin(context)){
                    ToastUtils.showToast(context,"请先登录");
                    return;
                }
                // A new dialog is created per tap, and its finish callback forwards to
                // onfinishListener so the owner can refresh the replies.
                replyDialog = new ReplyDialog(context, new ReplyDialog.OnFinshListener() {
                    @Override
                    public void finish() {
                        if(onfinishListener!=null){
                            onfinishListener.finishUpdata();
                        }
                    }
                });

                // The dialog targets this reply's id and shows its author's name as the one being
                // answered.
                replyDialog.globalId = replyBean.globalId;
                replyDialog.commentId = replyBean.id;
                replyDialog.replyName = replyBean.userName;
                replyDialog.show();
            }
        });
        return converView;
    }

    private void prise(final ImageView icon_dianzan, final TextView tv_prise, final ReplyBean bean){
        // Passes isMyPost with the like, where the comment list adapters pass false.
        HomBiz.getInstance().prise(context, bean.globalId, bean.id,0,isMyPost,new OnHttpRequestListener<BaseBean>(){
            @Override
            public void onResult(int flag, String msg, BaseBean data) {
                // Success updates the bean and the tapped row's views at once, shows a
                // LottieDialog with no background dim and flag 1, then rebinds; a failure only
                // toasts the server message.
                if(flag==200){
                    bean.isLiked = true;
                    bean.likeCount = bean.likeCount+1;
                    icon_dianzan.setImageResource(Res.getMipMapID("icon_like_on"));
                    tv_prise.setTextColor(Res.getColor("red"));
                    tv_prise.setText(""+bean.likeCount);
                    LottieDialog lottieDialog = new LottieDialog(context);
                    lottieDialog.getWindow().setDimAmount(0f);
                    lottieDialog.flag=1;
                    lottieDialog.show();
                    notifyDataSetChanged();

                }else{
                    ToastUtils.showToast(context,msg);
                }
            }
        });
    }
    /**
     * Callback the owner supplies to learn that a reply was posted.
     */
    public interface OnfinishListener{
        void finishUpdata();
    }
}
