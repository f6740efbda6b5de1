/*
 * Product query reply; data.records holds the ProductResponse items returned for the request.
 */
package com.belreto.pharmacy.support.network.bean.response;

import java.util.List;

public class ProductListResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public List<ProductResponse> records;
    }
}
