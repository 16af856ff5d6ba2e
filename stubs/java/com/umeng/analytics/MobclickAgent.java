// Stands in for Umeng analytics (com.umeng.umsdk:analytics): the real one queues page sessions for upload
// to Umeng's servers. Here the calls are accepted and nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
