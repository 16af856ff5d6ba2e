// Stands in for Umeng common (com.umeng.umsdk:common): the real one uploads analytics to Umeng's servers.
// Here init is accepted and nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
