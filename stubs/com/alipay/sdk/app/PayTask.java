// Stand-in for com.alipay.sdk.app.PayTask (Alipay SDK). There is no Alipay here, so no payment can
// be made: payV2 always answers as when the user backs out of the payment (resultStatus 6001),
// whatever the order says. Nothing in this class can report a payment as made.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Meant for a worker thread, as the real one blocks; returns resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消支付");
        return result;
    }
}
