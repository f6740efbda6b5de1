package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.request.ProductListRequest;
import com.belreto.pharmacy.support.network.bean.response.CategoryResponse;
import com.belreto.pharmacy.support.network.bean.response.GoodsDetailResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacistListResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductListResponse;
import com.belreto.pharmacy.support.network.bean.response.ShareResponse;
import com.belreto.pharmacy.support.network.bean.response.TopSalesProductResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【商品】接口
 * 1-1、 搜索商品 ProductListResponse
 * 2-1、 根据一级分类获取二级分类和商品列表 CategoryResponse
 * 3-1、 获取商品详情 GoodsDetailResponse
 * 4-1、 销量排行榜 TopSalesProductResponse
 * 5-1、 获取商品分享文案 ShareResponse
 * 6-1、 药剂师信息 PharmacistListResponse
 */
public interface ProductService {

    /**
     * 1-1、 搜索商品
     */
    @POST("drug/v1-3-0/product/searchProductList")
    Observable<ProductListResponse> queryProductList(
            @Body ProductListRequest searchRequest
            );

    /**
     * 2-1、 根据一级分类获取二级分类和商品列表
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/product/findProdCate")
    Observable<CategoryResponse> getCategories(
            @Field("category_id") String categoryId,
            @Field("party_id") String partyId,
            @Field("product_type_id") String productTypeId,
            @Field("user_id") String userId
            );

    /**
     * 3-1、获取商品详情
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/product/getProductInfo")
    Observable<GoodsDetailResponse> findGoodsDetail(
            @Field("activity_id") String activityId,
            @Field("party_id") String partyId,
            @Field("product_id") String productId,
            @Field("user_id") String userId
            );

    /**
     * 4-1、销量排行榜
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/product/findTopSalesProduct")
    Observable<TopSalesProductResponse> getTopSalesProducts(
            @Field("from_date") String fromDate,
            @Field("is_fixed") String isFixed,
            @Field("party_id") String partyId,
            @Field("return_limit") String returnLimit,
            @Field("to_date") String toDate
            );

    /**
     * 5-1、获取商品分享文案
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/product/getProductShareContent")
    Observable<ShareResponse> findShareInfo(
            @Field("product_id") String productId,
            @Field("party_id") String partyId,
            @Field("activity_id") String activityId
            );

    /**
     * 6-1、药剂师信息
     */
    @POST("drug/v1-3-0/product/getPharmacistList")
    Observable<PharmacistListResponse> getPharmacistList();

}
