package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.request.UpdateUserInfoExtendRequest;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.UserAddressEntity;
import com.belreto.pharmacy.support.network.bean.response.UserAddressListResponse;
import com.belreto.pharmacy.support.network.bean.response.UserInfoExtendResponse;
import com.belreto.pharmacy.support.network.bean.response.UserInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【用户】接口
 * 1-1、【用户】邀请码 PharmacyApiResponse
 * 2-1、【我的】个人信息 UserInfoResponse
 * 3-1、【我的】P端个人信息查询 UserInfoExtendResponse
 * 4-1、【我的】P端个人信息保存 PharmacyApiResponse
 * 5-1、【我的】查询用户地址列表 UserAddressListResponse
 * 6-1、【我的】更新用户地址 PharmacyApiResponse
 */
public interface UserService {

    /**
     * 1-1、【用户】邀请码
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/user/setReferralCode")
    Observable<PharmacyApiResponse> setReferralCode(
            @Field("referral_code") String referralCode
           );

    /**
     * 2-1、【我的】个人信息
     */
    @POST("drug/v1-3-0/user/findUserInfo")
    Observable<UserInfoResponse> getUserInfo();

    /**
     * 3-1、【我的】P端个人信息查询
     */
    @POST("drug/v1-3-0/user/findUserInfoExtend")
    Observable<UserInfoExtendResponse> getUserInfoExtend();

    /**
     * 4-1、【我的】P端个人信息保存
     */
    @POST("drug/v1-3-0/user/updateUserInfoExtend")
    Observable<PharmacyApiResponse> updateUserInfoExtend(
            @Body UpdateUserInfoExtendRequest userInfoExtendRequest
            );

    /**
     * 5-1、【我的】查询用户地址列表
     */
    @POST("drug/v1-3-0/user/findUserAddressList")
    Observable<UserAddressListResponse> getUserAddressList();

    /**
     * 6-1、【我的】更新用户地址
     */
    @POST("drug/v1-3-0/user/updateUserAddress")
    Observable<PharmacyApiResponse> saveUserAddress(
            @Body UserAddressEntity userAddressEntity
            );

}
