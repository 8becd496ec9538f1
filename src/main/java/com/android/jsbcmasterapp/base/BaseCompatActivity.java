/*
 * Base activity that first takes the shared application, image loader and display options, then
 * builds the screen through four hooks in a fixed order: the layout id, widget lookup, listener
 * wiring, and finally data loading. Subclasses can use application, imageLoader and options from
 * initViews() on, because these are assigned before any hook runs.
 */
package com.android.jsbcmasterapp.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.android.jsbcmasterapp.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Template of every screen: layout from getContentViews(), then initViews(), initListener(),
 * initData().
 */
public abstract class BaseCompatActivity extends AppCompatActivity {
    /**
     * Read in onCreate before setContentView, so a subclass must set it before super.onCreate, for
     * example in a field initializer, for the translucent status flag to apply.
     */
    protected boolean isImageTranslucentTheme;
    protected BaseFragment baseFragment;
    protected MyApplication application;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;
    /** Id of the content shown, for share analytics. */
    public String baseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MyApplication) getApplication();
        imageLoader = ImageLoader.getInstance();
        options = MyApplication.initDisplayImageOptions(this);
        int layoutId = getContentViews();
        if (isImageTranslucentTheme) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(layoutId);
        // The hooks run only after setContentView, so getView() lookups in initViews() find the
        // inflated views, and initListener() can use them.
        initViews();
        initListener();
        initData();
    }

    /**
     * A thin findViewById wrapper; it returns null when the id is not in the layout.
     */
    protected View getView(int id) {
        return findViewById(id);
    }

    protected abstract int getContentViews();

    protected abstract void initViews();

    protected abstract void initListener();

    protected abstract void initData();
}
