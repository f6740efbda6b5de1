/*
 * Cart reply: data.cartList holds groups, each carrying its own cartPorductList of ProductResponse
 * items, while invalidCartList holds ProductResponse items directly in one flat list.
 */
package com.belreto.pharmacy.support.network.bean.response;

import java.util.List;

/**
 * cartPorductList is spelled as the server sends it.
 */
public class CartProductListResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public List<CartListBean> cartList;
        public List<ProductResponse> invalidCartList;

        public static class CartListBean {
            public List<ProductResponse> cartPorductList;
        }
    }
}
