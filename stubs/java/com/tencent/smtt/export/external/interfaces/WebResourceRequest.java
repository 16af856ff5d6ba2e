// Stands in for Tencent TBS X5 (com.tencent.tbs:tbssdk), which downloads its browser core at run time:
// a request the page makes, as handed to WebViewClient.shouldInterceptRequest.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

import java.util.Map;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
