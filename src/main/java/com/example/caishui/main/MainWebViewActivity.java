/*
 * Web page screen with an extra apply button. Tapping it opens SubmissionActivity and forwards the
 * isreg and serviceType string extras this screen was started with.
 */
package com.example.caishui.main;

import android.content.Intent;
import android.view.View;

import com.example.caishui.R;
import com.example.caishui.main.index.activity.SubmissionActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 服务介绍页（首页四项服务），底部“立即申请”进入提交申请，并带上 isreg 和 serviceType。
 */
@ContentView(R.layout.activity_main_webview)
public class MainWebViewActivity extends WebViewActivity {

    @Override
    protected void initListener() {
        // Keeps the parent's back-button wiring before adding the apply listener.
        super.initListener();
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are copied exactly as received; if one is absent, it is passed on as
                // null.
                Intent intent = new Intent(MainWebViewActivity.this, SubmissionActivity.class);
                intent.putExtra("isreg", getIntent().getStringExtra("isreg"));
                intent.putExtra("serviceType", getIntent().getStringExtra("serviceType"));
                startActivity(intent);
            }
        });
    }
}
