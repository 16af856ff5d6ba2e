/*
 * Receives WeChat's answer to a login request. handleIntent passes the launch intent, or a later
 * one, to onReq or onResp. An auth response becomes a sticky LoginEvent, and the activity finishes
 * after any request or response.
 */
package com.example.caishui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.caishui.MyApplication;
import com.example.caishui.event.LoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录授权回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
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
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The codes are "1" for success, carrying the auth code; "2" for user cancel, with
                // an empty code; and "3" for any other error. Sticky posts stay with EventBus, so
                // a subscriber that registers after this activity closes still gets the latest
                // event.
                EventBus.getDefault().postSticky(new LoginEvent("1", ((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                EventBus.getDefault().postSticky(new LoginEvent("2", ""));
            } else {
                EventBus.getDefault().postSticky(new LoginEvent("3", ""));
            }
        }
        finish();
    }
}
