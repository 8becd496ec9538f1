/*
 * Binds one NewsListBean into a cell of a grid with count columns. It sets the image's margins by
 * column and sizes the image from BaseApplication.width, read as pixels, less the dp gutters. It
 * then loads the picture through NewsHolderUtil, shows the title, and routes the bean when the
 * cell is tapped.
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

public class SectionGridHolder extends BaseViewHolder {

    private ItemGifColorFilterImageView iv_image;
    private TextView tv_title;
    /**
     * Number of grid columns; zero would make both position%count and the width division throw
     * ArithmeticException.
     */
    private int count;
    public SectionGridHolder(Context context, View view, int count) {
        super(context, view);
        this.count=count;
        iv_image=(ItemGifColorFilterImageView)view.findViewById(Res.getWidgetID("iv_image"));
        tv_title=(TextView)view.findViewById(Res.getWidgetID("tv_title"));
    }

    @Override
    public void refreshUi(int position, final BaseBean baseBean) {
        final  NewsListBean bean=(NewsListBean)baseBean;
        RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)iv_image.getLayoutParams();
        int padding=Utils.dip2px(context,5);
        // The first column gets a double left margin and the last column a double right margin;
        // the columns between them get single margins.
        if(position%count==0){
            // With count 4, positions 0 and 4 take this branch, 3 and 7 take the last one, and 1,
            // 2, 5 and 6 take the middle one.
            layoutParams.setMargins(2*padding,2*padding,padding,0);
        }else if(position%count!=count-1){
            layoutParams.setMargins(padding,2*padding,padding,0);
        }else{
            layoutParams.setMargins(padding,2*padding,2*padding,0);
        }
        if(bean.ratio!=0){
            // Row gutters add up to 3p + (count-2)*2p + 3p = 2p(count+1) = (count+1)*10 dp with p
            // = 5 dp. For example, 1080 px at 3x density with count 4 gives (1080-150)/4 = 232 px
            // per cell.
            layoutParams.width=(BaseApplication.width-Utils.dip2px(context,(count+1)*10))/count;
            // The integer cell width is multiplied by ratio and truncated, so 232 with ratio 0.75
            // gives 174.
            layoutParams.height=(int)((BaseApplication.width-Utils.dip2px(context,(count+1)*10))/count*bean.ratio);
        }else{
            // With ratio 0 the cell is square.
            layoutParams.width=(BaseApplication.width-Utils.dip2px(context,(count+1)*10))/count;
            layoutParams.height=(BaseApplication.width-Utils.dip2px(context,(count+1)*10))/count;
        }
        iv_image.setLayoutParams(layoutParams);
        NewsHolderUtil.showGifImage(context,iv_image,bean,true);
        tv_title.setText(bean.title);
        // The listener is replaced on every bind, so a recycled view routes the bean it now shows.
        itemView.setOnClickListener(new NoDoubleListener() {
            @Override
            public void onNoDoubleClick(View v) {
                bean.Route(context,bean);
            }
        });

    }

}
