package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.annotation.RetrofitUrlFindOrderListByOrderStatus;
import com.belreto.pharmacy.support.annotation.RetrofitUrlFindWaitPayOrderList;
import com.belreto.pharmacy.support.network.bean.request.ConfirmPayOrderRequest;
import com.belreto.pharmacy.support.network.bean.request.ProductRequestVO;
import com.belreto.pharmacy.support.network.bean.request.SaveOrderForPayRequest;
import com.belreto.pharmacy.support.network.bean.response.ConfirmInfoResponse;
import com.belreto.pharmacy.support.network.bean.response.ConfirmPayResponse;
import com.belreto.pharmacy.support.network.bean.response.OrderDetailResponse;
import com.belreto.pharmacy.support.network.bean.response.OrderListResponse;
import com.belreto.pharmacy.support.network.bean.response.OrderNumResponse;
import com.belreto.pharmacy.support.network.bean.response.PayResultResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.SaveOrderForPayResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【订单】接口
 * 1-1、【订单】查询个状态订单数量 OrderNumResponse
 * 2-1、【订单】查询、tab切换 OrderListResponse
 * 3-1、【订单】查询未支付订单 OrderListResponse
 * 4-1、【购物车】选择、去结算按钮 ConfirmInfoResponse
 * 5-1、【订单】详情 OrderDetailResponse
 * 6-1、【订单】创建 SaveOrderForPayResponse
 * 7-1、【订单】选择支付方式 SaveOrderForPayResponse
 * 8-1、【订单】确定支付 ConfirmPayResponse
 * 9-1、【订单】取消 PharmacyApiResponse
 * 10-1、【订单】查询支付结果 PayResultResponse
 * 11-1、【订单】确认收货 PharmacyApiResponse
 */
public interface OrderService {

    /**
     * 1-1、【订单】查询个状态订单数量
     */
    @POST("drug/v1-3-0/order/getOrderDifferentStateNum")
    Observable<OrderNumResponse> getOrderNum();

    /**
     * 2-1、【订单】查询、tab切换
     */
    @RetrofitUrlFindOrderListByOrderStatus
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/findOrderListByOrderStatus")
    Observable<OrderListResponse> queryOrders(
            @Field("order_status") String orderStatus,
            @Field("page_num") String pageNum,
            @Field("page_size") String pageSize
            );

    /**
     * 3-1、【订单】查询未支付订单
     */
    @RetrofitUrlFindWaitPayOrderList
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/findWaitPayOrderList")
    Observable<OrderListResponse> queryNotPayOrders(
            @Field("order_status") String orderStatus
            );

    /**
     * 4-1、【购物车】选择、去结算按钮
     */
    @POST("drug/v1-3-0/order/confirmInfo")
    Observable<ConfirmInfoResponse> getConfirmInfo(
            @Body ProductRequestVO productRequestVO
            );

    /**
     * 5-1、【订单】详情
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/findOrderDetail")
    Observable<OrderDetailResponse> getOrderDetail(
            @Field("order_id") String orderId
            );

    /**
     * 6-1、【订单】创建
     */
    @POST("drug/v1-3-0/order/create")
    Observable<SaveOrderForPayResponse> saveOrderForPay(
            @Body SaveOrderForPayRequest saveOrderForPayRequest
            );

    /**
     * 7-1、【订单】选择支付方式
     */
    @POST("drug/v1-3-0/order/selectOrderForPayment")
    Observable<SaveOrderForPayResponse> selectOrderForPayment(
            @Body Map<String,String> paramMap
    );

    /**
     * 8-1、【订单】确定支付
     */
    @POST("drug/v1-3-0/order/confirmPayOrder")
    Observable<ConfirmPayResponse> confirmPayOrder(
            @Body ConfirmPayOrderRequest confirmPayOrderRequest
            );

    /**
     * 9-1、【订单】取消
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/cancelOrder")
    Observable<PharmacyApiResponse> cancelOrder(
            @Field("order_id") String orderId
            );

    /**
     * 10-1、【订单】查询支付结果
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/getOrderPayResult")
    Observable<PayResultResponse> queryPayResult(
            @Field("stringParam") String tradeNo
            );

    /**
     * 11-1、【订单】确认收货
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/order/confirmReceive")
    Observable<PharmacyApiResponse> confirmReceipt(
            @Field("order_id") String orderId
            );

}
