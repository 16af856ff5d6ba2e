/*
 * Lets a payment task report its outcome through one of two calls, success or failure.
 */
package com.example.caishui.pay;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onSuccess();

    void onFailuer();
}
