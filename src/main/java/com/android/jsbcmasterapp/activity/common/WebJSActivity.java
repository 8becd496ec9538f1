/*
 * Shows a web page in a WebView with JavaScript and DOM storage on, puts the page's title in the
 * header as it arrives, and exposes WebJsAssist to the page's scripts. The bridge is created in
 * initViews and released in onDestroy, because it holds a broadcast registration on this activity.
 * Back first walks the WebView history and closes the activity only once no earlier page is left.
 */
package com.android.jsbcmasterapp.activity.common;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.base.BaseCompatActivity;
import com.android.jsbcmasterapp.view.share.ShareDialog;

/**
 * An H5 page (extra "url") with the JS bridge WebJsAssist; with "showShare" not false the page
 * can be shared.
 */
public class WebJSActivity extends BaseCompatActivity {
    protected WebView webView;
    private WebJsAssist jsAssist;
    private TextView tv_title;

    @Override
    protected int getContentViews() {
        return Res.getLayoutID("activity_web");
    }

    @Override
    protected void initViews() {
        tv_title = (TextView) getView(Res.getWidgetID("tv_title"));
        webView = (WebView) getView(Res.getWidgetID("webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                tv_title.setText(title);
            }
        });
        jsAssist = new WebJsAssist(this, webView);
        webView.addJavascriptInterface(jsAssist, WebJsAssist.NAME);
        getView(Res.getWidgetID("share_btn")).setVisibility(getIntent().getBooleanExtra("showShare", true) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListener() {
        getView(Res.getWidgetID("iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getView(Res.getWidgetID("share_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title and URL of the page shown now, which after in-page navigation
                // can differ from the URL the intent opened.
                new ShareDialog(WebJSActivity.this, false, webView.getTitle(), null, null, webView.getUrl()).show();
            }
        });
    }

    @Override
    protected void initData() {
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Unregisters the bridge's receiver before the activity goes; without this the
        // registration held on the activity would leak.
        jsAssist.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
