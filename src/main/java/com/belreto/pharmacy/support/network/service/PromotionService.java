package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.response.AdvertisingPositionResponse;
import com.belreto.pharmacy.support.network.bean.response.IndexNavigationResponse;
import com.belreto.pharmacy.support.network.bean.response.PromotionActivityDataResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【营销】接口
 *包含
 * 1-1、首页导航部分 IndexNavigationResponse
 * 2-1、首页和活动页品牌、特价、团购、DIY、健康促销、过期药专区等专区的数据 PromotionActivityDataResponse
 * 3-1、客户配置广告信息 AdvertisingPositionResponse
 */
public interface PromotionService {

    /**
     * 1-1、 首页导航部分
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/promotion/findIndexNavigation")
    Observable<IndexNavigationResponse> getIndexNavigation(
            @Field("config_type_id") String configTypeId
            );

    /**
     * 2-1、首页和活动页品牌、特价、团购、DIY、健康促销、过期药专区等专区的数据
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/promotion/getPromotionActivityData")
    Observable<PromotionActivityDataResponse> getPromotionActivityData(
            @Field("activity_id") String activityId,
            @Field("activity_type_id") String activityTypeId,
            @Field("page_num") String pageNum,
            @Field("page_size") String pageSize,
            @Field("party_id") String partyId,
            @Field("query_newest") boolean queryNewest,
            @Field("user_id") String userId
       );

    /**
     * 3-1、 客户配置广告信息
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/promotion/findAdvertisingPosition")
    Observable<AdvertisingPositionResponse> getAdvertisingPosition(
            @Field("advertising_type_id") String advertisingTypeId
            );

}
