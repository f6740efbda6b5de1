package com.belreto.pharmacy.support.network.bean.request;

/**
 * cartItemIds joins the cart record ids with commas, e.g. "a,b,c".
 */
public class DeleteShoppingCartRequest {
    public String cartItemIds;
    public String pay_price;
    public String user_id;
}
