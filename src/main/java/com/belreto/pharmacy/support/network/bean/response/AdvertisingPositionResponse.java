/*
 * Server reply for advertising positions: data.records lists each entry's image URL together with
 * the jump type and jump value that go with it.
 */
package com.belreto.pharmacy.support.network.bean.response;

import java.util.List;

public class AdvertisingPositionResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String image_url;
            public String jump_type;
            public String jump_value;
        }
    }
}
