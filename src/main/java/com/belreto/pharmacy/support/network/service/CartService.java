package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.request.DeleteShoppingCartRequest;
import com.belreto.pharmacy.support.network.bean.response.CartProductListResponse;
import com.belreto.pharmacy.support.network.bean.response.GetCarProductNumResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【购物车】接口
 * 包含
 * 1-1、【购物车】查询 CartProductListResponse
 * 2-1、【购物车】新增购物车商品 PharmacyApiResponse
 * 3-1、【购物车】修改商品数量 PharmacyApiResponse
 * 4-1、【购物车】删除商品 CartProductListResponse
 * 5-1、【购物车】清空无效商品 CartProductListResponse
 * 6-1、【购物车】商品数量 GetCarProductNumResponse
 */
public interface CartService {

    /**
     * 1-1、【购物车】查询
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/cart/findShoppingCartList")
    Observable<CartProductListResponse> getCartSummary(
            @Field("user_id") String userId
            );

    /**
     * 2-1、【购物车】新增购物车商品
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/cart/addShoppingCart")
    Observable<PharmacyApiResponse> addCart(
            @Field("activity_id") String activityId,
            @Field("party_id") String partyId,
            @Field("product_id") String productId,
            @Field("quantity") String quantity,
            @Field("user_id") String userId
            );

    /**
     * 3-1、【购物车】修改商品数量
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/cart/updateShoppingCart")
    Observable<PharmacyApiResponse> updateCartItem(
            @Field("activity_id") String activityId,
            @Field("party_id") String partyId,
            @Field("pay_price") String payPrice,
            @Field("product_id") String productId,
            @Field("quantity") String quantity,
            @Field("share_source") String shareSource,
            @Field("share_user_id") String shareUserId,
            @Field("user_id") String userId
            );

    /**
     * 4-1、【购物车】删除商品
     */
    @POST("drug/v1-3-0/cart/deleteShoppingCartItem")
    Observable<CartProductListResponse> deleteShoppingCartItem(
            @Body DeleteShoppingCartRequest deleteShoppingCartRequest
            );

    /**
     * 5-1、【购物车】清空无效商品
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/cart/clearInvalidProduct")
    Observable<CartProductListResponse> clearInvalidProduct(
            @Field("cartItemIds") String cartItemIds,
            @Field("pay_price") String payPrice,
            @Field("user_id") String userId
            );

    /**
     * 6-1、【购物车】商品数量
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/cart/getCartProductNum")
    Observable<GetCarProductNumResponse> getCartProductNum(
            @Field("user_id") String userId
            );

}
