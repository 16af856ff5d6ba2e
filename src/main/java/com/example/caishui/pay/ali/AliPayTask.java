/*
 * Runs an Alipay payment. The constructor starts a thread that calls the blocking PayTask.payV2
 * and then posts the result map to a main-looper Handler. That Handler calls onSuccess or
 * onFailuer on the callback.
 */
package com.example.caishui.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.example.caishui.pay.PayCallback;

import java.util.Map;

/**
 * 支付宝支付：构造即发起支付，结果回到主线程
 */
public class AliPayTask {
    private static final int SDK_PAY_FLAG = 1;

    private final PayCallback callback;

    /**
     * Bound to the main looper, so the callback runs on the UI thread even though the result is
     * produced on the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                // 9000 代表支付成功
                if (result != null && "9000".equals(result.get("resultStatus"))) {
                    callback.onSuccess();
                } else {
                    callback.onFailuer();
                }
            }
        }
    };

    public AliPayTask(final Activity activity, final String orderInfo, PayCallback callback) {
        // callback is assigned before the thread starts, so it is already set when the handler
        // reads it.
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment ends, which is why it runs off the main thread;
                // true asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }).start();
    }
}
