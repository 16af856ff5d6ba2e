/*
 * Blocks repeated taps for every caller through one shared timestamp.
 */
package com.example.caishui.util;

import android.os.SystemClock;

public class UIUtils {
    private static final long INTERVAL = 300;
    private static long lastClickTime = -INTERVAL;

    /** 距上一次点击不到 300 毫秒时返回 true（防止连点） */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        // Example: for taps at 1000 and 1200 ms, the second returns true and the timestamp stays
        // at 1000, so a tap at 1310 passes. The start value of -300 lets the first tap through.
        if (interval > 0 && interval < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
