/*
 * A comment quoted inside a comment or reply; unlike those, it has no like state and does not
 * extend BaseBean.
 */
package com.android.jsbcmasterapp.model.home;

public class QuoteCommentBean {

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
}
