/*
 * Binds one news bean to a list item showing a title, a single thumbnail, the source, the time, a
 * read count, a footer and a selection box. The constructor looks up the views and wires the
 * bigpic_view tap, which shows the image view's w and h fields as a toast. refreshUi fills the
 * rest on every bind and points the item tap at the current bean.
 */
package com.android.jsbcmasterapp.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.BaseBean;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.ItemGifColorFilterImageView;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;
import com.android.jsbcmasterapp.utils.NoDoubleListener;
import com.android.jsbcmasterapp.utils.ToastUtils;

public class NormalImageHolder extends BaseViewHolder {

    private CheckBox cb_select;

    private ItemGifColorFilterImageView news_image;
    private TextView tv_source;
    private TextView tv_readNum;
    private TextView tv_time;

    private TextView tv_title;
    private TextView tv_footer;

    private View list_divider;
    private View bigpic_view;

    /**
     * The picture of the bean bound last; null when it has no thumbnails.
     */
    private String imgUrl = null;

    public NormalImageHolder(Context context, View itemView) {
        super(context, itemView);

        cb_select = (CheckBox) itemView.findViewById(Res.getWidgetID("cb_select"));

        news_image = (ItemGifColorFilterImageView) itemView.findViewById(Res.getWidgetID("news_image"));

        tv_title = (TextView) itemView.findViewById(Res.getWidgetID("tv_title"));
        tv_source = (TextView) itemView.findViewById(Res.getWidgetID("tv_source"));
        tv_readNum = (TextView) itemView.findViewById(Res.getWidgetID("tv_readNum"));
        tv_time = (TextView) itemView.findViewById(Res.getWidgetID("tv_time"));
        tv_footer = (TextView) itemView.findViewById(Res.getWidgetID("tv_footer"));

        list_divider = itemView.findViewById(Res.getWidgetID("list_divider"));
        bigpic_view = itemView.findViewById(Res.getWidgetID("bigpic_view"));

        //大图点击
        news_image.picLoadListener = new ItemGifColorFilterImageView.OnPicLoadListener() {
            @Override
            public void loadComplate(int w, int h, final Bitmap bitmap) {
            }
        };

        // The toast text is w, an asterisk and h, for example 640*360 for a view holding those
        // values.
        bigpic_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShort(context, news_image.w + "*" + news_image.h);
            }
        });
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;

        tv_title.setText(bean.title);

        // Reset before the check so a bean without thumbnails passes null on, not the previous
        // bean's address. Only the first thumbnail is used, trimmed of surrounding whitespace.
        imgUrl = null;
        if (bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0) {
            imgUrl = bean.thumbnailsJson.get(0).trim();
        }
        NewsHolderUtil.showListSmallImage(context, news_image, imgUrl, true, false);

        NewsHolderUtil.showSource(tv_source, bean);

        NewsHolderUtil.showPublishTime(tv_time, bean);

        // The read count is hidden only when footer and articleFrom are both non-empty and
        // publishTime is non-zero. If any one of them is missing, it is shown and filled.
        if (!TextUtils.isEmpty(bean.footer) && !TextUtils.isEmpty(bean.articleFrom) && bean.publishTime != 0) {
            tv_readNum.setVisibility(View.GONE);
        } else {
            tv_readNum.setVisibility(View.VISIBLE);
            NewsHolderUtil.showReadCount(tv_readNum, bean);
        }

        // Unlike ImageMiddleHolder, this footer call also gets the context and the bean's status.
        NewsHolderUtil.setFooter(context, bean.footer, tv_footer, bean.status);

        NewsHolderUtil.setCheckedLogic(cb_select, bean, checkAllChooseListener);

        NewsHolderUtil.setDividerHeight(context, list_divider);

        // Rebound on each bind so the tap routes the bean now shown.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }

}
