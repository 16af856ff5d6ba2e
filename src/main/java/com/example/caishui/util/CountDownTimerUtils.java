/*
 * Drives the countdown on a send-code button. Each tick disables the TextView and shows the
 * seconds left; onFinish shows the retry label and enables the button again.
 */
package com.example.caishui.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取短信验证码按钮的倒计时：计时中按钮不可点，显示“N s后重发”，结束后显示“重新获取”。
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mTextView;

    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mActivity.isFinishing()) {
            cancel();
            return;
        }
        mTextView.setEnabled(false);
        // Adding 999 rounds up, so 59,001 ms left shows 60s and 500 ms left shows 1s. The label
        // never shows 0s before onFinish runs.
        mTextView.setText((millisUntilFinished + 999) / 1000 + "s后重发");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取");
        mTextView.setEnabled(true);
    }
}
