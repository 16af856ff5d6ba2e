// Stands in for Tencent TBS X5 (com.tencent.smtt.sdk): sync() writes the platform WebView's cookies to storage.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieSyncManager {
    private static CookieSyncManager instance;

    public static synchronized CookieSyncManager createInstance(Context context) {
        if (instance == null) instance = new CookieSyncManager();
        return instance;
    }

    public static synchronized CookieSyncManager getInstance() {
        if (instance == null) throw new IllegalStateException("CookieSyncManager.createInstance() was not called");
        return instance;
    }

    public void sync() {
        CookieManager.getInstance().flush();
    }
}
