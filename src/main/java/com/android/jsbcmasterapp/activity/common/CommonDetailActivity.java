/*
 * Builds the detail screen from the launching intent. The extras are copied into an argument
 * bundle, missing keys are filled from the serialized bean, and the bean chooses the fragment that
 * is added to the content container. The back key goes to that fragment when it is a BaseFragment;
 * otherwise the activity's default handling runs.
 */
package com.android.jsbcmasterapp.activity.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.base.BaseFragment;
import com.android.jsbcmasterapp.model.NewsListBean;

/**
 * Detail screen: hosts the fragment of the article's type (NewsListBean.redirectDetailByArticle)
 * with the extras as its arguments, adding the names some fragments read the ids under.
 */
public class CommonDetailActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while the base class's creation
        // runs.
        isImageTranslucentTheme = getIntent().getBooleanExtra("isImageTranslucentTheme", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("fragment_layout");
    }

    @Override
    protected void initViews() {
        // Copies the extras so the fragment's arguments can gain keys without changing the intent.
        // With no extras an empty bundle is used, and with no bean a new empty bean is used
        // instead.
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        NewsListBean bean = (NewsListBean) args.getSerializable("bean");
        if (bean == null) {
            bean = new NewsListBean();
        }
        putIfAbsent(args, "extraId", bean.extraId);
        // roomId is filled from the same extraId value. A key the caller already set is never
        // overwritten, so an explicit "roomId" extra wins.
        putIfAbsent(args, "roomId", bean.extraId);
        putIfAbsent(args, "globalId", bean.getGlobalId());
        putIfAbsent(args, "title", bean.title);
        baseId = bean.getGlobalId();
        Fragment fragment = bean.redirectDetailByArticle(bean);
        fragment.setArguments(args);
        if (fragment instanceof BaseFragment) {
            baseFragment = (BaseFragment) fragment;
        }
        getSupportFragmentManager().beginTransaction().add(Res.getWidgetID("content"), fragment).commit();
    }

    private static void putIfAbsent(Bundle args, String key, String value) {
        if (!args.containsKey(key)) {
            args.putString(key, value);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        if (baseFragment != null) {
            baseFragment.onBackPress();
        } else {
            super.onBackPressed();
        }
    }
}
