// Stands in for Umeng push (com.umeng.umsdk:push): the real one connects to Alibaba ACCS push servers.
// Here register() registers nothing and calls no callback (no device token ever arrives).
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
    }
}
