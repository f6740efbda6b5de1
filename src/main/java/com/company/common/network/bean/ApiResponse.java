package com.company.common.network.bean;

/**
 * 接口返回的公共部分：returnCode 等于 successCode 时为成功
 */
public interface ApiResponse {

    String getMessage();

    String getReturnCode();

    String getSuccessCode();
}
