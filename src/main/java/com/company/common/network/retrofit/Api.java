package com.company.common.network.retrofit;

/**
 * 各模块接口工厂的基类
 */
public class Api {
}
