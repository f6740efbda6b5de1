package com.belreto.pharmacy.support.network.bean.response;

/**
 * data is the number of products in the cart.
 */
public class GetCarProductNumResponse extends PharmacyApiResponse {

    public String data;
}
