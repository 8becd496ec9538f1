/*
 * Maps an ArticleType constant to the bean class for that type; four types have their own beans
 * and every other value, unknown ones included, falls back to NewsListBean.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.sectionlist.SectionListBean;
import com.android.jsbcmasterapp.subscription.model.LocalMatrixBean;
import com.android.jsbcmasterapp.subscription.model.PublisherIndexBean;
import com.android.jsbcmasterapp.user.MessageBean;

/**
 * The bean class of an article type; it decides the extras its detail screen gets.
 */
public class TypeUtils {
    public static Class getBean(int articleType) {
        switch (articleType) {
            case ArticleType.PublisherIndex:
                return PublisherIndexBean.class;
            case ArticleType.PublisherDetail:
                return LocalMatrixBean.class;
            case ArticleType.SECTIONLIST:
                return SectionListBean.class;
            case ArticleType.MessageCenter:
                return MessageBean.class;
            default:
                // The default case catches every other type, so a new type maps to NewsListBean
                // unless a case is added above.
                return NewsListBean.class;
        }
    }
}
