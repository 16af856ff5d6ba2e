/*
 * Shows a titled web page. initView reads the title and url extras, turns on JavaScript and loads
 * the url. initListener makes the toolbar back icon act like the system back key. Subclasses reuse
 * mTitle and mWebView.
 */
package com.example.caishui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.caishui.BaseActivity;
import com.example.caishui.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;

/**
 * 网页：标题取 extra "title"，加载 extra "url"。
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BaseActivity {
    protected TextView mTitle;
    protected WebView mWebView;

    @Override
    protected void initView() {
        super.initView();
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        // mBack is declared by the base class. initListener dereferences it, so it has to be found
        // here first.
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mWebView = (WebView) findViewById(R.id.wv_web);
        mTitle.setText(getIntent().getStringExtra("title"));
        mBack.setVisibility(View.VISIBLE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain client keeps followed links inside this view instead of handing them to an
        // outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank instead of failing.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
