package com.belreto.pharmacy.support.network.bean.response;

import java.io.Serializable;

/**
 * Serializable because it is passed to PaySuccessActivity as an extra.
 */
public class PayResultResponse extends PharmacyApiResponse implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String payment_method;
        public String pay_total_amt;
        public String update_time;
    }
}
