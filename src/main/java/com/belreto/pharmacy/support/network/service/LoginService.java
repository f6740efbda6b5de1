package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.request.RegisterRequest;
import com.belreto.pharmacy.support.network.bean.response.LoginResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【登录注册】接口
 * 1-2、【登录】账号登录 LoginResponse
 * 3-1、【登录注册】校验注册用户 PharmacyApiResponse
 * 4-1、【注册】校验成功后调用注册接口 LoginResponse
 */
public interface LoginService {

    /**
     * 1-2、【登录】账号登录
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/login/loginBySmsCode")
    Observable<LoginResponse> login(
            @Field("phone_num") String phoneNum,
            @Field("verify_code") String verifyCode
            );

    /**
     * 3-1、【登录注册】校验注册用户
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/login/verifyRegisterUser")
    Observable<PharmacyApiResponse> verifyRegister(
            @Field("phone_num") String phoneNum,
            @Field("referral_code") String referralCode,
            @Field("verify_code") String verifyCode
            );

    /**
     * 4-1、【注册】校验成功后调用注册接口
     */
    @POST("drug/v1-3-0/login/register")
    Observable<LoginResponse> register(
            @Body RegisterRequest registerRequest
            );

}
