/*
 * One comment on an item: its author, timestamps, text, images, like state, nested replies, delete
 * and report permissions, and an optional quoted comment.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

import java.util.List;

public class CommentBean extends BaseBean {
    public int pid;
    public String id;
    public String globalId;
    public int replyCount;
    public int likeCount;
    public String userName;
    public String userAvatar;
    public String uid;
    public long createTimeStamp;
    public String createTime;
    public String commentContent;
    public boolean isLiked;
    public List<String> imgs;
    public int isV;

    public List<ReplyBean> replyList;
    public boolean canDelete;
    public boolean canReport;
    public QuoteCommentBean quoteComment;
    /**
     * status starts at -1 rather than 0, so an unset status can be told apart from 0.
     */
    public int status = -1;


}
