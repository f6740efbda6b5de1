package com.belreto.pharmacy.support.network.bean.response;

import java.io.Serializable;

/**
 * Serializable because OrderDetailResponse, which holds it, is.
 */
public class ShipmentResponse implements Serializable {
    public String shipment_fee_content;
}
