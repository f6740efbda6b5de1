/*
 * Server reply listing stores: data.records gives each store's party id, name and address, plus a
 * client-side isSelect flag kept on the same record object.
 */
package com.belreto.pharmacy.support.network.bean.response;

import java.util.List;

public class AroundPartyListResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public List<RecordsBean> records;

        public static class RecordsBean {
            public String party_id;
            public String party_name;
            public String party_address;
            /**
             * Set on the client only, to mark the chosen store.
             */
            public boolean isSelect;
        }
    }
}
