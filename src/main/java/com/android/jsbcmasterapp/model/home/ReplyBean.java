/*
 * One reply under a comment, with the same author and content fields as a comment, plus its like
 * state and an optional quote.
 */
package com.android.jsbcmasterapp.model.home;

import com.android.jsbcmasterapp.model.BaseBean;

public class ReplyBean extends BaseBean {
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
    public QuoteCommentBean quoteComment;
    /**
     * Starts at -1, the same as in CommentBean, so an unset status stays distinct from 0.
     */
    public int status = -1;

    public int isV;

}
