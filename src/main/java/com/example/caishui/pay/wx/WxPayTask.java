/*
 * Starts a WeChat payment. The constructor creates the API client. getOrder then copies the
 * server's prepay fields into a PayReq, registers the app, stores the callback in the static
 * sCallback and sends the request. The result arrives later, outside this class.
 */
package com.example.caishui.pay.wx;

import android.app.Activity;

import com.example.caishui.MyApplication;
import com.example.caishui.main.me.bean.WxPayBean;
import com.example.caishui.pay.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由 WXPayEntryActivity 通过 sCallback 回调
 */
public class WxPayTask {
    /** 等待微信支付结果的回调 */
    public static PayCallback sCallback;

    private final IWXAPI api;
    private final PayCallback callback;

    public WxPayTask(Activity activity, PayCallback callback) {
        this.callback = callback;
        api = WXAPIFactory.createWXAPI(activity, MyApplication.WX_APPID, false);
    }

    public void getOrder(WxPayBean bean) {
        // Without the WeChat app the request cannot go out, so failure is reported at once and
        // sCallback is left unchanged.
        if (!api.isWXAppInstalled()) {
            callback.onFailuer();
            return;
        }
        WxPayBean.DataBean data = bean.getData();
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.sign = data.getSign();
        api.registerApp(MyApplication.WX_APPID);
        // Set just before sendReq, so a callback is in place by the time a reply can come back; as
        // a static field it holds only the latest payment's callback.
        sCallback = callback;
        api.sendReq(req);
    }
}
