/*
 * Runs the settings screen: it shows the image-cache size, clears that cache, opens the feedback
 * and about pages, and logs the user out. initView sends a user with no ID to the login screen;
 * otherwise it wires the click handlers and fills the cache label through getCacheSize.
 * getCacheSize also sets the isNoHc flag, which clearCache reads before doing any work. A cache
 * clear shows a progress HUD and posts a 2-second task on the shared handler that dismisses the
 * HUD and re-measures the cache. onDestroy drops that pending task.
 */
package com.example.caishui.main.me.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.caishui.BaseActivity;
import com.example.caishui.MyApplication;
import com.example.caishui.R;
import com.example.caishui.main.WebViewActivity;
import com.example.caishui.util.GlideCatchUtil;
import com.example.caishui.util.SharedPreferencesUtil;
import com.thuongnh.zprogresshud.ZProgressHUD;

import org.xutils.view.annotation.ContentView;

/**
 * 设置界面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle, mTvCache;
    private Handler handler;
    /**
     * True when the last measured cache size was the exact text "0.0Byte". Only getCacheSize sets
     * it, so clearCache relies on the value from initView or from the previous clear's refresh.
     */
    private boolean isNoHc;

    @Override
    protected void initView() {
        super.initView();
        // An empty ID is treated as logged out. The flag is set before login starts, and finish
        // removes this screen from the back stack.
        if (MyApplication.ID.isEmpty()) {
            MyApplication.isMyFragment = true;
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
            finish();
        }
        // Uses the looper of the thread running initView. Only clearCache's delayed refresh posts
        // to it, and onDestroy clears it.
        handler = new Handler();
        mBack = (ImageView) findViewById(R.id.iv_title_left);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTvCache = (TextView) findViewById(R.id.tv_cache);
        mTvCache.setText(getCacheSize());
        findViewById(R.id.ll_qchc).setOnClickListener(this);
        findViewById(R.id.tv_tuichu).setOnClickListener(this);
        findViewById(R.id.ll_yjfk).setOnClickListener(this);
        findViewById(R.id.ll_gywm).setOnClickListener(this);
        mTvCache.setOnClickListener(this);
        mTitle.setText("设置");
        mBack.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.ll_gywm:
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                String url = "http://www.taxapp.example/h5/aboutus.html";
                intent.putExtra("url", url);
                intent.putExtra("title","关于我们");
                startActivity(intent);
                break;
            case R.id.ll_qchc:
                clearCache();
                break;
            case R.id.ll_yjfk:
                startActivity(new Intent(SettingActivity.this, YijianFankuiActivity.class));
                break;
            // Logout starts the login screen first, then wipes the saved user and resets the
            // static ID and TOKEN. Any exception is only printed, so finish still runs.
            case R.id.tv_tuichu:
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                try {
                    SharedPreferencesUtil.getInstance();
                    SharedPreferencesUtil.saveUser(SettingActivity.this,
                            "login", "loginSucess", null);
                    MyApplication.ID = "";
                    MyApplication.TOKEN = "12345";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            default:
                break;
        }
    }

    private String getCacheSize() {
        String cacheSize = GlideCatchUtil.getInstance().getCacheSize();
        // Only this exact string, with case ignored, counts as empty. The label then shows the
        // no_cache string instead of a size.
        if ("0.0Byte".equalsIgnoreCase(cacheSize)) {
            cacheSize = getString(R.string.no_cache);
            isNoHc = true;
        } else {
            isNoHc = false;
        }
        return cacheSize;
    }

    private void clearCache() {
        // Uses the flag from the last getCacheSize call, so an already empty cache only produces a
        // toast and never shows the HUD.
        if (isNoHc) {
            Toast.makeText(SettingActivity.this, "无缓存清除!", Toast.LENGTH_LONG).show();
            return;
        }
        //清除缓存
        GlideCatchUtil.getInstance().clearImageAllCache();
        progressHUD = new ZProgressHUD(this, 2, "清除缓存中...");
        progressHUD.show();
        // After 2000 ms the HUD closes and the label is re-measured, which also updates isNoHc for
        // the next tap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressHUD.dismiss();
                Toast.makeText(SettingActivity.this, "清除完成!", Toast.LENGTH_LONG).show();
                mTvCache.setText(getCacheSize());
            }
        }, 2000);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops the delayed refresh from touching views or the HUD
        // after destruction. The HUD is dismissed in case it is still showing.
        handler.removeCallbacksAndMessages(null);
        if (progressHUD != null) {
            progressHUD.dismiss();
        }
    }
}
