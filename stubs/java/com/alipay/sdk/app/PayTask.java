// Stands in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): billing is not rebuilt and the
// real one calls Alipay's servers. payV2 answers "6001" (user cancelled) unless a test called
// setNextResultStatus just before; that status is used once, by the next payV2 call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus of the next payV2 call (e.g. "9000" = paid). */
    public static synchronized void setNextResultStatus(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status == null ? "6001" : status);
        result.put("memo", status == null ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
