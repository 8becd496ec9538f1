/*
 * Lays out one news bean as a cell in a three-column grid of images with titles, treating position
 * % 3 as the column. Each bind recomputes the cell's margins and size, loads the image, sets the
 * title and rebinds the click to route the bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.application.BaseApplication;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.Utils;

public class MainGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    public MainGridHolder(Context context, View itemView) {
        super(context, itemView);
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
    }

    @Override
    public void refreshUi(final int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;

        RelativeLayout.LayoutParams item_params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();

        int padding = Utils.dip2px(context, 5);
        // Outer columns get a double margin on their outer side. In dp, column 0 has 10 left and 5
        // right, column 1 has 5 and 5, and column 2 has 5 and 10, so a row's horizontal margins
        // add up to the 40dp taken off below. Every cell also gets a 10dp top margin and none at
        // the bottom.
        if (position % 3 == 0) {
            item_params.setMargins(padding * 2, padding * 2, padding, 0);
        } else if (position % 3 == 1) {
            item_params.setMargins(padding, padding * 2, padding, 0);
        } else {
            item_params.setMargins(padding, padding * 2, padding * 2, 0);
        }
        // The width is a third of the screen less 40dp: with 1080px and 40dp at 120px it is 960 /
        // 3 = 320. A ratio of 1.5 makes the height 480, while a zero ratio gives a square.
        if (bean.ratio != 0) {
            item_params.width = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
            item_params.height = (int) ((BaseApplication.width - Utils.dip2px(context, 40)) / 3 * bean.ratio);
        } else {
            item_params.width = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
            item_params.height = (BaseApplication.width - Utils.dip2px(context, 40)) / 3;
        }
        iv_image.setLayoutParams(item_params);

        NewsHolderUtil.showGifImage(context, iv_image, bean, true);

        tv_title.setText(bean.title);

        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
