/*
 * Copies three entries of a payment result map into private fields and formats them back into one
 * string.
 */
package com.belreto.pharmacy.support.bean.alipay;

import java.util.Map;

/**
 * The map returned by Alipay's PayTask.payV2, read into its three entries.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // An absent key gives null from Map.get, which toString then prints as null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
