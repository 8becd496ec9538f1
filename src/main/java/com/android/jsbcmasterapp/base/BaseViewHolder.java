/*
 * RecyclerView holder base that keeps the Context it was built with and leaves binding to
 * refreshUi(position, bean). Its startActivity helper lets a row open a screen whether that
 * context is an activity or not.
 */
package com.android.jsbcmasterapp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.jsbcmasterapp.model.BaseBean;

/**
 * A list row bound to one bean.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    /** Told when a row's selection changes in edit mode. */
    public interface CheckAllChooseListener {
        void onCheckChanged();
    }

    protected Context context;
    /**
     * Not set here; a subclass or adapter assigns it to report selection changes.
     */
    protected CheckAllChooseListener checkAllChooseListener;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public abstract void refreshUi(int position, BaseBean bean);

    protected View getView(View parent, int id) {
        return parent.findViewById(id);
    }

    protected void startActivity(Intent intent) {
        // Starting an activity from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
