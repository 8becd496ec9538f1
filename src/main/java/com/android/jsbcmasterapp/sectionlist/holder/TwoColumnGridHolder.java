/*
 * Binds one NewsListBean into a cell of a two-column grid. It sizes the image to half the
 * available width, sets margins by column, loads the picture through NewsHolderUtil, shows the
 * title and routes the bean on tap. The margins and sizes match SectionGridHolder with count 2,
 * and it reads BaseApplication.width as pixels.
 */
package com.android.jsbcmasterapp.sectionlist.holder;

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

public class TwoColumnGridHolder extends BaseViewHolder {
    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;
    public TwoColumnGridHolder(Context context, View view) {
        super(context, view);
        iv_image=(ItemGifColorFilterImageView)view.findViewById(Res.getWidgetID("iv_image"));
        tv_title=(TextView)view.findViewById(Res.getWidgetID("tv_title"));
    }

    @Override
    public void refreshUi(int position, BaseBean baseBean) {
        final NewsListBean bean = (NewsListBean) baseBean;
        int padding=Utils.dip2px(context,5);
        if(bean.ratio!=0){
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)iv_image.getLayoutParams();
            // 30 dp is the row's total horizontal margin: 2p+p for the left cell plus p+2p for the
            // right, with p = 5 dp. At 3x density a 1080 px width gives (1080-90)/2 = 495 px.
            layoutParams.width=(BaseApplication.width-Utils.dip2px(context,30))/2;
            // The integer half width is multiplied by ratio and truncated, so 495 with ratio 1.5
            // gives 742.
            layoutParams.height=(int)((BaseApplication.width-Utils.dip2px(context,30))/2*bean.ratio);
            // Even positions are the left column and get the wider outer margin on the left; odd
            // positions get it on the right.
            if(position%2==0){
                layoutParams.setMargins(2*padding,2*padding,padding,0);
            }else{
                layoutParams.setMargins(padding,2*padding,2*padding,0);
            }
            iv_image.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)iv_image.getLayoutParams();
            layoutParams.width=(BaseApplication.width-Utils.dip2px(context,30))/2;
            // With ratio 0 the cell is square.
            layoutParams.height=(BaseApplication.width-Utils.dip2px(context,30))/2;
            if(position%2==0){
                layoutParams.setMargins(2*padding,2*padding,padding,0);
            }else{
                layoutParams.setMargins(padding,2*padding,2*padding,0);
            }
            iv_image.setLayoutParams(layoutParams);
        }
        NewsHolderUtil.showGifImage(context, iv_image, bean,true);
        tv_title.setText(bean.title);
        // The listener is replaced on each bind, so a recycled view routes the bean it currently
        // shows.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context, bean);
            }
        });
    }
}
