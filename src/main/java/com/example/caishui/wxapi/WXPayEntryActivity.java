/*
 * Receives WeChat's payment result and passes it to the callback that WxPayTask left in its static
 * field, then finishes. Other requests and responses only finish the activity.
 */
package com.example.caishui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.caishui.MyApplication;
import com.example.caishui.pay.PayCallback;
import com.example.caishui.pay.wx.WxPayTask;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APPID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Covers a result delivered while this activity instance is still alive.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayCallback callback = WxPayTask.sCallback;
            // The callback is taken and the field cleared before it is called. Each stored
            // callback therefore runs at most once, and a repeated response finds null.
            WxPayTask.sCallback = null;
            if (callback != null) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    callback.onSuccess();
                } else {
                    // Every code other than OK is reported as failure, user cancel included.
                    callback.onFailuer();
                }
            }
        }
        finish();
    }
}
