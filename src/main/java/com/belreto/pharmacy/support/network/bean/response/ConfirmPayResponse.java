package com.belreto.pharmacy.support.network.bean.response;

import java.util.Map;

/**
 * data carries out_trade_no plus the parameters of the chosen payment channel (WeChat keys appid,
 * partnerid, prepayid, packages, noncestr, timestamp, sign; for Alipay the order string entries).
 */
public class ConfirmPayResponse extends PharmacyApiResponse {

    public Map<String, String> data;
}
