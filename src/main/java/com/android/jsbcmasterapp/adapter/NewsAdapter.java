/*
 * Picks one of three row layouts for each bean and lets the matching holder fill it.
 * getItemViewType decides the type, onCreateViewHolder maps the type to a layout and holder, and
 * binding passes the position and bean to refreshUi. The list is a public field that callers
 * replace and then notify.
 */
package com.android.jsbcmasterapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.holder.ImageMiddleHolder;
import com.android.jsbcmasterapp.adapter.holder.InteractiveLiveHolder;
import com.android.jsbcmasterapp.adapter.holder.NormalImageHolder;
import com.android.jsbcmasterapp.base.BaseViewHolder;
import com.android.jsbcmasterapp.base.BaseViewHolderAdapter;
import com.android.jsbcmasterapp.model.ArticleType;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.utils.NewsHolderUtil;

import java.util.ArrayList;

/**
 * News rows: a live room as a card, show types 40 and 50 with a wide picture, the rest with a
 * small one. A tap opens the article.
 */
public class NewsAdapter extends BaseViewHolderAdapter {
    /**
     * View type codes; onCreateViewHolder pairs each one with a layout and a holder class.
     */
    private static final int NORMAL = 0, MIDDLE = 1, LIVE = 2;
    public ArrayList<NewsListBean> list;

    public NewsAdapter(Context context) {
        super(context);
    }

    public ArrayList<NewsListBean> setRefreshData(boolean isMore, ArrayList<NewsListBean> current, ArrayList<NewsListBean> incoming) {
        // Returns a new ArrayList of what NewsHolderUtil merges. The adapter's list field is not
        // set here, so the caller assigns it.
        return new ArrayList<>(NewsHolderUtil.setRefreshData(isMore, current, incoming));
    }

    @Override
    public int getItemViewType(int position) {
        NewsListBean bean = list.get(position);
        // The live check comes first, so a live bean gets the card whatever its show type. A bean
        // that is not live with showType 50 gives MIDDLE; with showType 10 it gives NORMAL.
        if (bean.articleType == ArticleType.Live) {
            return LIVE;
        }
        return bean.showType == 40 || bean.showType == 50 ? MIDDLE : NORMAL;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == LIVE) {
            return new InteractiveLiveHolder(context, inflater.inflate(Res.getLayoutID("item_news_live"), parent, false));
        }
        if (viewType == MIDDLE) {
            return new ImageMiddleHolder(context, inflater.inflate(Res.getLayoutID("item_news_middle"), parent, false));
        }
        return new NormalImageHolder(context, inflater.inflate(Res.getLayoutID("item_news_normal"), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.refreshUi(position, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
