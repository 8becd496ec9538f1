/*
 * Shows one live-room news bean as a full-width image with a title, a viewer count, a status badge
 * and a selection box. The image and the bg_view behind it are sized once in the constructor.
 * refreshUi then fills the content and rebinds the click to route the current bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemColorFilterImageView;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;

public class InteractiveLiveHolder extends BaseViewHolder {

    private CheckBox cb_select;
    private TextView tv_title;
    private ItemGifColorFilterImageView iv_image;
    private TextView tv_watch_num;
    private ItemColorFilterImageView iv_type;
    private View bg_view;

    public InteractiveLiveHolder(Context context, View itemView) {
        super(context, itemView);
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_watch_num = (TextView) itemView.findViewById(Res.getWidgetID("tv_watch_num"));
        bg_view = itemView.findViewById(Res.getWidgetID("bg_view"));
        iv_type = (ItemColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_type"));
        // Sizing happens once per holder, not per bind, so every item of this type gets the same
        // box whatever its picture.
        setViewSize(iv_image);
        setViewSize(bg_view);
    }

    private void setViewSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = MyApplication.width;
        // The height is 0.56 of the screen width; a 1080px screen gives 1080 * 0.56 = 604.8,
        // truncated to 604.
        params.height = (int) (MyApplication.width * 0.56);
        view.setLayoutParams(params);
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;

        tv_title.setText(bean.title);

        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);

        NewsHolderUtil.showGifImage(context, iv_image, bean, false);

        // A viewCount of 1234 shows as 1234 followed by 人.
        tv_watch_num.setText(String.valueOf(bean.viewCount) + "人");

        // Status 1, 2 and 3 pick the icon_preview, icon_live and icon_review image and show the
        // badge. Any other status, or a bean without extraJsonBean, hides the badge, so a reused
        // view never keeps an old one.
        if (bean.extraJsonBean != null) {
            if (bean.extraJsonBean.roomStatus == 1) {
                iv_type.setImageResource(Res.getMipMapID("icon_preview"));
                iv_type.setVisibility(View.VISIBLE);
            } else if (bean.extraJsonBean.roomStatus == 2) {
                iv_type.setImageResource(Res.getMipMapID("icon_live"));
                iv_type.setVisibility(View.VISIBLE);
            } else if (bean.extraJsonBean.roomStatus == 3) {
                iv_type.setImageResource(Res.getMipMapID("icon_review"));
                iv_type.setVisibility(View.VISIBLE);
            } else {
                iv_type.setVisibility(View.GONE);
            }
        } else {
            iv_type.setVisibility(View.GONE);
        }

        // Rebound on each refresh so the tap routes the bean now bound.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
