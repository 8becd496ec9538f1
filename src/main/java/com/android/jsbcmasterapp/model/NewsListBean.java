/*
 * List item model that can also route itself to a detail screen. Route sends mini program items to
 * ShareUtils and starts CommonDetailActivity for every other item, with the item packed into the
 * intent by setParams. redirect first tries a named class's own Route(Context, NewsListBean) by
 * reflection and falls back to this Route on any failure. redirectDetailByArticle builds a
 * Fragment from the class name that ModuleConfig maps to the article type.
 */
package com.android.jsbcmasterapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.fragment.NotFoundFragment;
import com.android.jsbcmasterapp.utils.ModuleConfig;
import com.android.jsbcmasterapp.utils.ShareUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class NewsListBean extends BaseBean {

    public String articleCover;
    public String title;
    public long globalId;
    public String extraId;
    public long orderIndex;
    public int articleType;

    public String href;
    public String footer;
    public long publishTime;
    public String _id;
    public String nodeName;
    public ExtraJsonBean extraJsonBean;

    public ArrayList<String> thumbnailsJson;
    public ArrayList<NewsListBean> childList;
    /**
     * imageUrl : 封面图
     * summary : 摘要
     */

    public String imageUrl;
    public String summary;
    public long viewCount;
    public int likeCount;
    public int commentCount;
    public boolean isPrised;

    public double ratio;

    public boolean isTitle = false;
    public boolean isSelected = false;
    public boolean isVisible = false;
    public int status = 0;

    public String title1;
    public long globalId1;
    public int articleType1;
    public String footer1;
    public long publishTime1;
    public String orderIndex1;
    public ExtraJsonBean extraJsonBean1;

    public ArrayList<String> thumbnailsJson1;

    public int serviceType;

    public int showType;

    public String articleFrom1;
    public String articleFrom;

    public int isStatusChange;
    public boolean isHideContent;

    public int bannerStyle;      //  样式
    public double bannerRatio;    //上方banner大图的长宽比

    public int allowComment;
    public int allowLike;
    public int bannerAutoPlay;

    public NewsListBean() {
    }

    public NewsListBean(int showType) {
        this.showType = showType;
    }

    /**
     * Converts the numeric id to text, so 12345 becomes "12345"; setParams stores this value under
     * two keys.
     */
    public String getGlobalId() {
        return String.valueOf(globalId);
    }

    public boolean hasMoreTopic;


    /**
     * Route reads only the model argument and never this bean's own fields, so any instance can
     * route any item.
     */
    public void Route(Context context, NewsListBean model) {
        Bundle mBundle;
        if (model == null) {
            return;
        }
        // Returns early for every mini program item, so an item with an empty extraId opens
        // nothing at all.
        if (ArticleType.OPEN_WXMINIPROGRAM == model.articleType) {
            // A mini program item opens the mini program instead of a screen.
            if (!TextUtils.isEmpty(model.extraId)) {
                ShareUtils.openWxMiniprogram(model.extraId, null
                );
            }
            return;
        }
        // The target activity is named by a string and resolved only at start time; NEW_TASK lets
        // a context that is not an Activity start it.
        Intent mIntent = new Intent();
        mIntent.setClassName(context.getPackageName(), "com.android.jsbcmasterapp.activity.common.CommonDetailActivity");
        mBundle = new Bundle();
        setParams(mBundle, model);
        mIntent.putExtras(mBundle);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
        // The slide-in animation is applied only when the context is an Activity, because
        // overridePendingTransition exists only there.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(Res.getAnimID("right_slide_in"), 0);
        }
    }

    public Fragment redirectDetailByArticle(NewsListBean newsListBean) {
        int type = newsListBean.articleType;
        Fragment classname;
        try {
            // Any exception while looking up, loading, instantiating or casting the class falls
            // through to a NotFoundFragment, so this method never returns null.
            classname = (Fragment) Class.forName(ModuleConfig.classNames.get(type)).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            classname = new NotFoundFragment();
        }
        return classname;
    }

    public void setParams(Bundle mBundle, NewsListBean model) {
        // The receiver gets the whole item under "bean", its id as text under two keys, and its
        // type under "articletype".
        mBundle.putSerializable("bean", model);
        mBundle.putString("id", model.getGlobalId());
        mBundle.putString("globalId_string", model.getGlobalId());
        mBundle.putInt("articletype", model.articleType);
    }

    public void redirect(Context context, NewsListBean model, String classname) {
        //调用某个分类 如果没有就调用CommonDetailActivity
        Class gc;
        Method mm;
        Object ocs;

        try {
            // The class needs a no-argument constructor and must itself declare Route with exactly
            // these parameter types, since getDeclaredMethod does not search superclasses.
            gc = Class.forName(classname);
            mm = gc.getDeclaredMethod("Route", new Class[]{Context.class, NewsListBean.class});
            ocs = gc.newInstance();
            mm.invoke(ocs, new Object[]{context, model});
        } catch (Exception e) {
            e.printStackTrace();
            Route(context, model);

        }
    }
}
