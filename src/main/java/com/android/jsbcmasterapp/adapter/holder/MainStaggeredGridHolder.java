/*
 * Lays out one news bean as a cell in a two-column staggered grid. The image is half the screen
 * less 20dp wide, with a height taken from the bean's ratio, followed by the title and a click
 * that routes the bean.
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

public class MainStaggeredGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;

    public MainStaggeredGridHolder(Context context, View itemView) {
        super(context, itemView);
        iv_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("iv_image"));
        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));

    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;

        // With 1080px and 20dp at 60px, the width is 1020 / 2 = 510; a ratio of 1.2 gives a height
        // of 612, and a zero ratio gives a 510 square. The integer division runs before the ratio
        // is applied, so the height is the truncated product of the already-rounded width.
        if (bean.ratio != 0) {
            RelativeLayout.LayoutParams item_params_staggered = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            item_params_staggered.width = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            item_params_staggered.height = (int) ((BaseApplication.width - Utils.dip2px(context, 20)) / 2 * bean.ratio);
            iv_image.setLayoutParams(item_params_staggered);
        } else {
            RelativeLayout.LayoutParams item_params = (RelativeLayout.LayoutParams) iv_image.getLayoutParams();
            item_params.width = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            item_params.height = (BaseApplication.width - Utils.dip2px(context, 20)) / 2;
            iv_image.setLayoutParams(item_params);
        }

        NewsHolderUtil.showGifImage(context, iv_image, bean, true);

        tv_title.setText(bean.title);

        // Rebound on each bind so the tap routes the bean now shown.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
