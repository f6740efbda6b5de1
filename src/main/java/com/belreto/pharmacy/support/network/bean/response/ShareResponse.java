package com.belreto.pharmacy.support.network.bean.response;

/**
 * DataBean is also parsed from the web page's show-share-dialog call.
 */
public class ShareResponse extends PharmacyApiResponse {

    public DataBean data;

    public static class DataBean {
        public String title;
        public String description;
        public String media_url;
        public String url;
        public String product_id;
        public String party_id;
        public String activity_id;
        public String user_id;
    }
}
