package com.belreto.pharmacy.support.bean;

import com.belreto.pharmacy.support.network.bean.response.AdvertisingPositionResponse;
import com.belreto.pharmacy.support.network.bean.response.AroundPartyListResponse;
import com.belreto.pharmacy.support.network.bean.response.PharmacyApiResponse;
import com.belreto.pharmacy.support.network.bean.response.ProductListResponse;

/**
 * The three responses of the experience page in one result; code and msg come from the combiner.
 * Any of the three may be null.
 */
public class ExperienceBean extends PharmacyApiResponse {
    public AdvertisingPositionResponse advertisingPositionResponse;
    public AroundPartyListResponse aroundPartyListResponse;
    public ProductListResponse productListResponse;
}
