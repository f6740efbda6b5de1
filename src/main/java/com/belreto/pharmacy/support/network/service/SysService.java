package com.belreto.pharmacy.support.network.service;

import com.belreto.pharmacy.support.network.bean.response.CodeListResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.VersionInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 *【系统】相关接口
 * 1-1、获取app升级的版本信息
 * 2-1、通用 验证码接口
 * 3-1、公共码
 */
public interface SysService {

    /**
     * 1-1、获取app升级的版本信息
     */
    @POST("drug/v1-3-0/sys/getAppVersionInfo")
    Observable<VersionInfoResponse> getVersionInfo();

    /**
     * 2-1、通用 验证码接口
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/sys/sendSmsCodeCommon")
    Observable<PharmacyApiResponse> sendVerifyCode(
            @Field("sms_type") String smsType,
            @Field("phone_num") String phoneNum
              );

    /**
     * 3-1、公共码
     */
    @FormUrlEncoded
    @POST("drug/v1-3-0/sys/getCodeList")
    Observable<CodeListResponse> getCodeList(
            @Field("code_type") String codeType
              );
}
