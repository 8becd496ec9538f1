/*
 * Binds one news bean to an item showing a title, an optional summary, a GIF-capable image, a
 * footer, the source, the time, a read count and a selection box, handing most fields to
 * NewsHolderUtil. refreshUi first resizes the image for the two showType values it handles. It
 * then fills the text and image, and last rebinds the item click so it routes the current bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.MyApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class ImageMiddleHolder extends BaseViewHolder {

    private RelativeLayout rl_head;
    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_focus;
    private TextView tv_title;
    private ItemGifColorFilterImageView iv_image;
    private TextView tv_footer;//图片下边文字
    private TextView tv_source;
    private TextView tv_time;
    private TextView tv_readNum;
    private CheckBox cb_select;
    private TextView tv_summary;
    private View list_divider;

    public ImageMiddleHolder(Context context, View itemView) {
        super(context, itemView);
        rl_head = (RelativeLayout) itemView.findViewById(Res.getWidgetID("rl_head"));
        iv_head = (ImageView) itemView.findViewById(Res.getWidgetID("iv_head"));
        tv_name = (TextView) itemView.findViewById(Res.getWidgetID("tv_name"));
        tv_focus = (TextView) itemView.findViewById(Res.getWidgetID("tv_focus"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_footer = (TextView) itemView.findViewById(Res.getWidgetID("tv_footer"));
        tv_source = (TextView) itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_time = (TextView) itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_readNum = (TextView) itemView.findViewById(Res.getWidgetID("tv_readNum"));
        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));
        tv_summary = (TextView) itemView.findViewById(Res.getWidgetID("tv_summary"));
        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        // The cast assumes the adapter only gives NewsListBean items to this holder; any other
        // BaseBean throws ClassCastException.
        final NewsListBean bean = (NewsListBean) baseBean;

        // Only showType 40 and 50 hide the header and set an image height. Any other value leaves
        // both as the previous bind left them, since holders are reused.
        if (bean.showType == 40) {
            rl_head.setVisibility(View.GONE);

            // The height is 0.29 of the screen width less 30dp. On a 1080px screen where 30dp is
            // 90px, that gives (1080 - 90) * 0.29 = 287.1, truncated to 287.
            int image_height = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.29);
            RelativeLayout.LayoutParams item_params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            item_params.height = image_height;
            iv_image.setLayoutParams(item_params);
        } else if (bean.showType == 50) {
            rl_head.setVisibility(View.GONE);

            // The same base width at 0.56 gives (1080 - 90) * 0.56 = 554.4, stored as 554.
            int image_height = (int) ((MyApplication.width - Utils.dip2px(context, 30)) * 0.56);
            RelativeLayout.LayoutParams item_params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            item_params.height = image_height;
            iv_image.setLayoutParams(item_params);
        }


        tv_title.setText(bean.title);

        // TextUtils.isEmpty treats null and the empty string alike, so both hide the summary row
        // instead of leaving a blank line.
        if (!TextUtils.isEmpty(bean.summary)) {
            tv_summary.setText(bean.summary);
            tv_summary.setVisibility(View.VISIBLE);
        } else {
            tv_summary.setVisibility(View.GONE);
        }

        NewsHolderUtil.showGifImage(context, iv_image, bean, true);

        NewsHolderUtil.setFooterCommon(bean.footer, tv_footer);

        NewsHolderUtil.showSource(tv_source, bean);

        NewsHolderUtil.showPublishTime(tv_time, bean);

        NewsHolderUtil.showReadCount(tv_readNum, bean);

        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);

        NewsHolderUtil.setDividerHeight(context, list_divider);

        // The listener is set on every bind, so it routes the bean shown now rather than one
        // captured when the holder was first used. The tap arrives through NoDoubleListener's
        // onNoDoubleClick.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
