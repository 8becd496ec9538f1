/*
 * A dialog anchored to the bottom of the screen, two thirds of the screen tall. Set commentId
 * before the first show(), since onCreate runs during that call and at once loads the replies for
 * commentId through HomBiz; the adapter's finish callback calls the same load. The delete button
 * asks HomBiz to delete commentId and, on code 200, dismisses the dialog and tells the
 * OndeleteListener. isMyPost is only handed on to the adapter.
 */
package com.android.jsbcmasterapp.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.CommentDialogAdapter;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.listener.OnHttpRequestListener;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.home.CommentBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;

/**
 * A comment with its replies; replying or liking there reloads it, and its writer may delete it.
 */
public class CommentDialog extends Dialog {
    public interface OndeleteListener {
        void delete();
    }

    public String globalId;
    public String commentId;
    private final boolean isMyPost;
    private OndeleteListener deleteListener;
    private CommentDialogAdapter adapter;
    private TextView tv_comment, tv_delete;

    public CommentDialog(Context context, boolean isMyPost) {
        super(context);
        // The cast needs an Activity context, else it throws ClassCastException; the adapter is
        // built with this owner activity.
        setOwnerActivity((Activity) context);
        this.isMyPost = isMyPost;
    }

    public void setDelete(OndeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("dialog_comment"));
        getWindow().setGravity(Gravity.BOTTOM);
        // The height is 2/3 of MyApplication.height in integer arithmetic: 1920 gives 1280.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.height * 2 / 3);
        tv_comment = (TextView) findViewById(Res.getWidgetID("tv_comment"));
        tv_delete = (TextView) findViewById(Res.getWidgetID("tv_delete"));
        adapter = new CommentDialogAdapter(getOwnerActivity(), new CommentDialogAdapter.OnfinishListener() {
            @Override
            public void finishUpdata() {
                // Reloading replaces the reply list with the server's current one.
                load();
            }
        });
        adapter.isMyPost = isMyPost;
        ((ListView) findViewById(Res.getWidgetID("lv_replies"))).setAdapter(adapter);
        findViewById(Res.getWidgetID("tv_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomBiz.getInstance().deleteComment(getContext(), commentId, new OnHttpRequestListener<BaseBean>() {
                    @Override
                    public void onResult(int code, String message, BaseBean data) {
                        // The server's message is shown whatever the code.
                        ToastUtils.showShort(getContext(), message);
                        // Only code 200 closes the dialog and tells the listener; any other code
                        // leaves it open.
                        if (code == 200) {
                            dismiss();
                            if (deleteListener != null) {
                                deleteListener.delete();
                            }
                        }
                    }
                });
            }
        });
        load();
    }

    /** Loads the comment and its replies. */
    private void load() {
        HomBiz.getInstance().obtainReplies(getContext(), commentId, new OnHttpRequestListener<CommentBean>() {
            @Override
            public void onResult(int code, String message, CommentBean comment) {
                // A null comment leaves the views as they were; code and message are not used
                // here.
                if (comment == null) {
                    return;
                }
                tv_comment.setText(comment.userName + "：" + comment.commentContent);
                // Shown only when MyApplication.getUid("") equals the comment's uid; otherwise
                // GONE, so it takes no room.
                tv_delete.setVisibility(MyApplication.getUid("").equals(comment.uid) ? View.VISIBLE : View.GONE);
                // The adapter's list is replaced, not merged, before notifyDataSetChanged redraws
                // it.
                adapter.replyList = comment.replyList;
                adapter.notifyDataSetChanged();
            }
        });
    }
}
