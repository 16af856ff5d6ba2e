/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.example.caishui.util;

import android.widget.Toast;

import com.example.caishui.MyApplication;

public class ToastUtil {
    public static void show(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
