// Stands in for zelic91/zprogresshud (never published; the app used a modified copy):
// a progress dialog with a spinner and a message, its view built in code.
package com.thuongnh.zprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZProgressHUD extends Dialog {
    private final String message;

    /** spinnerType picked the spinner's look in the original; one platform spinner here. */
    public ZProgressHUD(Context context, int spinnerType, String msg) {
        super(context);
        this.message = msg;
    }

    /** A HUD with the default message (callers keep it in a field and show/dismiss it). */
    public static ZProgressHUD getInstance(Context context, int spinnerType) {
        return new ZProgressHUD(context, spinnerType, "加载中...");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = getContext().getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (20 * dp);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        box.setBackground(bg);
        box.addView(new ProgressBar(getContext()));
        if (message != null && message.length() > 0) {
            TextView text = new TextView(getContext());
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setPadding(0, (int) (10 * dp), 0, 0);
            box.addView(text);
        }
        setContentView(box);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }
}
