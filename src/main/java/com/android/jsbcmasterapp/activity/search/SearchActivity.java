/*
 * Shows a search box over a result list and a row of hot words. The hot words come from the stored
 * "hotsearch" value, split on commas with blanks dropped. Tapping one copies it into the box and
 * searches, as the keyboard's search action does with the trimmed box text. Each search replaces
 * the whole list with the server's matches and updates the empty view to match.
 */
package com.android.jsbcmasterapp.activity.search;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.adapter.NewsAdapter;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.listener.OnHttpRequestListListener;
import com.android.jsbcmasterapp.model.NewsListBean;
import com.android.jsbcmasterapp.model.home.HomBiz;
import com.android.jsbcmasterapp.utils.ToastUtils;
import com.android.jsbcmasterapp.utils.Utils;
import com.android.jsbcmasterapp.utils.ViewTool;
import com.android.jsbcmasterapp.view.EmptyView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

/**
 * Search page: the search box and the hot searches of the start-up configuration (comma
 * separated); a keyword or a tapped hot word lists the matching articles as news rows.
 */
public class SearchActivity extends BaseCompatActivity {
    private EditText et_search;
    private LinearLayout ll_hot;
    private NewsAdapter newsAdapter;
    private EmptyView empty_view;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_search");
    }

    @Override
    protected void initViews() {
        et_search = (EditText) getView(Res.getWidgetID("et_search"));
        ll_hot = (LinearLayout) getView(Res.getWidgetID("ll_hot"));
        empty_view = (EmptyView) getView(Res.getWidgetID("empty_view"));
        empty_view.setEmptyViewImg(Res.getMipMapID("icon_no_data"));
        XRecyclerView recyclerView = (XRecyclerView) getView(Res.getWidgetID("recyclerView"));
        ViewTool.setListviewStyleVertical(this, recyclerView);
        // Pull-to-refresh and load-more are both off; the list changes only through search, which
        // has no page to pass.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        newsAdapter = new NewsAdapter(this);
        newsAdapter.list = new ArrayList<>();
        recyclerView.setAdapter(newsAdapter);
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("tv_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the keyboard's default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String keyword = et_search.getText().toString().trim();
                // An entry of only spaces trims to empty and is rejected with a toast; returning
                // false leaves the keyboard as it is.
                if (keyword.isEmpty()) {
                    ToastUtils.showShort(SearchActivity.this, "搜索内容不能为空");
                    return false;
                }
                search(keyword);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Words are trimmed and empty pieces skipped, e.g. "news, weather,," gives two views, news
        // and weather.
        for (String hotWord : Utils.obtainData(this, "hotsearch", "").split(",")) {
            final String word = hotWord.trim();
            if (word.isEmpty()) {
                continue;
            }
            TextView hot = new TextView(this);
            hot.setText(word);
            // The 16dp right padding spaces the words apart in the row.
            hot.setPadding(0, 0, Utils.dip2px(this, 16), 0);
            hot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is set first so the box shows the word that was searched.
                    et_search.setText(word);
                    search(word);
                }
            });
            ll_hot.addView(hot);
        }
    }

    private void search(String keyword) {
        HomBiz.getInstance().searchNews(this, keyword, new OnHttpRequestListListener<NewsListBean>() {
            @Override
            public void onResult(int code, String msg, ArrayList<NewsListBean> list) {
                // A null reply becomes an empty list, so the isEmpty check below cannot fail and
                // the old rows are cleared.
                newsAdapter.list = list == null ? new ArrayList<NewsListBean>() : list;
                newsAdapter.notifyDataSetChanged();
                if (newsAdapter.list.isEmpty()) {
                    empty_view.showEmptyView(1, Res.getString("data_warning"));
                } else {
                    empty_view.showEmptyView(-1, null);
                }
            }
        });
    }
}
