/*
 * Static helpers that view holders call while binding a NewsListBean row. The thumbnail goes
 * through Glide, which writes the decoded picture's size back onto the ItemGifColorFilterImageView
 * and passes it to that view's picLoadListener. Source, publish time and read count all go through
 * setFooterCommon, which hides the TextView when its text is empty. The edit-mode check box writes
 * straight into bean.isSelected. setRefreshData prepares a fetched page, dropping on load-more the
 * articles whose globalId is already in the current list.
 */
package com.android.jsbcmasterapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared binding of news rows.
 */
public class NewsHolderUtil {

    /** Shows the bean's first thumbnail, still or animated. */
    public static void showGifImage(Context context, ItemGifColorFilterImageView image, NewsListBean bean, boolean crop) {
        // Only the first thumbnail is used; a null or empty list leaves url null, which clears the
        // image below. fit is passed as false here.
        String url = bean.thumbnailsJson != null && bean.thumbnailsJson.size() > 0 ? bean.thumbnailsJson.get(0) : null;
        showListSmallImage(context, image, url, crop, false);
    }

    /** Loads url into image and records the picture's size there. */
    public static void showListSmallImage(Context context, final ItemGifColorFilterImageView image, String url, boolean crop, boolean fit) {
        // Set before the empty-url check, so a cleared view also gets the requested scale type.
        image.setScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (TextUtils.isEmpty(url)) {
            // Without this a reused view would keep whatever picture it showed before.
            image.setImageDrawable(null);
            return;
        }
        Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide go on with its own failure handling for the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Intrinsic size of the decoded drawable, in pixels; the listener receives it with
                // the bitmap, which is null for any drawable that is not a GlideBitmapDrawable,
                // such as an animated one.
                image.w = resource.getIntrinsicWidth();
                image.h = resource.getIntrinsicHeight();
                if (image.picLoadListener != null) {
                    image.picLoadListener.loadComplate(image.w, image.h,
                            resource instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) resource).getBitmap() : null);
                }
                // false lets Glide still put the resource into the image view itself.
                return false;
            }
        }).into(image);
    }

    /**
     * Null or empty text makes the view GONE, so it takes no room in the row; the text is set
     * either way.
     */
    public static void setFooterCommon(String footer, TextView textView) {
        textView.setVisibility(TextUtils.isEmpty(footer) ? View.GONE : View.VISIBLE);
        textView.setText(footer);
    }

    public static void setFooter(Context context, String footer, TextView textView, int status) {
        setFooterCommon(footer, textView);
    }

    public static void showSource(TextView textView, NewsListBean bean) {
        setFooterCommon(bean.articleFrom, textView);
    }

    /** Publish time (seconds) as month-day hour:minute, when the configuration shows it. */
    public static void showPublishTime(TextView textView, NewsListBean bean) {
        // publishTime is in seconds; a value of 0 or less counts as unset and hides the text, as
        // does any configuration flag other than 1.
        boolean show = AppSettingConfig.isShowPublishTime == 1 && bean.publishTime > 0;
        // Seconds become milliseconds for Date, so 60 gives 60000 ms; the text is formatted in the
        // device's default time zone, e.g. "03-05 14:07".
        setFooterCommon(show ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(bean.publishTime * 1000)) : null, textView);
    }

    public static void showReadCount(TextView textView, NewsListBean bean) {
        // The count is followed by the suffix 阅读, so 12 gives "12阅读"; any flag value other than 1
        // hides it.
        setFooterCommon(AppSettingConfig.isShowReadCount == 1 ? bean.viewCount + "阅读" : null, textView);
    }

    /** In edit mode the row shows a check box bound to the bean's selection. */
    public static void setCheckedLogic(CheckBox checkBox, final NewsListBean bean, final BaseViewHolder.CheckAllChooseListener listener) {
        checkBox.setVisibility(bean.isVisible ? View.VISIBLE : View.GONE);
        // The old listener is removed before setChecked: a reused box still carries the previous
        // row's listener, which would otherwise write this row's state into the previous bean and
        // fire onCheckChanged.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(bean.isSelected);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The selection lives in the bean, so it survives the box being rebound to another
                // row; the listener is told only after the bean has changed.
                bean.isSelected = checked;
                if (listener != null) {
                    listener.onCheckChanged();
                }
            }
        });
    }

    public static void setDividerHeight(Context context, View divider) {
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        // Half a dp, but never less than one pixel: at density 1, 0.5 + 0.5 = 1.0 gives 1; at
        // density 0.75, 0.875 truncates to 0 and is raised to 1; at density 3 it is 2. The divider
        // must already have layout params.
        params.height = Math.max(1, Utils.dip2px(context, 0.5f));
        divider.setLayoutParams(params);
    }

    /**
     * The incoming page as it is to be shown: never null, and on load-more without the articles
     * already in current.
     */
    public static List<NewsListBean> setRefreshData(boolean isMore, List<NewsListBean> current, List<NewsListBean> incoming) {
        List<NewsListBean> page = new ArrayList<>();
        // A null page yields an empty list rather than null.
        if (incoming == null) {
            return page;
        }
        Set<Long> shown = new HashSet<>();
        // On a refresh (isMore false) the set stays empty, so nothing is filtered.
        if (isMore && current != null) {
            for (NewsListBean bean : current) {
                shown.add(bean.globalId);
            }
        }
        for (NewsListBean bean : incoming) {
            // globalId 0 is always kept, so entries without an id are not collapsed; with current
            // ids {5, 7} and incoming {7, 0, 9} the page is {0, 9}. Repeats inside incoming itself
            // are kept, since shown is not added to here.
            if (!shown.contains(bean.globalId) || bean.globalId == 0) {
                page.add(bean);
            }
        }
        return page;
    }
}
