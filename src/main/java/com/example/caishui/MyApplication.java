/*
 * Initializes process-wide libraries at startup and holds static state shared across screens. That
 * state is the current user ID and token, the client IP sent in request bodies, and one-shot flags
 * that tell MainActivity which tab to open after a login redirect.
 */
package com.example.caishui;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

import org.xutils.x;

public class MyApplication extends Application {
    /**
     * Assigned in onCreate, so getContext returns null before the application is created.
     */
    public static Context mContext;
    public static Handler mHandler;
    public static String versionCode = "";
    /**
     * An empty value means signed out; MainActivity checks isEmpty to gate tabs and requests.
     */
    public static String ID = "";
    public static String TOKEN="123456";
    /**
     * Set before a login redirect so that the next MainActivity opens tab 3; cleared once used.
     */
    public static boolean isMyFragment=false;

    public static Boolean isFromAccountSuccess=false;
    public static boolean isMessageFragment=false;
    /**
     * Sent as the ip field of every request envelope.
     */
    public static String IP = "0.0.0.0";
    public static Context getContext() {
        return mContext;
    }

    public static Handler getHandler() {
        return mHandler;
    }
    @Override
    public void onCreate() {
        // Analytics and push are initialized before super.onCreate, with verbose logging on.
        UMConfigure.init(this,2, null);//友盟
        UMConfigure.setLogEnabled(true);
        mContext = this.getApplicationContext();
        mHandler = new Handler();
        super.onCreate();
        // Installs a process-wide cookie store that accepts all cookies for java.net connections.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);
        // Must run before any activity calls xUtils view injection.
        x.Ext.init(this);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务 每次调用register都会回调该接口 （如果之前已经初始化成功了，该接口的回调只会回调成功）
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.e("WeChat", "deviceToken---------->" + deviceToken);
            }
            @Override
            public void onFailure(String s, String s1) {
            }
        });



    }
    public static boolean isOpen;
    // 微信
    public static String WX_APPID = "YOUR_WX_APPID";
    public static IWXAPI mWxApi;

}
